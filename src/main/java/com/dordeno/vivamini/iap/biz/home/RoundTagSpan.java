/*
 * Replaces a span of text with a rounded, filled tag drawn in its own colors at a fixed 12dp text
 * size. getSize reserves the width and draw paints the background and then the text, both
 * measuring with the same 12dp size.
 */
package com.dordeno.vivamini.iap.biz.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.base.tools.AppContext;
import com.dordeno.mobile.component.utils.DensityUtils;

/**
 * Draws text on a rounded background tag.
 */
public class RoundTagSpan extends ReplacementSpan {


    private int bgColor;
    private int textColor;

    public RoundTagSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(DensityUtils.dpToPxRounded(AppContext.INSTANCE.getAppContext(), 12.0f));
        // Width is the text measured at 12dp plus 60px; draw uses 40 of that for the tag (20 on
        // each side of the text), leaving 20 beyond the tag's right edge.
        int width = (int) paint.measureText(text, start, end) + 60;
        paint.setTextSize(oldSize);
        return width;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, @NonNull Paint paint) {

        paint.setColor(bgColor);
        Context context = AppContext.INSTANCE.getAppContext();
        paint.setTextSize(DensityUtils.dpToPxRounded(context, 12.0f));
        RectF rectF = new RectF(x, top + 1, (int) paint.measureText(text, start, end) + 40 + x, bottom - 1);

        canvas.drawRoundRect(rectF, 15, 15, paint);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline puts the middle of the glyph box on the tag's middle: with top -30 and
        // bottom 8 it sits 11px below centerY.
        canvas.drawText(text, start, end, x + 20, (fm.bottom - fm.top) / 2 - fm.bottom + rectF.centerY(), paint);
    }

}
