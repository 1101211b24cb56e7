/*
 * Tests the account-deletion screen, reached through AppRouter.gotoLoginOff and then built from
 * the intent that call started. The first test checks that the confirm button does nothing until
 * the agreement is ticked. It also checks that confirming the dialog stores an application on the
 * stub server and logs the user out. The second test stores an application through the API first,
 * so the screen opens pending with a timestamp and a cancel button, and cancelling returns it to
 * the apply state. Each test logs in its own number and logs out afterwards.
 */
package com.dordeno.vivamini.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivamini.app.MineTestSupport;
import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.app.api.ApiService;
import com.dordeno.vivamini.router.app.AppRouter;
import com.dordeno.vivamini.router.user.UserRouter;
import com.peltebex.plugin.retrofit.AppRetrofit;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Account deletion, opened through AppRouter.gotoLoginOff as the app's settings do.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginOffActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @After
    public void logout() {
        UserCenter.logout();
    }

    /**
     * gotoLoginOff starts the activity from the application context, so the started intent is
     * taken from the application's shadow, checked for the right class and replayed to build the
     * activity.
     */
    private static LoginOffActivity open() {
        AppRouter.gotoLoginOff();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginOffActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginOffActivity.class, intent).setup().get();
    }

    /** Confirming needs the agreement ticked; the application is stored and the user is logged out. */
    @Test
    public void applyingNeedsTheAgreementThenLogsTheUserOut() throws Exception {
        long uid = MineTestSupport.login("13900002001");
        LoginOffActivity activity = open();
        TextView sure = activity.findViewById(R.id.tvSureLoginOff);
        // The button shows only after the screen's status request returns, so visibility is
        // polled; its apply label then shows no application is pending.
        assertTrue(StubHttp.until(() -> sure.getVisibility() == View.VISIBLE));
        assertEquals(activity.getString(R.string.sure_to_login_off), sure.getText().toString());

        // The dialog count is taken before the click; if it is unchanged after clicking and
        // idling, no confirm dialog opened while the agreement was unticked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // With the agreement ticked, the same click now opens the confirm dialog, which is the
        // latest shown.
        activity.findViewById(R.id.tvAgreeLoginOff).performClick();
        sure.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvPositive).performClick();

        // Logout happens asynchronously. After it the screen must be finishing, and the stub's
        // record for this uid must hold the phone number as accountId.
        assertTrue(StubHttp.until(() -> !UserRouter.hasLogin()));
        assertTrue(activity.isFinishing());
        assertTrue(StubHttp.get("/stub/logoff?uid=" + uid).contains("\"accountId\":\"13900002001\""));
    }

    /** A pending application shows its date and can be withdrawn. */
    @Test
    public void pendingApplicationShowsItsDateAndCanBeCancelled() throws Exception {
        MineTestSupport.login("13900002002");
        // Saving an application through the API before opening the screen makes it start in the
        // pending state; code 0 is required here.
        assertEquals(0, AppRetrofit.Companion.createService(ApiService.class).saveLogOff("13900002002", "48")
                .blockingGet().getCode());

        LoginOffActivity activity = open();
        TextView sure = activity.findViewById(R.id.tvSureLoginOff);
        TextView tip = activity.findViewById(R.id.tvLoginOffTip);
        assertTrue(StubHttp.until(() -> tip.getVisibility() == View.VISIBLE));
        // The tip must contain a timestamp in the form yyyy-MM-dd HH:mm:ss; the tip text is the
        // failure message.
        assertTrue(tip.getText().toString(), tip.getText().toString().matches(".*\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*"));
        assertEquals(activity.getString(R.string.cancel_submit), sure.getText().toString());

        // In the pending state the same button cancels; the tip hides once the cancel request
        // returns.
        sure.performClick();
        assertTrue(StubHttp.until(() -> tip.getVisibility() == View.GONE));
        assertEquals(activity.getString(R.string.sure_to_login_off), sure.getText().toString());
        // A further cancel through the API must not return code 0.
        assertFalse(AppRetrofit.Companion.createService(ApiService.class).cancelLogOff().blockingGet().getCode() == 0);
    }
}
