package com.dordeno.base.tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.imageview.DynamicLoadingImageView;

/**
 * Loads images from a url into views.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /** The view loads the url itself, with its own placeholder and shape settings. */
    public static void loadDynamicImage(String url, DynamicLoadingImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setImageURI(url);
    }
}
