/*
 * Draws a colored circle as the background behind its children. On API 21 and later, the oval
 * drawable gets a platform elevation shadow. Below that, ShadowOvalShape paints a radial gradient
 * ring in software, and the view pads itself and grows its measured size by the shadow radius on
 * each side to make room.
 */
package com.selterel.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

public class VidRefreshCircleView extends FrameLayout {
    /**
     * Shadow width in pixels, 5dp; at density 2 that is 10px. It is used for the pre-21 padding,
     * the measured size growth and the inset of the inner circle.
     */
    int radius;
    public VidRefreshCircleView(Context context, int color) {
        super(context);
        float density = this.getResources().getDisplayMetrics().density;

        int shadowY = (int) (1.75f * density);
        int shadowX = (int) (0.0f * density);
        radius = (int) (5.0f * density);

        ShapeDrawable circle;
        if (Build.VERSION.SDK_INT >= 21) {
            circle = new ShapeDrawable(new OvalShape());
            super.setElevation(density * 20);
        } else {
            ShadowOvalShape oval = new ShadowOvalShape(radius);
            circle = new ShapeDrawable(oval);
            // Drawing with a software layer lets the paint's shadow layer render on a shape, which
            // hardware acceleration does not draw on these older versions.
            super.setLayerType(LAYER_TYPE_SOFTWARE, circle.getPaint());
            circle.getPaint().setShadowLayer(radius, shadowX, shadowY, 0x1e000000);
            super.setPadding(radius, radius, radius, radius);
        }

        circle.getPaint().setColor(color);
        if (Build.VERSION.SDK_INT >= 16) {
            super.setBackground(circle);
        } else {
            super.setBackgroundDrawable(circle);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT < 21) {
            // Adds the shadow ring to both sides. For example, a child measured 88px wide with
            // radius 10 gives 108px.
            super.setMeasuredDimension(getMeasuredWidth() + radius * 2, getMeasuredHeight() + radius * 2);
        }
    }

    private class ShadowOvalShape extends OvalShape {

        private Paint shadowPaint = new Paint();

        private RadialGradient gradient;

        ShadowOvalShape(int radius) {
            VidRefreshCircleView.this.radius = radius;
            // The shape has no size yet, so this first gradient is centred at 0. onResize rebuilds
            // it once bounds are known.
            updateGradient((int) super.rect().width());
        }

        @Override
        protected void onResize(float width, float height) {
            super.onResize(width, height);
            updateGradient((int) width);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            View view = VidRefreshCircleView.this;
            final int viewWidth = view.getWidth();
            final int viewHeight = view.getHeight();
            // The outer circle fills the view with the gradient paint, and the inner circle is
            // inset by radius with the fill paint, leaving a gradient ring visible. Both are
            // centred on the view's size, not the shape's bounds.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2, shadowPaint);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewWidth / 2 - radius, paint);
        }
        private void updateGradient(int diameter) {
            final int r = diameter / 2;
            // The gradient's radius equals the shadow width, fading from a translucent black to
            // fully transparent, and it is centred at half the given diameter.
            gradient = new RadialGradient(r , r, radius, new int[]{0x3D000000, 0}, null, Shader.TileMode.CLAMP);
            shadowPaint.setShader(gradient);
        }
    }
}
