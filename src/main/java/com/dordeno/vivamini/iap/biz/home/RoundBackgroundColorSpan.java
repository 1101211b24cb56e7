/*
 * Draws a run of text as a rounded pill filled with bgColor, with the text in textColor, measured
 * and drawn at the size b_2.b returns for 12f.
 */
package com.dordeno.vivamini.iap.biz.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.dordeno.base.tools.d_2;
import com.dordeno.mobile.component.utils.b_2;

public class RoundBackgroundColorSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;

    public RoundBackgroundColorSpan(int bgColor, int textColor) {
        super();
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        float oldSize = paint.getTextSize();
        paint.setTextSize(b_2.b(d_2.a.a(),12f));
        // Reserves 60 px beyond the text: 20 of left padding, 20 of right padding inside the pill,
        // and a 20 gap after it. The old size is restored because the paint is shared with the
        // rest of the line.
        int width = (int) paint.measureText(text, start, end) + 60;
        paint.setTextSize(oldSize);
        return width;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(bgColor);
        paint.setTextSize(b_2.b(d_2.a.a(),12f));
        // The pill is the text width plus 40 wide and is inset 1 px from the line's top and
        // bottom.
        RectF rectFTop = new RectF(x, top + 1, x + (int) paint.measureText(text, start, end) + 40, bottom - 1);
        canvas.drawRoundRect(rectFTop, 15, 15, paint);
        paint.setColor(textColor);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centers the text vertically in the pill. With font top -14 and bottom 4, (4+14)/2 - 4 =
        // 5, so the baseline sits 5 px below the pill's center.
        float baseline = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom + rectFTop.centerY();
        canvas.drawText(text, start, end, x + 20, baseline, paint);
    }
}
