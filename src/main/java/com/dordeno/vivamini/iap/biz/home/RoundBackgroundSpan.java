/*
 * Replaces a span's text with a 12dp label on a rounded background. getSize reserves the text
 * width plus 60px, while draw fills a rectangle the text width plus 40px wide with 15px corners,
 * inset 1px from the line's top and bottom, and draws the text 20px in from its left edge.
 */
package com.dordeno.vivamini.iap.biz.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordeno.base.tools.AppContext;
import com.dordeno.mobile.component.utils.SizeUtil;

public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;

    public RoundBackgroundSpan(int backgroundColor, int textColor){
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The paint is shared with the surrounding text, so its size is restored after measuring;
        // fm is left untouched, so the line height stays as the surrounding text sets it.
        float oldSize = paint.getTextSize();
        paint.setTextSize(SizeUtil.dpToPixel(AppContext.INSTANCE.getAppContext(),12f));
        int width = (int)paint.measureText(text, start, end)+60;
        paint.setTextSize(oldSize);
        return width;
    }


    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        paint.setColor(backgroundColor);
        paint.setTextSize(SizeUtil.dpToPixel(AppContext.INSTANCE.getAppContext(),12f));
        RectF rectF = new RectF(x, top+1, (int)paint.measureText(text, start, end) + 40+x, bottom-1);
        canvas.drawRoundRect(rectF,  15f, 15f,paint);
        paint.setColor(textColor);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline is the rectangle's centre plus half the glyph height minus the descent,
        // which centres the glyph box vertically in the rectangle.
        canvas.drawText(text, start, end, x + 20, (fm.bottom - fm.top) / 2 - fm.bottom + rectF.centerY(), paint);
    }
}
