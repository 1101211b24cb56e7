/*
 * Receives each generated thumbnail bitmap, or an error code if thumbnail generation fails.
 */
package com.dordeno.vivamini.editor.export;

import android.graphics.Bitmap;

public interface IThumbListener {
    void getThumb(Bitmap bitmap);

    void onFail(int errCode);
}
