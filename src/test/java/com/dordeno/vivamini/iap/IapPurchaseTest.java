/*
 * Exercises the VIP page and the coin half sheet against the stub server with the PayTask class.
 * PayTask.orders() lists the order strings passed to it, and answerNext sets its next answer. Each
 * test signs in its own token so its VIP and coin records start empty. The /stub/pay and /stub/vip
 * calls set what the server reports for that token, and assertions then read the result through
 * IapRouter, the dialogs shown and the activity result. openVipPage and payWithAlipay cover the
 * steps the VIP tests share, and openCoinSheet covers the coin tests.
 */
package com.dordeno.vivamini.iap;

import static com.dordeno.vivamini.iap.IapTestSupport.await;
import static com.dordeno.vivamini.iap.IapTestSupport.ensureHttpCore;
import static com.dordeno.vivamini.iap.IapTestSupport.newToken;
import static com.dordeno.vivamini.iap.IapTestSupport.signIn;
import static com.dordeno.vivamini.iap.IapTestSupport.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.dordeno.base.tools.MessageDialog;
import com.dordeno.vivamini.iap.biz.home.BecomeVipDialog;
import com.dordeno.vivamini.iap.biz.home.ChannelCenterDialog;
import com.dordeno.vivamini.iap.biz.home.IapFullActivity;
import com.dordeno.vivamini.iap.biz.home.IapHalfActivity;
import com.dordeno.vivamini.iap.biz.home.PayCancelWaitDialog;
import com.dordeno.vivamini.router.iap.IIapService;
import com.dordeno.vivamini.router.iap.IapRouter;
import com.dordeno.vivamini.router.service.BizServiceManager;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * Goods from the server (and the VIP page), paying through the pay channel view, the
 * login gate, and VIP and coin state that only the server's record gives.
 */
@RunWith(RobolectricTestRunner.class)
public class IapPurchaseTest {

    @BeforeClass
    public static void server() {
        // Same server wait as in the other IAP tests: it waits for a server whose /stub/pay
        // answers code 0.
        IapTestSupport.server();
    }

