/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: the placeholder an ad
 * shows in place of a network's creative: a grey box with a word, and a full-screen dialog with a
 * Close button for interstitials and videos.
 */
package com.dordeno.jallarix.ads.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class AdPlaceholder {

    private AdPlaceholder() {
    }

    static View createView(Context context, String word) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(224, 224, 224));
        frame.setContentDescription(word);
        TextView text = new TextView(context);
        text.setText(word);
        text.setTextColor(Color.DKGRAY);
        text.setGravity(Gravity.CENTER);
        frame.addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frame;
    }

    /**
     * A full-screen dialog holding the content, closed by its Close button or by Back.
     */
    static Dialog createDialog(Activity activity, View content) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(true);
        return dialog;
    }
}
