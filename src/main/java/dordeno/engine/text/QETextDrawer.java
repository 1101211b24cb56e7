/*
 * Lays out and renders a text string into an ARGB bitmap. Setters store the font, size, colours,
 * stroke, shadow and glow settings, and the layout flags. doMeasure picks a font size, wraps the
 * text with StaticLayout and splits each line into bidi-aware character ranges, recording one
 * rectangle per line and per glyph. The caller then places glyphs with setGlyphInfo, and doDraw
 * paints each glyph range onto the canvas made by setSize. The call order matters: setSize before
 * any drawing, setText before doMeasure, and doMeasure before setGlyphInfo, doDraw or splitWord,
 * because those read the glyph and line tables and the paint size that doMeasure leaves behind.
 */
package dordeno.engine.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.text.Bidi;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Collections;

public class QETextDrawer {
    /**
     * mSizeCx and mSizeCy are the bitmap size. The target size is the reference area that
     * calcFontSize fits text into; setSize resets it to the bitmap size, and setTargetSize can
     * override it afterwards.
     */
    protected int mSizeCx;
    protected int mSizeCy;
    protected int mTargetSizeCx;
    protected int mTargetSizeCy;
    protected Bitmap mBitmap;
    protected String mTextStr = "";
    protected int mTextColor = 0;
    /**
     * Set by doMeasure to the result of isR2LArabic and read by splitWord to decide whether
     * reversed glyph order must be undone.
     */
    protected int mStringRight2Left = 0;
    /**
     * When a glyph table exists, begin is a glyph index and length a glyph count; otherwise both
     * are character offsets into the word passed to splitWord.
     */
    protected QERange[] mWordRanges = new QERange[0];

    protected boolean mEnableITALIC = false;
    protected boolean mEnableBOLD = false;
    /**
     * doMeasure overwrites this with the fitted size when a thumbnail layer is set, so later
     * measurements start from the fitted size.
     */
    protected float mTextSize = 20;
    /**
     * Extra spacing between lines, expressed as a multiple of the font size rather than in pixels.
     */
    protected float mTextLeading = 0;
    protected int templateType = 0;

    protected boolean mbStroke;
    /**
     * A fraction of the text size; the pixel stroke width is mStrokeWidth times the current text
     * size.
     */
    protected float mStrokeWidth;
    protected int mStrokeColor;
    protected boolean mbHollow;
    protected boolean mbShadow;
    protected int mShadowColor;
    protected float mShadowWidth;
    /**
     * Shadow offsets are in units of the text size, and drawCommon applies them only when
     * templateType is 2.
     */
    protected float mShadowOffsetX;
    protected float mShadowOffsetY;
    protected boolean mbGlow;
    protected float mGlowSize;
    protected int mGlowColor;

    protected int mUnitType;
    protected int mAutoScale;
    protected int mSingleLine;
    protected int mVerticalText;
    protected int mHasThumbnailLayer;
    /**
     * Edges are fractions of the target size; they are used only while mbDrawRegionLimit is true.
     */
    protected QERect mTextLayoutRegion;
    protected boolean mbDrawRegionLimit;
    /**
     * Both tables are rebuilt by doMeasure. A line's range indexes into mGlyphsInfo, and a glyph's
     * range indexes into mTextStr.
     */
    protected QEGlyphInfo[] mGlyphsInfo;
    protected QELineInfo[] mLinesInfo;
    protected Canvas mCanvas;

    /**
     * Multiplies the fitted font size in doMeasure, except when templateType is 2.
     */
    protected float mMapUpScale;
    /**
     * Ratio of the fitted size to the requested size, for example 20 / 30 gives about 0.667.
     */
    protected float mAutoScaleFactor;

    boolean mbReady;

    protected TextPaint mPaint;

    protected Typeface mDefaultType;
    protected Typeface mCustomType;

    /**
     * Half the stroke width in pixels, rounded; for example size 20 and width 0.3 give round(3.0)
     * = 3. It is zero for a thumbnail layer with templateType 2.
     */
    protected float strokePadding() {
        if (mHasThumbnailLayer == 1 && templateType == 2) {
            return 0f;
        }

        return (int) Math.round(mTextSize * mStrokeWidth * 0.5f);
    }

