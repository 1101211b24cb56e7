/*
 * Builds the whole dialog in its constructor. It inflates the save-draft layout, asks the ad
 * manager for the position's view ad and puts it in the container, then wires the close button to
 * the listener and to dismiss.
 */
package com.dordeno.jallarix.module.ad.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordeno.jallarix.module.ad.AdFacade;
import com.dordeno.jallarix.module.ad.R;

/**
 * The dialog shown after a draft is saved, holding the view ad of its position and a close
 * button.
 */
public class SaveDraftDialog extends Dialog {

    public interface Listener {
        void onClose();
    }

    private Listener listener;

    public SaveDraftDialog(Activity activity, int positionId) {
        super(activity, R.style.elnerex_iap_dialog_common_style);
        setContentView(R.layout.iap_ad_dialog_save_draft);
        FrameLayout container = findViewById(R.id.fl_ad_container);
        // This may be null, and the dialog then shows with an empty container.
        View adView = AdFacade.getAdManager().getAdView(activity, positionId);
        if (adView != null) {
            // A view can have only one parent, so an ad view still attached elsewhere is detached
            // first; otherwise addView would throw.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            container.addView(adView);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and may be set after construction; it runs before the
                // dialog closes.
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
