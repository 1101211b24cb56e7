package com.dordeno.jallarix.sdk.model.editor;

import com.dordeno.jallarix.sdk.model.StylePositionModel;

/**
 * The placement of an effect: its position and size, its rotation in degrees and the style file
 * it draws.
 */
public class ScaleRotateViewState {
    public StylePositionModel mPosInfo = new StylePositionModel();
    public float mDegree;
    public String mStylePath;
}