    public QETextDrawer() {
        mbStroke = false;
        mStrokeWidth = 0;
        mStrokeColor = 16777215;
        mbHollow = false;

        mbShadow = false;
        mShadowColor = 16777215;
        mShadowWidth = 0;
        mShadowOffsetX = 0;
        mShadowOffsetY = 0;

        mbGlow = false;
        mGlowSize = 0;
        mGlowColor = 0;

        mGlyphsInfo = new QEGlyphInfo[0];
        mLinesInfo = new QELineInfo[0];

        mUnitType = 0;
        mAutoScale = 0;
        mSingleLine = 0;
        mVerticalText = 0;
        mHasThumbnailLayer = 0;
        mTextLayoutRegion = new QERect();
        mbDrawRegionLimit = false;

        mSizeCx = 0;
        mSizeCy = 0;
        mTargetSizeCx = 0;
        mTargetSizeCy = 0;

        mMapUpScale = 1;
        mAutoScaleFactor = 1.0f;

        mbReady = false;

        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
                | Paint.SUBPIXEL_TEXT_FLAG);
        mDefaultType = Typeface.DEFAULT;
        // The bold and italic flags still hold their false initial values here, so
        // createFaceByStyle returns the default face unchanged.
        mDefaultType = createFaceByStyle(mDefaultType);
        mCustomType = mDefaultType;

        mTextSize = 20;
        mPaint.setTextSize(mTextSize);
        mPaint.setTypeface(mDefaultType);

