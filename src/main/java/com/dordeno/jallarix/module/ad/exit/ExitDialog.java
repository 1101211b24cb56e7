/*
 * A full-screen dialog that cannot be cancelled and hosts an ExitDialogView. It forwards the
 * view's finish callback to its own abstract onFinished, so the creator decides what finishing
 * means. The back key is swallowed, so the dialog closes only through code.
 */
package com.dordeno.jallarix.module.ad.exit;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dordeno.jallarix.module.ad.R;

/**
 * 广告弹窗
 */

abstract class ExitDialog extends Dialog {
    private ExitDialogView content;

    ExitDialog(Context context) {
        super(context, R.style.elnerex_iap_dialog_common_style);
        content = new ExitDialogView(context) {
            @Override
            void onFinished() {
                ExitDialog.this.onFinished();
            }
        };
        setContentView(content);
        setCancelable(false);
    }

    @Override
    public void show() {
        // The window is sized to match its parent before super.show so it opens at full size; the
        // fullscreen flag is added after showing.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);

        super.show();
        setFullscreenFlag(getWindow());

    }

    private void setFullscreenFlag(Window w) {
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    void setAdVisible(boolean visible) {
        content.setAdVisible(visible);
    }

    /**
     * 禁用返回事件
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    abstract void onFinished();
}
