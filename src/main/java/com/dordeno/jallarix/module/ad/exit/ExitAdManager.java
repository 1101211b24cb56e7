/*
 * Coordinates the exit flow around an interstitial. Each interstitial show is recorded in
 * DailyCounter under "ExitInterstitial", and this class owns one shared ExitDialog reference.
 * showExitDialog reuses a dialog that is already showing and only toggles its ad area. Otherwise
 * it builds a new dialog: its finish callback runs the caller's finishAction, and its dismissal
 * clears the shared reference. ExitInterstitialConsumer calls into this class once the
 * interstitial is dismissed or its lifecycle observer reports that it finished.
 */
package com.dordeno.jallarix.module.ad.exit;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.dordeno.jallarix.module.ad.adsupport.DailyCounter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 退出页插屏广告管理类
 */

public class ExitAdManager {
    private static Disposable disposable;
    static int placementId = 16;
    private static ExitDialog exitDialog;

    /**
     * 增加当日已展示次数
     */
    static void incrementDailyCount() {
        // The read, increment and rewrite run on the io scheduler, away from the caller's thread;
        // the emitter is never completed and nothing is observed.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                DailyCounter.saveDailyTimes(
                        "ExitInterstitial",
                        DailyCounter.getDailyTimes("ExitInterstitial") + 1);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 显示退出 dialog
     */
    static void showExitDialog(Activity activity, final boolean showRealAd, final Runnable finishAction) {
        // A missing or finishing activity gets no dialog, and finishAction is not run.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!showRealAd) {
            disposable = null;
        }
        // A dialog that is already showing is kept, so repeated calls only change its ad
        // visibility.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitDialog(activity) {
                @Override
                void onFinished() {
                    finishAction.run();
                }
            };
            exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    exitDialog = null;
                }
            });
            final View decorView = activity.getWindow().getDecorView();
            // Showing is deferred to the decor view's message queue. It is skipped if the view has
            // been detached or the dialog was dismissed in the meantime.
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
