package com.dordeno.mobile.component.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.dordeno.mobile.component.imageview.util.ContextUtils;

public class DynamicLoadingImageView extends ImageViewEx {
    /**
     * -1 in these fields means unset, and getRequestOptions skips unset values.
     */
    private int scaleType = -1;
    private int failureResId = -1;
    private int placeholderResId = -1;
    private Drawable placeholderDrawable = null;
    private String signature = null;
    /**
     * Used only while scaleType holds the marker 999 set by setTransform.
     */
    private Transformation<Bitmap> transformation;

    public DynamicLoadingImageView(Context context) {
        super(context);
    }

    public DynamicLoadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.readAttributes(attrs, 0);
    }

    public DynamicLoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttributes(attrs, defStyleAttr);
    }

    private void readAttributes(AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.DynamicLoadingImageView, defStyle, 0);
            int scaleType = typedArray.getInt(R.styleable.DynamicLoadingImageView_actualImageScaleType, -1);
            Log.d("ImageLoader-Ex", "DynamicLoadingImageView handleAttribute:scaleType = " + scaleType);
            this.scaleType = scaleType;
            if (typedArray.hasValue(R.styleable.DynamicLoadingImageView_failureImage)) {
                this.failureResId = typedArray.getResourceId(R.styleable.DynamicLoadingImageView_failureImage, -1);
            }

            if (typedArray.hasValue(R.styleable.DynamicLoadingImageView_placeholderImage)) {
                // The placeholder is shown at once and also stays set, so the first load uses it
                // too.
                this.placeholderResId = typedArray.getResourceId(R.styleable.DynamicLoadingImageView_placeholderImage, -1);
                if (this.placeholderResId != -1) {
                    Log.d("ImageLoader-Ex", "DynamicLoadingImageView handleAttribute:placeHolderResId = " + this.placeholderResId);
                    this.setImageResource(this.placeholderResId);
                }
            }

            typedArray.recycle();
        }
    }

    /**
     * Only adds logging; layout is left to ImageViewEx.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.d("ImageLoader-Ex", this.getTag() + "-Nemo onLayout change=" + changed + ",left=" + left + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("ImageLoader-Ex", this.getTag() + "-Nemo onMeasure change=");
    }

    public void setPlaceholderImage(int placeholderResId) {
        this.placeholderResId = placeholderResId;
    }

    public void setPlaceholderImage(Drawable drawable) {
        this.placeholderDrawable = drawable;
    }

    public void setFailureImage(int resourceId) {
        this.failureResId = resourceId;
    }

    public void setOval(boolean oval) {
        // Circle mode belongs to the corner painter inherited from ImageViewEx.
        this.setRoundAsCircle(oval);
    }

    public void setSignature(String key) {
        this.signature = key;
    }

    public void setTransform(Transformation<Bitmap> transformation) {
        // A null transformation is ignored and leaves the current scale type.
        if (transformation != null) {
            // Marks that a custom transformation overrides the scale type
            this.scaleType = 999;
            this.transformation = transformation;
        }
    }

    public void setImage(int resourceId) {
        // No load is started when ContextUtils reports the context invalid.
        if (!ContextUtils.isContextInvalid(this.getContext())) {
            Glide.with(this.getContext()).load(resourceId).apply(this.getRequestOptions()).into(this);
        }
    }

    public void setImageURI(Uri uri) {
        if (uri != null && !ContextUtils.isContextInvalid(this.getContext())) {
            String url = uri.toString();
            if (ResourceUrlUtils.isResourceUrl(this.getContext(), url)) {
                int resId = ResourceUrlUtils.getResourceId(this.getContext(), url);
                Glide.with(this.getContext()).load(resId).apply(this.getRequestOptions()).into(this);
            } else {
                Glide.with(this.getContext()).load(uri).apply(this.getRequestOptions()).into(this);
            }

        }
    }

    public void setImageURI(String url) {
        if (!ContextUtils.isContextInvalid(this.getContext())) {
            Log.d("ImageLoader-Ex", this.getTag() + "-Nemo setImageURI=" + url);
            // An empty or null url is not treated as a resource url and goes to Glide as given.
            if (ResourceUrlUtils.isResourceUrl(this.getContext(), url)) {
                int resId = ResourceUrlUtils.getResourceId(this.getContext(), url);
                Glide.with(this.getContext()).load(resId).apply(this.getRequestOptions()).into(this);
            } else {
                Glide.with(this.getContext()).load(url).apply(this.getRequestOptions()).into(this);
            }

        }
    }

    private RequestOptions getRequestOptions() {
        RequestOptions options = new RequestOptions();
        if (this.placeholderResId != -1) {
            options = options.placeholder(this.placeholderResId);
            // Each value is reset after use so that it applies to one request only.
            this.placeholderResId = -1;
        }

        if (this.placeholderDrawable != null) {
            // If both a placeholder id and a drawable are set, the drawable is applied second.
            options = options.placeholder(this.placeholderDrawable);
            this.placeholderDrawable = null;
        }

        if (this.failureResId != -1) {
            options = options.error(this.failureResId);
            this.failureResId = -1;
        }

        // The signature becomes part of Glide's cache key, so a new value makes Glide load again
        // instead of reusing a cached result.
        if (!TextUtils.isEmpty(this.signature)) {
            options = options.signature(new ObjectKey(this.signature));
            this.signature = null;
        }

        Transformation<Bitmap> transformation = this.transformation;
        // Example: after setTransform(t), the next load uses t and clears it. scaleType stays 999,
        // so the load after that finds no transformation, and createTransformation(999) falls back
        // to CenterCrop.
        if (transformation == null || this.scaleType != 999) {
            transformation = createTransformation(this.scaleType);
        }

        if (transformation != null) {
            // Animated WebP would need the Glide WebP integration, which is not on the class path,
            // so only bitmaps are transformed.
            options = options.transform(transformation);
        }

        this.transformation = null;
        // RESOURCE keeps only the decoded, transformed result in the disk cache.
        options = options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        return options;
    }

    private static Transformation<Bitmap> createTransformation(int scaleType) {
        Transformation<Bitmap> transformation;
        // 2 gives FitCenter, 3 CircleCrop and 5 CenterInside. Any other value, including the unset
        // -1 and 999, gives CenterCrop, so every load is transformed.
        switch (scaleType) {
            case 2:
                transformation = new FitCenter();
                break;
            case 3:
                transformation = new CircleCrop();
                break;
            case 5:
                transformation = new CenterInside();
                break;
            default:
                transformation = new CenterCrop();
                break;
        }

        return transformation;
    }
}
