/*
 * Glide bitmap transformation that crops an image to its centered square and draws it as a circle,
 * optionally inside a stroked ring. The two-argument constructor converts the border width from dp
 * to pixels with the system display density and prepares the ring paint. The no-argument
 * constructor leaves that paint null, so no ring is drawn. transform ignores the requested output
 * size and returns a square whose side comes from the source's shorter edge.
 */
package com.dordeno.vivamini.editor.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideCircleWithBorder extends BitmapTransformation {

    private float mBorderWidth;
    private Paint mBorderPaint;

    public GlideCircleWithBorder() {
        super();
    }

    /**
     * @param borderWidth dp
     * @param color
     */
    public GlideCircleWithBorder(int borderWidth, int color) {
        super();
        // Converts dp to pixels: 2 dp at density 3.0 gives 6 px, which also becomes the stroke
        // width.
        mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;
        mBorderPaint = new Paint();
        mBorderPaint.setDither(true);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(color);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    //调整图片大小为一个圆形
    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null)
            return null;

        //拿到图片较小的边
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        //取出图片较小边的中心点位置
        int x = (source.getWidth() - size) / 2;
        // The offsets center the square: x = (200 - 197) / 2 = 1 and y = (300 - 197) / 2 = 51,
        // using integer division.
        int y = (source.getHeight() - size) / 2;
        //根据这些点切割图片
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // Reuses a pooled bitmap of that size when the pool has one, otherwise a new bitmap is
        // allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        //在画布中画一个圆
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        //设置着色器 （Shader的作用就是通过setColor/setARGB或者颜色范围 以及平铺方式(如果有的话), 由一些像素点产生一种渐变的效果，并且你可以重写它, 创造出自己的不同于内部已经存在的效果）
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        //画一个边框
        if (mBorderPaint != null) {
            // A stroke is drawn centered on its path, so pulling the radius in by half the stroke
            // width keeps the whole ring inside the bitmap.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
