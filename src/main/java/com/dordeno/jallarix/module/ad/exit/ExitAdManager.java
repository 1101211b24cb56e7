package com.dordeno.jallarix.module.ad.exit;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dordeno.jallarix.module.ad.adsupport.DailyCounter;

import io.b.b.b_2;
import io.b.h.a_2;
import io.b.k;
import io.b.l;
import io.b.m;

/**
 * 退出页插屏广告管理类
 */

public class ExitAdManager {
    private static b_2 disposable;
    static int placementId = 16;
    private static ExitDialog exitDialog;

    /**
     * 增加当日已展示次数
     */
    static void incrementDailyCount() {
        k.a(new m<Object>() {
            @Override
            public void subscribe(l<Object> emitter) throws Exception {
                DailyCounter.saveDailyTimes(
                        "ExitInterstitial",
                        DailyCounter.getDailyTimes("ExitInterstitial") + 1);
            }
        }).b(a_2.c()).h();
    }

    /**
     * 显示退出 dialog
     */
    static void showExitDialog(Activity activity, final boolean showRealAd, final Runnable finishAction) {
        // A finishing activity cannot host a dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!showRealAd) {
            disposable = null;
        }
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitDialog(activity) {
                @Override
                void onFinished() {
                    finishAction.run();
                }
            };
            // Clearing the reference lets the next call build a new dialog.
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    exitDialog = null;
                }
            });
            final View decorView = activity.getWindow().getDecorView();
            // Showing waits for the decor view's next pass. It is skipped if the window has no
            // parent yet or the dialog was dismissed in the meantime.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    if (decorView.getParent() != null && exitDialog != null) {
                        exitDialog.show();
                    }
                }
            });
        }
        exitDialog.setAdVisible(showRealAd);
    }
}
