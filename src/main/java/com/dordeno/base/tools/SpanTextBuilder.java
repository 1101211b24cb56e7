/*
 * Collects character styles for one string and applies them in build. Each style either covers the
 * whole text or is tied to a start and length through the private SpanRange wrapper. The substring
 * methods place that range at the first occurrence of the substring. The text is not touched until
 * build, which applies the spans in the order they were added.
 */
package com.dordeno.base.tools;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class SpanTextBuilder {
    private String text;
    /**
     * Holds plain styles, which mean the whole text, and SpanRange wrappers; created lazily by
     * getSpans.
     */
    private ArrayList<CharacterStyle> spans;

    public SpanTextBuilder(String text) {
        this.text = text;
    }

    /**
     * The whole-text methods pass the full text as the substring, which indexOf finds at 0; when
     * text is null they add nothing.
     */
    public final SpanTextBuilder absoluteSize(int sizeDip) {
        return absoluteSizeFor(sizeDip, text);
    }

    public final SpanTextBuilder absoluteSizeFor(int sizeDip, String substring) {
        if (substring == null) {
            return this;
        }
        // The true flag makes the size count in dip, not pixels.
        return addSpanToText(new AbsoluteSizeSpan(sizeDip, true), substring);
    }

    public final SpanTextBuilder color(int color) {
        return colorFor(color, text);
    }

    public final SpanTextBuilder colorFor(int color, String substring) {
        if (substring == null) {
            return this;
        }
        return addSpanToText(new ForegroundColorSpan(color), substring);
    }

    public final SpanTextBuilder colorResource(@ColorRes int colorRes) {
        return colorResourceFor(colorRes, text);
    }

    public final SpanTextBuilder colorResourceFor(@ColorRes int colorRes, String substring) {
        if (substring == null) {
            return this;
        }
        // The color is resolved immediately from the application context.
        return addSpanToText(new ForegroundColorSpan(ContextCompat.getColor(AppContext.INSTANCE.getAppContext(), colorRes)), substring);
    }

    public final SpanTextBuilder bold(String substring) {
        if (substring == null) {
            return this;
        }
        return addSpanToText(new StyleSpan(Typeface.BOLD), substring);
    }

    public final SpanTextBuilder strikethrough(String substring) {
        if (substring == null) {
            return this;
        }
        return addSpanToText(new StrikethroughSpan(), substring);
    }

    public final SpanTextBuilder normal(String substring) {
        if (substring == null) {
            return this;
        }
        return addSpanToText(new StyleSpan(Typeface.NORMAL), substring);
    }

    public final SpanTextBuilder addSpan(CharacterStyle span, int start, int length) {
        getSpans().add(new SpanRange(span, start, length));
        return this;
    }

    /**
     * A null substring adds nothing, and an empty one adds the style over the whole text.
     * Otherwise only the first occurrence is styled, e.g. "on" in "Donation" gives start 1 and
     * length 2. An absent substring gives start -1, which build skips.
     */
    public final SpanTextBuilder addSpanToText(CharacterStyle span, String substring) {
        if (substring == null) {
            return this;
        }

        ArrayList<CharacterStyle> spans = getSpans();

        if (TextUtils.isEmpty(substring)) {
            spans.add(span);
        } else {
            return addSpan(span, text.indexOf(substring), substring.length());
        }

        return this;
    }

    private ArrayList<CharacterStyle> getSpans() {
        if (spans == null) {
            spans = new ArrayList<>();
        }
        return spans;
    }

    public CharSequence build() {

        if (text == null) {
            text = "";
        }

        SpannableString spannableString = new SpannableString(text);

        if (spans != null) {
            for (CharacterStyle span : spans) {
                // Plain styles default to the whole text.
                int start = 0, end = text.length();

                if (span instanceof SpanRange) {
                    SpanRange spanRange = (SpanRange) span;

                    span = spanRange.style;
                    start = spanRange.start;
                    // end holds the length passed to addSpan and becomes the real end just below,
                    // e.g. start 1 and length 2 give the range 1 to 3.
                    end = spanRange.end;
                }

                // Range of a substring that was not found.
                if (start < 0) {
                    continue;
                }

                end += start;

                // A range running past the text stops the loop, so spans added after it are not
                // applied either.
                if (end > spannableString.length()) {
                    break;
                }

                spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    @Override
    public String toString() {
        return text;
    }

    /**
     * Marker carrying a real style and its position; it draws nothing and is unwrapped in build.
     * The end field receives the length, not an end index.
     */
    private static class SpanRange extends CharacterStyle {
        private CharacterStyle style;
        private int start, end;

        @Override
        public void updateDrawState(TextPaint textPaint) {
        }

        private SpanRange(CharacterStyle style, int start, int end) {
            this.style = style;
            this.start = start;
            this.end = end;
        }
    }
}
