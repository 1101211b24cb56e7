/*
 * Builds an engine display context that covers the whole display from the origin, with the given
 * surface holder attached. The mode value depends on the preview flag, and the shorter method
 * always requests preview. A width or height of zero or less yields null instead of a context.
 */
package com.dordeno.jallarix.sdk.utils;

import jallarix.engine.base.QDisplayContext;
import jallarix.utils.QRect;

public class DisplayContextFactory {
    /**
     * 创建显示上下文
     */
    public static QDisplayContext createDisplayContext(int displayWidth, int displayHeight, int nAmbienceIndex, Object surfaceHolder) {
        return createDisplayContextWithMode(displayWidth, displayHeight, nAmbienceIndex, surfaceHolder, true);
    }

    public static QDisplayContext createDisplayContextWithMode(int displayWidth, int displayHeight, int nAmbienceIndex, Object surfaceHolder, boolean isPreview) {
        QDisplayContext displayContext = null;

        if (displayWidth > 0 && displayHeight > 0) {

            // The one rectangle is passed as both the effect bound and the display region.
            QRect effectBoundRect = new QRect(0, 0, displayWidth, displayHeight);
            QRect displayRegion = effectBoundRect;

            // display mode: 65537 when previewing, 65538 otherwise
            int displayMode = isPreview ? 65537 : 65538;
            displayContext = new QDisplayContext(effectBoundRect, displayRegion, 0, 0, 0, displayMode, nAmbienceIndex);

            displayContext.setSurfaceHolder(surfaceHolder);
        }
        return displayContext;
    }
}