        return;
    }

    /**
     * Reads mEnableBOLD and mEnableITALIC at call time, so a typeface created earlier keeps
     * whatever style was in effect then.
     */
    protected Typeface createFaceByStyle(Typeface type) {
        if (mEnableBOLD && mEnableITALIC) {
            return Typeface.create(type, Typeface.BOLD_ITALIC);
        } else if (mEnableBOLD) {
            return Typeface.create(type, Typeface.BOLD);
        } else if (mEnableITALIC) {
            return Typeface.create(type, Typeface.ITALIC);
        } else {
            return type;
        }
    }

    /**
     * Builds the outline of text[start, end) with the paint's typeface. An empty outline makes
     * drawGlyphs switch to the default face for that range; whitespace also yields an empty path,
     * so spaces are drawn with the default face.
     */
    protected boolean pathCheck(TextPaint paint, String text, int start, int end) {

        Path path = new Path();
        paint.getTextPath(text, start, end, 0, 0, path);


        if (path.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Any exception while loading the file falls back to the default face with the current style.
     * The method returns 0 in every case, so callers cannot detect a failed load.
     */
    public int setFont(String path) {

        Log.d("setFont", "load font:" + path);
        try {
            File file = new File(path);
            mCustomType = Typeface.createFromFile(file);
            mCustomType = createFaceByStyle(mCustomType);
        } catch (Exception e) {
            mCustomType = Typeface.DEFAULT;
            mCustomType = createFaceByStyle(mCustomType);
        }
        mPaint.setTypeface(mCustomType);
        return 0;
    }


    public int setTextLeading(float lead) {
        mTextLeading = lead;
        return 0;
    }

    /**
     * A zero width or height is ignored and keeps the previous bitmap. Otherwise a fresh bitmap
     * and canvas replace the old ones, and the target size is reset to match.
     */
    public int setSize(int cw, int ch) {
        if (cw == 0 || ch == 0)
            return 0;

        mSizeCx = cw;
        mSizeCy = ch;

        setTargetSize(mSizeCx, mSizeCy);

        mBitmap = Bitmap.createBitmap(mSizeCx, mSizeCy, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        return 0;
    }

    public int setTargetSize(int cw, int ch) {
        mTargetSizeCx = cw;
        mTargetSizeCy = ch;

        return 0;
    }

    /**
     * Only one trailing newline is removed, so "ab\n\n" becomes "ab\n". The size is only stored
     * here; doMeasure applies it to the paint.
     */
    public int setText(String text, float szText, int color) {
        mTextStr = text;
        if (mTextStr.endsWith("\n")) {
            mTextStr = mTextStr.substring(0, text.length() - 1);
        }

        mTextSize = szText;
        mTextColor = color;
        return 0;
    }

    public int setFontScaleRatio(float mapupScale) {
        mMapUpScale = mapupScale;
        return 0;
    }

    public int setTemplateType(int type) {
        templateType = type;
        return 0;
    }

    public int setHasThumbnailLayer(int flag) {
        mHasThumbnailLayer = flag;
        return 0;
    }

    /**
     * The values are always stored, but the limit is enabled only for a region strictly inside (0,
     * 1) on both axes with l < r and t < b. For example (0.1, 0.9, 0.2, 0.8) enables it, while (0,
     * 1, 0, 1) does not.
     */
    public int setTextLayoutRegion(float l, float r, float t, float b) {
        QERect region = mTextLayoutRegion;
        region.l = l;
        region.r = r;
        region.t = t;
        region.b = b;
        mbDrawRegionLimit = (0 < l && l < r && r < 1 && 0 < t && t < b && b < 1);
        return 0;
    }

    // Returns 1 when the text contains an Arabic right-to-left character.
    protected int isR2LArabic() {
        int length = mTextStr.length();

        int numChrar = mTextStr.codePointCount(0, length);
        // offset advances by the code point's char count, so a surrogate pair is examined once as
        // a single character.
        for (int i = 0, charCount, offset = 0; i < numChrar; ++i) {
            int p = mTextStr.codePointAt(offset);
            charCount = Character.charCount(p);
            int direction = Character.getDirectionality(p);
            if (Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC == direction) {
                return 1;
            }
            offset += charCount;
        }
        return 0;
    }

    ;

    public static class QSize {
        public float x;
        public float y;

        public QSize() {
            x = 0;
            y = 0;
        }

        public QSize(float px, float py) {
            x = px;
            y = py;
        }
    }

    ;

    /**
     * Edges of a rectangle. width and height are plain differences and go negative if r < l or b <
     * t.
     */
    public static class QERect {
        public float l;
        public float r;
        public float t;
        public float b;

        public QERect() {
            l = t = r = b = 0;
        }

        public void setValues(float pl, float pt, float pr, float pb) {
            l = pl;
            r = pr;
            t = pt;
            b = pb;
        }

        public QERect(float pl, float pt, float pr, float pb) {
            setValues(pl, pt, pr, pb);
        }

        public float width() {
            return (r - l);
        }

        public float height() {
            return (b - t);
        }

        public void move(float dx, float dy) {
            l += dx;
            r += dx;
            t += dy;
            b += dy;
        }
    }

    ;

    /**
     * A begin and length pair whose meaning depends on the holder: character offsets for glyphs,
     * glyph indices for lines and fitted word ranges.
     */
    public static class QERange {
        public int begin;
        public int length;

        public QERange(int pBegin, int pLength) {
            begin = pBegin;
            length = pLength;
        }
    }

    ;

    /**
     * Result of calcFontSize: the chosen font size and the width and height that text wraps
     * within.
     */
    public static class QELayoutDesc {
        public float fontSize;
        public float layoutWidth;
        public float layoutHeight;

        public QELayoutDesc() {
            fontSize = 0.0f;
            layoutWidth = 0.0f;
            layoutHeight = 0.0f;
        }
    }

    ;

    /**
     * textureRect starts at x = 0 and spans the line's glyphs. ascent is the distance from the
     * line top to the baseline. range selects this line's entries in mGlyphsInfo.
     */
    public static class QELineInfo {
        QERect textureRect;
        QERange range;
        float ascent;
        boolean rightToLeft;

        public QELineInfo() {
            textureRect = new QERect();
            range = new QERange(0, 0);
            ascent = 0;
        }
    }

    ;

    public static class QEAutoLinefeedResult {
        public float fontSize;
        public int width;
        public int height;
        public String textStr;

        public QEAutoLinefeedResult() {
            fontSize = 0.0f;
            width = 0;
            height = 0;
            textStr = "";
        }
    }

    ;

    /**
     * range holds character offsets into mTextStr, and textureRect the glyph's box in layout
     * space. x and y are the draw position of the box's top-left corner, supplied later by
     * setGlyphInfo.
     */
    public static class QEGlyphInfo {
        QERect textureRect;
        QERange range;
        int lineIndex;
        float x;
        float y;

        public QEGlyphInfo() {
            textureRect = new QERect();
            range = new QERange(0, 0);
            lineIndex = 0;
            x = 0;
            y = 0;
        }
    }

    ;

    final int ALIGN_LEFT = 0;
    final int ALIGN_CENTER = 1;
    final int ALIGN_RIGHT = 2;
    final int ALIGN_JUSTIFY = 3;

    /**
     * The layout mode chosen in calcFontSize; the literal 3 used there is multi-line auto scaling.
     */
    final int LAYOUT_MODE_NONE = 0;
    final int LAYOUT_MODE_SHRINK = 1;
    final int LAYOUT_MODE_FIXED = 2;

    /**
     * Used as an effectively unbounded wrap width and height when no fitting is requested.
     */
    final int DEFAULT_LAYOUT_SIZE = 4096;

    /**
     * Type 0 yields grapheme clusters; any other type yields word-boundary pieces, where spaces
     * and punctuation come out as separate ranges. bias shifts begin so that ranges index the
     * enclosing string. For example "ab c" with type 1 and bias 0 gives (0,2), (2,1) and (3,1).
     */
    public ArrayList<QERange> getUnitRange(String text, int type, int bias) {
        BreakIterator it;
        if (type == 0) {
            it = BreakIterator.getCharacterInstance();
        } else {
            it = BreakIterator.getWordInstance();
        }

        ArrayList<QERange> rnVector = new ArrayList<QERange>();
        it.setText(text);

        int k = 0;
        int l = it.first();
        do {
            k = l;
            l = it.next();

            // -1 is BreakIterator.DONE. Empty text reaches it on the first next(), so an empty
            // list is returned.
            if (-1 == l) break;
            rnVector.add(new QERange(k + bias, l - k));
        } while (true);

        return rnVector;
    }

    /**
     * When bidi processing is needed, the text is split into directional runs, with a
     * left-to-right default when no strong character is found. Each run's embedding level becomes
     * the unit type, so level-0 runs are split into characters and right-to-left runs (level 1 or
     * higher) into words. Otherwise the direction argument chooses the unit type.
     */
    public ArrayList<QERange> getLineRange(String text, int direction, int bias) {
        ArrayList<QERange> rnVector = new ArrayList<QERange>();
        char[] textArray = text.toCharArray();
        int length = text.length();


        if (Bidi.requiresBidi(textArray, 0, length)) {
            Bidi bids = new Bidi(text, -2);
            int iLevel, begin, end;
            int runCount = bids.getRunCount();
            for (int it = 0; it < runCount; ++it) {
                begin = bids.getRunStart(it);
                end = bids.getRunLimit(it);
                iLevel = bids.getRunLevel(it);
                rnVector.addAll(getUnitRange(text.substring(begin, end), iLevel, begin + bias));
            }
        } else {
            rnVector.addAll(getUnitRange(text, direction, bias));
        }

        return rnVector;
    }

    /**
     * A width above zero turns the stroke on; a hollow value above zero makes drawCommon erase the
     * fill from inside the stroke.
     */
    public int setStroke(float width, int color, int hollow) {
        mbStroke = (width > 0.f);
        mStrokeWidth = width;
        mStrokeColor = color;
        mbHollow = (hollow > 0);
        return 0;
    }

    /**
     * When width and both offsets are zero the shadow is turned off, and the previous colour and
     * sizes are left untouched.
     */
    public int setShadow(float width, int color, float offsetx, float offsety) {
        mbShadow = (width > 0.0f) || (offsetx != 0.0f) || (offsety != 0.0f);
        if (!mbShadow)
            return 0;

        mShadowColor = color;
        mShadowWidth = width;
        mShadowOffsetX = offsetx;
        mShadowOffsetY = offsety;
        return 0;
    }

    public int setGlow(float size, int color) {
        mbGlow = (size > 0.f);
        mGlowSize = size;
        mGlowColor = color;
        return 0;
    }

    /**
     * saveState and loadState return -1 before setSize has created a canvas. Otherwise they pair a
     * canvas save with a restore.
     */
    public int saveState() {
        if (mCanvas == null)
            return -1;
        mCanvas.save();
        return 0;
    }

    public int loadState() {
        if (mCanvas == null)
            return -1;
        mCanvas.restore();
        return 0;
    }

    /**
     * Canvas.drawColor blends with SRC_OVER, so a transparent colour leaves existing pixels in
     * place.
     */
    public int drawColor(int color) {
        if (mCanvas == null)
            return -1;
        mCanvas.drawColor(color);
        return 0;
    }

    /**
     * Returns {width, height} of the text. Horizontal text takes the widest line's right bound,
     * and its height is lines × lineHeight + (lines − 1) × textLeading, for example 3 × 30 + 2 × 6
     * = 102. Vertical text stacks characters, so its height is the longest line's character count
     * × lineHeight and its width is the sum of each line's widest character. Here textLeading is
     * in pixels.
     */
    protected float[] getTextRegion(TextPaint paint, String text, float textLeading, int bVerticalDirection) {
        String[] strings = text.split(System.getProperty("line.separator"));

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float leading = metrics.leading;
        float topInterval = metrics.top;
        float bottomInterval = metrics.bottom;
        float lineHeight = Math.abs(topInterval) + Math.abs(bottomInterval) + Math.abs(leading);

        float regionWidth = 0.0f;
        float regionHeight = 0.0f;
        if (bVerticalDirection != 1) {
            for (int i = 0; i < strings.length; i++) {
                Rect rect = new Rect();
                paint.getTextBounds(strings[i], 0, strings[i].length(), rect);
                float tmpRegionWidth = rect.left + rect.width();
                if (regionWidth < tmpRegionWidth)
                    regionWidth = tmpRegionWidth;
            }
            regionHeight = lineHeight * strings.length + (strings.length - 1) * textLeading;

        } else {
            for (int i = 0; i < strings.length; i++) {
                Rect rect = new Rect();
                int length = strings[i].length();
                float tmpRegionHeight = length * lineHeight;
                if (regionHeight < tmpRegionHeight)
                    regionHeight = tmpRegionHeight;

                if (strings[i] != null && length > 0) {
                    float[] widArr = new float[length];
                    paint.getTextWidths(strings[i], widArr);
                    float maxChr = 0.0f;
                    for (int j = 0; j < length; j++) {
                        if (widArr[j] > maxChr) {
                            maxChr = widArr[j];
                        }
                    }
                    regionWidth += maxChr;
                } else {
                    regionWidth += 0.0f;
                }

            }
        }
        return new float[]{regionWidth, regionHeight};
    }

    // Searches for a font size at which the wrapped text fits into the given height.
    protected float getAutoScaleFontSize(TextPaint paint, String text, float fontSize, float textleading, float layoutWidth, float layoutHeight) {
        // Mutates the passed paint's size; the caller's paint keeps whichever size was tried last.
        paint.setTextSize(fontSize);
        int width = (int) layoutWidth;
        StaticLayout sl = new StaticLayout(mTextStr, paint, width, Layout.Alignment.ALIGN_NORMAL, mTextLeading + 1, 0, false);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = Math.abs(metrics.top) + Math.abs(metrics.bottom) + Math.abs(metrics.leading);
        int nLineNum = sl.getLineCount();
        // textleading here is a multiple of the font size, so spacing is (lines − 1) × fontSize ×
        // textleading pixels.
        float textHeight = nLineNum * lineHeight + (nLineNum - 1) * fontSize * textleading;
        if (textHeight < layoutHeight) {
            return fontSize;
        }

        // Starting lower bound, found by linear scaling. For example, layout height 100, text
        // height 200 and size 40 give a low of 20 and an initial result of 30.
        float lowSize = layoutHeight * 1.0f / textHeight * fontSize;
        float resultSize = (lowSize + fontSize) * 0.5f;
        float midSize;
        // Bisects between lowSize, which is assumed to fit, and fontSize, which is too tall, until
        // the two are within 1 pixel. A height within 3 pixels of the target is accepted at once.
        while (Math.abs(lowSize - fontSize) > 1) {
            midSize = (lowSize + fontSize) * 0.5f;
            paint.setTextSize(midSize);
            StaticLayout midLayout = new StaticLayout(mTextStr, paint, width, Layout.Alignment.ALIGN_NORMAL, mTextLeading + 1, 0, false);
            Paint.FontMetrics midMetrics = paint.getFontMetrics();
            float midLineHeight = Math.abs(midMetrics.top) + Math.abs(midMetrics.bottom) + Math.abs(midMetrics.leading);
            int midLineNum = midLayout.getLineCount();
            float midHeight = midLineNum * midLineHeight + (midLineNum - 1) * midSize * textleading;
            if (Math.abs(midHeight - layoutHeight) < 3) {
                return midSize;
            }
            // A midpoint that fits raises the lower bound. Otherwise the upper bound drops to the
            // midpoint, and the fallback result returns to the current lower bound.
            if (midHeight < layoutHeight) {
                resultSize = midSize;
                lowSize = resultSize;
                continue;
            }
            resultSize = lowSize;
            fontSize = midSize;
        }
        return resultSize;
    }

    /**
     * The available area is the target size, or the layout-region fraction of it when the region
     * limit is on, for example 0.8 × 500 = 400 pixels wide.
     */
    protected QELayoutDesc calcFontSize(TextPaint paint, String text, float szText) {
        float szCx = mTargetSizeCx;
        float szCy = mTargetSizeCy;
        if (mbDrawRegionLimit) {
            QERect region = mTextLayoutRegion;
            szCx = mTargetSizeCx * (region.r - region.l);
            szCy = mTargetSizeCy * (region.b - region.t);
        }

        float lineLead = mTextLeading * szText;
        paint.setTextSize(szText);

        float[] region = getTextRegion(paint, text, lineLead, mVerticalText);
        int nLayoutMode = LAYOUT_MODE_NONE;
        // Measured extents are truncated to whole pixels before dividing, so a factor above 1
        // means the text overflows that axis.
        int szRefCx = (int) region[0];
        int szRefCy = (int) region[1];
        float factorX = szRefCx / szCx;
        float factorY = szRefCy / szCy;
        // The mode comes from the flags: auto-scale with single line shrinks; auto-scale with
        // multiple lines uses bisection; neither flag gives a fixed size with wrapping at the area
        // width. Any other combination shrinks with a 4096 width only for templateType 2 and
        // otherwise falls to the unbounded mode. In the templateType 2 case, factorX was already
        // computed from the real area width.
        if (mAutoScale == 1 && mSingleLine == 1) {
            nLayoutMode = LAYOUT_MODE_SHRINK;
        } else if (mAutoScale == 1 && mSingleLine == 0) {
            // multi-line auto scale
            nLayoutMode = 3;
        } else if (mAutoScale == 0 && mSingleLine == 0) {
            nLayoutMode = LAYOUT_MODE_FIXED;
        } else if (templateType == 2) {
            nLayoutMode = LAYOUT_MODE_SHRINK;
            szCx = DEFAULT_LAYOUT_SIZE;
        }

        switch (nLayoutMode) {
            case LAYOUT_MODE_SHRINK:
            {
                // Scales mTextSize down by the larger overflow factor, and never enlarges. For
                // example, text 300 wide in a 200-wide area at size 30 gives factorX 1.5 and size
                // 20.
                if (factorX > 1 || factorY > 1) {
                    if (factorX >= factorY) {
                        szText = mTextSize / factorX;
                    } else {
                        szText = mTextSize / factorY;
                    }
                }
            }
            break;

            case LAYOUT_MODE_FIXED:
                break;

            case 3:
                szText = getAutoScaleFontSize(paint, text, mTextSize, mTextLeading, szCx, szCy);
                break;

            case LAYOUT_MODE_NONE:
            {
                szCx = DEFAULT_LAYOUT_SIZE;
            }
            break;
            default:
                break;
        }

        QELayoutDesc desc = new QELayoutDesc();
        desc.fontSize = szText;
        desc.layoutWidth = szCx;
        desc.layoutHeight = szCy;

        return desc;
    }

    protected boolean nullEmpty(String text) {
        if (text == null || text.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public int setAutoScale(int autoScale) {
        mAutoScale = autoScale;
        return 0;
    }

    public int setSingleLine(int singleline) {
        mSingleLine = singleline;
        return 0;
    }

    public int setVerticalText(int isVertical) {
        mVerticalText = isVertical;
        return 0;
    }


    public int doMeasure() {
        if (nullEmpty(mTextStr)) {
            return 0;
        }
        // Works on a copy so the sizes tried while fitting do not touch mPaint until the final
        // size is chosen.
        TextPaint paint = new TextPaint(mPaint);
        QELayoutDesc desc;
        // Only a thumbnail layer triggers fitting. Without one, the text keeps its size and wraps
        // within the 4096 layout.
        if (mHasThumbnailLayer > 0) {
            desc = calcFontSize(paint, mTextStr, mTextSize);
            mAutoScaleFactor = desc.fontSize / mTextSize;
            mTextSize = desc.fontSize;

        } else {
            desc = new QELayoutDesc();
            desc.fontSize = mTextSize;
            desc.layoutHeight = DEFAULT_LAYOUT_SIZE;
            desc.layoutWidth = DEFAULT_LAYOUT_SIZE;
        }
        float scale;
        if (templateType == 2) {
            scale = 1.0f;
        } else {
            scale = mMapUpScale;
        }
        float fontSize = desc.fontSize * scale;
        // mPaint receives the same size used for measuring, so drawGlyphs renders glyphs at the
        // widths recorded here.
        mPaint.setTextSize(fontSize);
        paint.setTextSize(fontSize);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float leading = metrics.leading;
        float topInterval = metrics.top;
        float bottomInterval = metrics.bottom;

        // A line's height spans |top| + |bottom| + |leading|, and its baseline sits |top| below
        // the line top.
        float lineHeight = Math.abs(topInterval) + Math.abs(bottomInterval) + Math.abs(leading);
        float baseLine = Math.abs(topInterval);
        float regionCx = desc.layoutWidth * scale;

        mStringRight2Left = isR2LArabic();

        // The spacing multiplier is 1 because mTextLeading is applied by hand when advancing
        // nDrawY.
        StaticLayout sl = new StaticLayout(mTextStr, paint, Math.round(regionCx), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int nLineNum = sl.getLineCount();
        mLinesInfo = new QELineInfo[nLineNum];
        for (int i = 0; i < nLineNum; ++i) {
            mLinesInfo[i] = new QELineInfo();
        }

        int begin = 0, end = 0;
        float lineLength = 0;
        QERange wordRange;
        ArrayList<QEGlyphInfo> glyphArrayList = new ArrayList<QEGlyphInfo>();
        float nDrawY = 0;
        for (int line = 0; line < nLineNum; ++line) {
            begin = sl.getLineStart(line);
            end = sl.getLineEnd(line);
            String word = mTextStr.substring(begin, end);
            // Biasing by begin makes each range index the full mTextStr rather than this line's
            // substring.
            ArrayList<QERange> rnVector = getLineRange(word, 0, begin);

            // For a right-to-left paragraph, the pieces are stored last-first. Positions then
            // accumulate from the left, so the logically last piece gets the smallest x.
            if (-1 == sl.getParagraphDirection(line)) {
                Collections.reverse(rnVector);
            }
            int nRightNum = rnVector.size();
            for (int idx = 0; idx < nRightNum; ++idx) {
                QEGlyphInfo inFo = new QEGlyphInfo();
                inFo.range = rnVector.get(idx);
                inFo.lineIndex = line;

                glyphArrayList.add(inFo);
            }
            QELineInfo info = mLinesInfo[line];
            // The line's range starts at the index of its first glyph in the flat list and covers
            // the glyphs just added.
            wordRange = new QERange(glyphArrayList.size() - nRightNum, rnVector.size());
            info.range = wordRange;
            info.ascent = baseLine;
            info.rightToLeft = (-1 == sl.getParagraphDirection(line));
            QERect rect = info.textureRect;
            rect.l = 0;
            rect.r = rect.l;
            rect.t = nDrawY;
            rect.b = rect.t + lineHeight;
            // The next line's top advances by lineHeight plus leading × font size; for example 30
            // + 0.2 × 25 = 35.
            nDrawY = nDrawY + lineHeight + mTextLeading * fontSize;
            float nTop = rect.t, nBottom = rect.b, nLeft = rect.l, nRight = rect.r;
            int count = nRightNum;
            // Each glyph's box starts at the running left edge and is as wide as its measured
            // text.
            for (int i = 0; i < count; ++i) {
                QEGlyphInfo glyphinfo = glyphArrayList.get(glyphArrayList.size() - count + i);
                QERange strRange = glyphinfo.range;
                QERect textureRect = new QERect(nLeft, nTop, nLeft, nBottom);

                lineLength = paint.measureText(mTextStr, strRange.begin, (strRange.begin + strRange.length));

                // A newline glyph keeps zero width and is dropped from the line's glyph count.
                // When the line's glyphs are reversed, the line's range also starts one glyph later.
                if (mTextStr.substring(strRange.begin, strRange.begin + strRange.length).contentEquals("\n")) {
                    rect.r -= lineLength;
                    info.range.length -= 1;
                    if (info.rightToLeft)
                        info.range.begin += 1;
                } else
                    nLeft = nLeft + lineLength;
                nRight = nLeft;
                textureRect.r = nRight;
                glyphinfo.textureRect = textureRect;
            }
            // The line's right edge is where the last non-newline glyph ended.
            rect.r = nRight;

        }

        mGlyphsInfo = new QEGlyphInfo[glyphArrayList.size()];
        glyphArrayList.toArray(mGlyphsInfo);

        // Diagnostic pass only: it logs missing entries and leaves both tables as they are.
        for (int i = 0; i < mGlyphsInfo.length; i++) {
            QEGlyphInfo glyphInfo = mGlyphsInfo[i];
            if (glyphInfo == null) {
                Log.d("QVDEBUG JAR", "glyphInfo==null");
            } else {
                if (glyphInfo.textureRect == null)
                    Log.d("QVDEBUG JAR", "glyphInfotexRect==null");
            }
        }
        for (int i = 0; i < mLinesInfo.length; i++) {
            QELineInfo lineInfo = mLinesInfo[i];
            if (lineInfo == null) {
                Log.d("QVDEBUG JAR", "lineInfo==null");
            } else {
                if (lineInfo.textureRect == null)
                    Log.d("QVDEBUG JAR", "lineInfotexRect==null");
                if (lineInfo.range == null)
                    Log.d("QVDEBUG JAR", "lineInfoRange==null");
            }
        }
        return 0;
    }

    /**
     * index follows the stored glyph order, which is reversed on right-to-left lines. x and y are
     * the top-left of the glyph box; drawGlyphs adds the ascent. Returns -1 for an index out of
     * range, including before doMeasure has run.
     */
    public int setGlyphInfo(int index, float x, float y) {

        if (index < 0 || index >= mGlyphsInfo.length) {
            return -1;
        }

        QEGlyphInfo capInfo = mGlyphsInfo[index];
        capInfo.x = x;
        capInfo.y = y;

        return 0;
    }

    /**
     * Glow combined with hollow uses a stroke-only pass; every other combination goes through
     * drawCommon. Nothing clears the bitmap first, so callers clear it with drawColor.
     */
    public int doDraw() {
        if (mbGlow && mbHollow) {
            hollowStrokeWithGlow();
        } else {
            drawCommon();
        }

        return 0;
    }

    /**
     * Draws each glyph range on its own at the position given through setGlyphInfo; glyphs never
     * positioned are drawn at (0, 0) plus the ascent.
     */
    protected void drawGlyphs(TextPaint paint) {
        if (paint == null)
            return;
        if (mGlyphsInfo == null)
            return;

        int nCount = mGlyphsInfo.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float bottomInterval = metrics.top;
        // Adding |top| turns the stored top-left y into a baseline y, matching the ascent recorded
        // in QELineInfo.
        float verticalOffset = Math.abs(bottomInterval);
        for (int t = 0; t < nCount; ++t) {
            QEGlyphInfo glyphInfo = mGlyphsInfo[t];
            if (glyphInfo == null)
                continue;

            QERange strRange = glyphInfo.range;
            float tx = glyphInfo.x;
            float ty = glyphInfo.y;
            int begin = strRange.begin;
            int end = strRange.begin + strRange.length;
            boolean bNormalDraw = pathCheck(paint, mTextStr, begin, end);

            // fall back to the default face for glyphs the custom font cannot render
            if (!bNormalDraw) {
                paint.setTypeface(mDefaultType);
            }
            mCanvas.drawText(mTextStr, begin, end, tx, (ty + verticalOffset), paint);
            if (!bNormalDraw) {
                // Switches back to the custom face after a fallback, whatever face the paint held
                // before.
                paint.setTypeface(mCustomType);
            }
        }
    }

    /**
     * The glow radius is mGlowSize × mTextSize × 0.2, for example 1 × 20 × 0.2 = 4. Outside
     * templateType 2, the glow is offset upward by half the bitmap height. The shadow layer and
     * STROKE style stay set on mPaint after this returns.
     */
    protected void hollowStrokeWithGlow() {
        float charSize = mPaint.getTextSize();
        float radius = mGlowSize * mTextSize * 0.2f;
        if (templateType == 2) {
            mPaint.setShadowLayer(radius, 0.f, 0.f, mGlowColor);
        } else {
            mPaint.setShadowLayer(radius, 0.f, -mBitmap.getHeight() / 2.0f, mGlowColor);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth * charSize);
        mPaint.setColor(mStrokeColor);
        drawGlyphs(mPaint);
    }

    protected void drawCommon() {
        float charSize = mPaint.getTextSize();
        // Shadow takes precedence over glow for the paint's single shadow layer. The radius is
        // half the width for a shadow and a fifth for glow; for example a 40-pixel size with
        // shadow width 0.1 gives width 4 and radius 2.
        float nShadowOffsetX = mbShadow ? (mShadowOffsetX * charSize) : 0.f;
        float nShadowOffsetY = mbShadow ? (mShadowOffsetY * charSize) : 0.f;
        float width = mbShadow ? (mShadowWidth * charSize) : (mGlowSize * charSize);
        float radius = width * (mbShadow ? 0.5f : 0.2f);
        int color = mbShadow ? mShadowColor : mGlowColor;
        if (mbShadow || mbGlow) {
            if (templateType == 2) {
                mPaint.setShadowLayer(radius, nShadowOffsetX, nShadowOffsetY, color);
            } else {
                mPaint.setShadowLayer(radius, 0.f, -mBitmap.getHeight() / 2.0f, color);
            }

        }
        // The stroke pass carries the shadow and is followed by clearing it, so the fill pass does
        // not cast a second shadow. Without a stroke, the fill pass carries the shadow instead.
        if (mbStroke) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(mStrokeWidth * charSize);
            mPaint.setColor(mStrokeColor);
            drawGlyphs(mPaint);
            mPaint.clearShadowLayer();

            // With DST_OUT, the following fill erases the stroke's pixels where the glyph body
            // lies, leaving only an outline.
            if (mbHollow) {
                PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
                mPaint.setXfermode(xfermode);
            }
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        drawGlyphs(mPaint);

        // Resets compositing so later draws blend normally. Any shadow layer set without a stroke
        // stays on mPaint.
        mPaint.setXfermode(null);
    }


    /**
     * Word-boundary ranges over word. Without a glyph table they are stored as character offsets.
     * When word equals mTextStr, each word range becomes a run of consecutive glyph indices whose
     * character ranges fall inside it. In any other case mWordRanges is left unchanged. Returns 0
     * in every case.
     */
    public int splitWord(String word) {
        ArrayList<QERange> rgnArray = getUnitRange(word, 1, 0);
        int nCount = rgnArray.size();
        if (nCount == 0)
            return 0;

        if (mGlyphsInfo == null || mGlyphsInfo.length == 0) {
            mWordRanges = new QERange[nCount];
            rgnArray.toArray(mWordRanges);
        } else {
            if (word.contentEquals(mTextStr)) {
                ArrayList<QERange> wordRanges = new ArrayList<QERange>();
                QERange range;
                int nCharCount = mGlyphsInfo.length;
                int i = 0, class_data, iStart, iEnd, index;
                for (QERange rgn : rgnArray) {
                    if (i >= nCharCount)
                        break;

                    range = new QERange(i, 0);
                    wordRanges.add(range);
                    iStart = -1;
                    iEnd = -1;
                    do {
                        // glyphs of a right-to-left line are stored in reverse order
                        if (mStringRight2Left > 0 && mLinesInfo[mGlyphsInfo[i].lineIndex].rightToLeft) {
                            QELineInfo lineInfo = mLinesInfo[mGlyphsInfo[i].lineIndex];
                            class_data = i - lineInfo.range.begin;
                            index = lineInfo.range.length - class_data + lineInfo.range.begin - 1;
                        } else {
                            index = i;
                        }
                        QEGlyphInfo glyphInfo = mGlyphsInfo[index];
                        iStart = glyphInfo.range.begin;
                        iEnd = glyphInfo.range.begin + glyphInfo.range.length;
                        // A glyph reaching outside the word ends that word's run. i is not
                        // advanced, so the next word starts from the same glyph, and a word can
                        // end up with length 0.
                        if (iStart < rgn.begin || iEnd > (rgn.begin + rgn.length)) {
                            break;
                        }

                        range.length += 1;

                        ++i;
                    } while (i < nCharCount);

                }


                mWordRanges = new QERange[wordRanges.size()];
                wordRanges.toArray(mWordRanges);

            }
        }

        return 0;
    }

}
