package com.dordeno.jallarix.sdk.utils.editor.export;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.utils.VeMSize;

/**
 * The watermark of an export. Id 0 with no custom effect means none; a custom watermark is an
 * effect placed on a stream of mStreamSizeVe, scaled to the export's size.
 */
public class WatermarkIdlWrapper {
    public long watermarkId;
    public boolean isCustomWaterMark;
    public VeMSize mStreamSizeVe;
    public VeMSize surfaceSize;
    public EffectDataModel effectDataModel;

    public WatermarkIdlWrapper(long watermarkId) {
        this.watermarkId = watermarkId;
    }

    public boolean hasWatermark() {
        return watermarkId != 0 || (isCustomWaterMark && effectDataModel != null);
    }
}