    @Before
    public void network() {
        HomeTestSupport.agreePrivacy();
        ensureHttpCore();
        // Frames at their times: the VIP page's carousel asks for one frame after another.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * The page is ready only when the server's three goods rows are in llPay.
     */
    private static IapFullActivity openVipPage() {
        IapFullActivity activity = Robolectric.buildActivity(IapFullActivity.class).setup().get();
        LinearLayout goods = activity.findViewById(R.id.llPay);
        await("the server's VIP goods", () -> goods.getChildCount() == 3);
        return activity;
    }

    /** Taps the goods row whose text has `label`, then Alipay in the channel dialog. */
    private static void payWithAlipay(IapFullActivity activity, String label) {
        // Clicks every row whose text contains the label, so a label must match exactly one row.
        LinearLayout goods = activity.findViewById(R.id.llPay);
        for (int i = 0; i < goods.getChildCount(); i++) {
            View row = goods.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvGoods)).getText().toString().contains(label)) {
                row.performClick();
            }
        }
        await("the pay channel dialog", () -> ShadowDialog.getLatestDialog() instanceof ChannelCenterDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The Alipay button is in a ChannelCenterDialog here, while the half sheet shows it in its
        // own views.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAlipay).performClick();
    }

    @Test
    public void vipPageListsServerGoodsAndAnUnpaidPaymentOffersTheRetryDialog() throws Exception {
        signIn(newToken());
        // PayTask.orders() keeps growing across tests in the JVM, so the count taken before lets
        // ordersBefore index this test's order.
        int ordersBefore = PayTask.orders().size();
        IapFullActivity activity = openVipPage();
        StringBuilder texts = new StringBuilder();
        LinearLayout goods = activity.findViewById(R.id.llPay);
        for (int i = 0; i < goods.getChildCount(); i++) {
            texts.append(((TextView) goods.getChildAt(i).findViewById(R.id.tvGoods)).getText()).append('\n');
        }
        assertTrue(texts.toString(), texts.toString().contains("18/月"));
        assertTrue(texts.toString(), texts.toString().contains("198/年"));

        // No answerNext is set, so Alipay leaves the order unpaid and the page offers the retry
        // dialog.
        payWithAlipay(activity, "198/年");

        await("the retry dialog", () -> ShadowDialog.getLatestDialog() instanceof PayCancelWaitDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The order went to the server and on to Alipay, which left it unpaid.
        assertEquals(ordersBefore + 1, PayTask.orders().size());
        assertTrue(PayTask.orders().get(ordersBefore).contains("product_code=vip_year"));
        assertFalse(IapRouter.INSTANCE.isPro());
        // The page sets result code 16009 for the unpaid case. The default of true in
        // getBooleanExtra makes a missing PaySuccess extra fail too.
        assertEquals(16009, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("PaySuccess", true));
    }

    @Test
    public void aVipPageWithoutEffectPicturesStillListsTheGoods() throws Exception {
        signIn(newToken());
        // The settings answer has an empty effects list, and the finally block resets the stub so
        // other tests get the default settings.
        HomeTestSupport.stub("setting", "key=quyingapp_config", "{\"vipEffectsList\":[]}");
        try {
            IapFullActivity activity = openVipPage();
            // Time for the effects setting to come and the carousel to lay out.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
            // With no effect pictures, the carousel never gets an adapter, but the goods rows are
            // still listed.
            assertNull(((RecyclerView) activity.findViewById(R.id.rv_content)).getAdapter());
        } finally {
            HomeTestSupport.stub("reset", "", "");
        }
    }

    @Test
    public void aPaidPaymentShowsTheVipDialogWithTheServersRecord() throws Exception {
        String token = newToken();
        signIn(token);
        IapFullActivity activity = openVipPage();
        // The new token has no VIP record yet, so the user starts as not pro.
        assertFalse(IapRouter.INSTANCE.isPro());
        // The pay channel reports this order paid to the server, and Alipay answers paid.
        stub("/stub/pay", "token=" + token);
        PayTask.answerNext("9000", "paid", "");

        payWithAlipay(activity, "198/年");

        await("the VIP dialog", () -> ShadowDialog.getLatestDialog() instanceof BecomeVipDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(IapRouter.INSTANCE.isPro());
        // A year plan must end more than 364 days from now: 364 × 24 × 3600 × 1000 =
        // 31,449,600,000 ms. That is more than an int holds, so the L suffix is needed.
        assertTrue(IapRouter.INSTANCE.getEndTimestamp() > System.currentTimeMillis() + 364L * 24 * 3600 * 1000);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("PaySuccess", false));
    }

    @Test
    public void payingWithoutLoginAsksForLoginAndCreatesNoOrder() throws Exception {
        // A null token gives a signed-out TestUser, whose startLogin only counts requests in
        // loginRequests.
        IapTestSupport.TestUser user = signIn(null);
        int ordersBefore = PayTask.orders().size();
        IapFullActivity activity = openVipPage();

        payWithAlipay(activity, "18/月");

        await("the login request", () -> user.loginRequests == 1);
        // Two seconds of looper time let any late order or retry dialog appear before the checks
        // that none did.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(ordersBefore, PayTask.orders().size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayCancelWaitDialog);
    }

    private static IapHalfActivity openCoinSheet() {
        // The sheet reads the price from the "bundle" extra, and the need-coins text is formatted
        // from it: "20" goes into effect_need_coin_num.
        Bundle bundle = new Bundle();
        bundle.putString("virtualCurrencyPrice", "20");
        Intent intent = new Intent().putExtra("bundle", bundle);
        IapHalfActivity activity = Robolectric.buildActivity(IapHalfActivity.class, intent).setup().get();
        await("the coin packs", () -> {
            TextView pack = activity.findViewById(R.id.tvCoin60);
            return pack != null && "60金币".contentEquals(pack.getText());
        });
        assertEquals(activity.getString(R.string.effect_need_coin_num, "20"),
                ((TextView) activity.findViewById(R.id.tvCoinNeedNum)).getText().toString());
        return activity;
    }

    @Test
    public void buyingCoinsInTheHalfSheetRaisesTheServerBalance() throws Exception {
        String token = newToken();
        signIn(token);
        IapHalfActivity activity = openCoinSheet();
        stub("/stub/pay", "token=" + token);
        PayTask.answerNext("9000", "paid", "");

        // In the sheet, the recharge button shows the pay channel views in the activity itself, so
        // btnAlipay is found with findViewById.
        activity.findViewById(R.id.tvImmediateRecharge).performClick();
        await("the pay channel page", () -> activity.findViewById(R.id.btnAlipay) != null);
        activity.findViewById(R.id.btnAlipay).performClick();

        // A fresh token starts at 0 coins, so the 60-coin pack makes the balance "60". The sheet
        // finishes after the payment.
        await("the new balance", () -> "60".equals(IapRouter.INSTANCE.getCoinAmount()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCoinPayPageStillPaysAfterAProcessRestore() throws Exception {
        String token = newToken();
        signIn(token);
        Bundle bundle = new Bundle();
        bundle.putString("virtualCurrencyPrice", "20");
        ActivityController<IapHalfActivity> before =
                Robolectric.buildActivity(IapHalfActivity.class, new Intent().putExtra("bundle", bundle)).setup();
        await("the coin packs", () -> {
            TextView pack = before.get().findViewById(R.id.tvCoin60);
            return pack != null && "60金币".contentEquals(pack.getText());
        });
        before.get().findViewById(R.id.tvImmediateRecharge).performClick();
        await("the pay channel page", () -> before.get().findViewById(R.id.btnAlipay) != null);
        Bundle state = new Bundle();
        // Pause, stop, save and destroy follow the order the system uses when the process is
        // killed, so state holds what the sheet saved.
        before.pause().stop().saveInstanceState(state).destroy();

        // The restored process starts the sheet from its first intent and the saved state.
        IapHalfActivity after = Robolectric.buildActivity(IapHalfActivity.class,
                new Intent().putExtra("bundle", bundle)).setup(state).get();
        // The pay channel page comes back from the saved state without the recharge button being
        // tapped again.
        await("the restored pay channel page", () -> after.findViewById(R.id.btnAlipay) != null);
        stub("/stub/pay", "token=" + token);
        PayTask.answerNext("9000", "paid", "");
        after.findViewById(R.id.btnAlipay).performClick();

        await("the new balance", () -> "60".equals(IapRouter.INSTANCE.getCoinAmount()));
        assertTrue(after.isFinishing());
    }

    @Test
    public void onlyTheServersVipRecordMakesAVipAndOpensTheVipGates() throws Exception {
        String token = newToken();
        signIn(token);
        IIapService iap = BizServiceManager.getService(IIapService.class);
        // This refresh has no VIP record yet, so isPro stays false.
        iap.tryRefreshIap();
        IapHalfActivity activity = openCoinSheet();
        assertFalse(IapRouter.INSTANCE.isPro());

        stub("/stub/vip", "token=" + token + "&days=30");
        iap.tryRefreshIap();
        await("VIP from the server's record", IapRouter.INSTANCE::isPro);
        // A VIP buying coins is asked first.
        activity.findViewById(R.id.tvImmediateRecharge).performClick();
        await("the VIP's confirm dialog", () -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The confirm dialog comes before the pay channel, so PayChannelInnerFragment has not been
        // added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PayChannelInnerFragment"));

        // days=0 ends the record: the user is no longer pro, but isProBefore stays true.
        stub("/stub/vip", "token=" + token + "&days=0");
        iap.tryRefreshIap();
        await("the ended record", () -> !IapRouter.INSTANCE.isPro());
        assertTrue(IapRouter.INSTANCE.isProBefore());
    }
}
