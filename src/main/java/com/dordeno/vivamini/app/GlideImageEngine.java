/*
 * Image loader that EasyPhotos calls through one lazily created shared instance. Each request maps
 * to a Glide chain: cross-faded photos, GIFs either animated or as a still bitmap, and a sized
 * bitmap fetched synchronously.
 */
package com.dordeno.vivamini.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * 使用Glide实现的图片加载引擎
 */

public class GlideImageEngine implements ImageEngine {

    private static GlideImageEngine instance;

    private GlideImageEngine() {
    }

    public static GlideImageEngine getInstance() {
        // The outer check skips the lock once the instance exists; the second check inside the
        // lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadPhoto(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public void loadGifAsBitmap(Context context, String path, ImageView imageView) {
        Glide.with(context).asBitmap().load(path).into(imageView);

    }

    @Override
    public void loadGif(Context context, String path, ImageView imageView) {
        Glide.with(context).asGif().load(path).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
    }

    @Override
    public Bitmap getCacheBitmap(Context context, String path, int maxWidth, int maxHeight) throws Exception {
        // Blocks the calling thread until Glide finishes loading for a maxWidth by maxHeight
        // target, then returns the bitmap or throws the load failure.
        return Glide.with(context).asBitmap().load(path).submit(maxWidth, maxHeight).get();
    }
}
