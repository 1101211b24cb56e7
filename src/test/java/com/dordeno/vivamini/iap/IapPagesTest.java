/*
 * Checks the coin centre, its paged history and the feature dialog against the stub server. Each
 * test signs in with a fresh token, so its coin record on the server starts empty.
 * IapTestSupport.await polls the main looper for up to 20 s until each page reaches its state.
 * Robolectric does not start activities itself, so each started intent is read from the shadow and
 * built by hand.
 */
package com.dordeno.vivamini.iap;

import static com.dordeno.vivamini.iap.IapTestSupport.await;
import static com.dordeno.vivamini.iap.IapTestSupport.ensureHttpCore;
import static com.dordeno.vivamini.iap.IapTestSupport.newToken;
import static com.dordeno.vivamini.iap.IapTestSupport.signIn;
import static com.dordeno.vivamini.iap.IapTestSupport.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.iap.biz.home.FuncDescribeDialog;
import com.dordeno.vivamini.iap.biz.home.IapCoinCostListActivity;
import com.dordeno.vivamini.iap.biz.home.IapCoinFullActivity;
import com.dordeno.vivamini.iap.biz.home.IapFullActivity;
import com.dordeno.vivamini.router.iap.IapRouter;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The coin centre with its history, and the feature dialog leading to the VIP page (the VIP
 * page and the half sheet are in IapPurchaseTest).
 */
@RunWith(RobolectricTestRunner.class)
public class IapPagesTest {

    @BeforeClass
    public static void server() {
        // Waits until a server on the port answers /stub/pay with code 0, for up to ten minutes,
        // then makes sure this build's server is running.
        IapTestSupport.server();
    }

    @Before
    public void network() {
        HomeTestSupport.agreePrivacy();
        // Sets up HttpCore only if a start hook has not already done it.
        ensureHttpCore();
    }

    @Test
    public void coinCentreShowsTheServerBalanceAndItsHistoryPages() throws Exception {
        String token = newToken();
        signIn(token);
        // Twelve grants of 7 coins: the balance becomes 12 × 7 = 84, and the history holds 12
        // rows.
        for (int i = 0; i < 12; i++) {
            stub("/stub/coins", "token=" + token + "&num=7");
        }
        IapCoinFullActivity centre = Robolectric.buildActivity(IapCoinFullActivity.class).setup().get();
        TextView balance = centre.findViewById(R.id.tvCoinNum);
        await("the balance", () -> "84".contentEquals(balance.getText()));

        // Tapping the record only records an intent, so the history activity is built from that
        // same intent.
        centre.findViewById(R.id.tvCoinRecord).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(IapCoinCostListActivity.class.getName(), next.getComponent().getClassName());
        IapCoinCostListActivity history = Robolectric.buildActivity(IapCoinCostListActivity.class, next).setup().get();
        RecyclerView rows = history.findViewById(R.id.rvData);
        // One row per change plus the load-more row; the first page holds 10.
        await("the first page", () -> rows.getAdapter().getItemCount() >= 11);
        // Scrolling to the load-more row fetches the second page, which holds the last 2 changes:
        // 12 rows + 1 = 13.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await("the second page", () -> rows.getAdapter().getItemCount() == 13);
        // findViewHolderForAdapterPosition gives null for rows that are not laid out, so the list
        // scrolls back and waits.
        rows.scrollToPosition(0);
        await("the first row", () -> rows.findViewHolderForAdapterPosition(0) != null);
        TextView coin = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvCoin);
        TextView title = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        // The newest change is a +7 grant, and its title text comes from the server.
        assertEquals("+7", coin.getText().toString());
        assertEquals("系统赠送", title.getText().toString());
    }

    @Test
    public void featureDialogLeadsToTheVipPage() {
        // A plain FragmentActivity hosts the dialog, because the router only needs an activity to
        // show it from.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IapRouter.INSTANCE.showIapFuncDesDialog(activity);
        await("the feature dialog", () -> ShadowDialog.getLatestDialog() instanceof FuncDescribeDialog
                && ShadowDialog.getLatestDialog().isShowing());

        // The button starts IapFullActivity from the host activity, and the dialog stays showing,
        // as the check after it confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnBeVip).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IapFullActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
