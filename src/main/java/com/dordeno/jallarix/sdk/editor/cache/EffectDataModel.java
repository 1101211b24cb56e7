package com.dordeno.jallarix.sdk.editor.cache;

import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

/**
 * One effect of a storyboard as the editor sees it: its group, its time range, the file it draws
 * and where it sits.
 */
public class EffectDataModel {
    private String uniqueID;
    public int groupId;
    private VeRange mDestRange;
    public String filePathUrl;
    private ScaleRotateViewState scaleRotateViewState;

    public String getUniqueID() {
        return uniqueID;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public VeRange getmDestRange() {
        return mDestRange;
    }

    public void setmDestRange(VeRange mDestRange) {
        this.mDestRange = mDestRange;
    }

    public String getFilePathUrl() {
        return filePathUrl;
    }

    public void setFilePathUrl(String filePathUrl) {
        this.filePathUrl = filePathUrl;
    }

    public ScaleRotateViewState getScaleRotateViewState() {
        return scaleRotateViewState;
    }

    public void setScaleRotateViewState(ScaleRotateViewState scaleRotateViewState) {
        this.scaleRotateViewState = scaleRotateViewState;
    }
}
