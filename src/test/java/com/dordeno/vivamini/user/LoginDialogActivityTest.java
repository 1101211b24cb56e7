/*
 * Drives LoginDialogActivity as a user would. It covers a phone login with the SMS code read back
 * from the server, a wrong code, a token the server expires, and a WeChat login answered through
 * WXEntryActivity. An observer added in setUp counts every login-state change UserRouter reports,
 * one per login or logout, and each test asserts that count. Each test starts and ends logged out,
 * because the user center keeps its state across tests.
 */
package com.dordeno.vivamini.user;

import static com.dordeno.vivamini.user.UserTestSupport.await;
import static com.dordeno.vivamini.user.UserTestSupport.nextStarted;
import static com.dordeno.vivamini.user.UserTestSupport.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivamini.api.BindApi;
import com.dordeno.vivamini.app.wxapi.WXEntryActivity;
import com.dordeno.vivamini.router.user.UserObserver;
import com.dordeno.vivamini.router.user.UserRouter;
import com.peltebex.plugin.retrofit.AppRetrofit;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * The login dialog as UserRouter.startLogin opens it, against the stand-in user center.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogActivityTest {
    private final AtomicInteger changes = new AtomicInteger();
    /**
     * Every notification adds one to changes, whatever the new state is.
     */
    private final UserObserver observer = changes::incrementAndGet;

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void setUp() {
        HomeTestSupport.agreePrivacy();
        UserTestSupport.networkInit();
        // Logging out before adding the observer keeps this logout out of the count.
        UserCenter.logout();
        UserRouter.addObserver(observer);
    }

    @After
    public void tearDown() {
        // Removing the observer before logging out keeps the cleanup logout uncounted and stops
        // the observer from outliving the test.
        UserRouter.removeObserver(observer);
        UserCenter.logout();
    }

    private static LoginDialogActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginDialogActivity.class);
        ActivityController<LoginDialogActivity> controller = Robolectric.buildActivity(LoginDialogActivity.class, intent);
        // setup takes the activity through create, start and resume, so its views are ready to
        // use.
        return controller.setup().get();
    }

    /** Asks for a code for the phone and returns the one the server sent it. */
    private static String requestCode(LoginDialogActivity activity, String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.et_enter_telephone_num)).setText(phone);
        // Clicking the code button has the server record a code for the phone, which the wait
        // below reads back.
        activity.findViewById(R.id.tv_get_verification_code).performClick();
        String[] code = new String[1];
        await(() -> {
            try {
                // toString gives the JSON text of the code. A JsonNull reads as "null" and keeps
                // the wait going; a string code arrives wrapped in quotes.
                return !(code[0] = stub("/stub/sms?phone=" + phone).get("code").toString()).equals("null");
            } catch (Exception e) {
                // A failed request ends the wait at once instead of retrying until the 15-second
                // limit.
                throw new AssertionError(e);
            }
        });
        // Strips the JSON quotes, so a quoted 123456 comes back as the plain 123456.
        return code[0].replace("\"", "");
    }

    private static void enterCodeAndLogin(LoginDialogActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.et_enter_verification_code)).setText(code);
        activity.findViewById(R.id.act_login_phone_layout).performClick();
    }

    @Test
    public void phoneLoginWithTheIssuedCodeLogsInAndObserversHearIt() throws Exception {
        LoginDialogActivity activity = open();
        String code = requestCode(activity, "13800005678");
        // The code button turning disabled shows its countdown began before the login is
        // attempted.
        await(() -> !((TextView) activity.findViewById(R.id.tv_get_verification_code)).isEnabled());

        enterCodeAndLogin(activity, code);
        await(activity::isFinishing);

        assertTrue(UserRouter.hasLogin());
        // The server names the user after the last four digits of the phone, so 13800005678 gives
        // the suffix 5678.
        assertEquals("用户5678", UserRouter.getUserInfo().nickname);
        // Exactly one change: the login. The setUp logout came before the observer was added.
        assertEquals(1, changes.get());
    }

    @Test
    public void aWrongCodeIsRejected() throws Exception {
        LoginDialogActivity activity = open();
        String code = requestCode(activity, "13800001111");
        // Always sends a code that differs from the issued one: 111111 if the issued code is
        // 000000, otherwise 000000.
        enterCodeAndLogin(activity, code.equals("000000") ? "111111" : "000000");

        await(() -> getString(R.string.verification_code_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(UserRouter.hasLogin());
        // A rejected code must leave the dialog open, keep the user logged out and notify no
        // observer.
        assertEquals(0, changes.get());
    }

    @Test
    public void anExpiredTokenLogsTheUserOutOnTheNextAppCall() throws Exception {
        LoginDialogActivity activity = open();
        enterCodeAndLogin(activity, requestCode(activity, "13800002222"));
        await(UserRouter::hasLogin);
        // Expires the token only on the server; the app only learns of it on its next request.
        stub("/stub/token/expire?uid=" + UserRouter.getUserInfo().uid);

        // The result is ignored. Making an authenticated call is what lets the app meet the
        // expired token.
        AppRetrofit.Companion.createService(BindApi.class).bindUser("any").blockingGet();
        await(() -> !UserRouter.hasLogin());

        // Two changes: the login, then the forced logout.
        assertEquals(2, changes.get());
        assertEquals(getString(R.string.user_login_token_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginCompletesWhenWeChatAnswersTheEntryActivity() throws Exception {
        UserTestSupport.installWeChat();
        LoginDialogActivity activity = open();
        activity.findViewById(R.id.act_login_weixin_layout).performClick();
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());

        // The user agrees in WeChat, which answers with its auth code.
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = 0;
        // The server issues a WeChat auth code tied to this openid and nickname, and the nickname
        // asserted below comes from here.
        answer.code = stub("/stub/wechat/authorize?openid=wx-openid-1&nickname=" + "%E5%BE%AE%E4%BF%A1%E7%94%A8%E6%88%B7")
                .get("code").getAsString();
        Robolectric.buildActivity(WXEntryActivity.class, UserTestSupport.weChatAnswer(answer)).setup();

        await(activity::isFinishing);
        assertTrue(UserRouter.hasLogin());
        assertEquals("微信用户", UserRouter.getUserInfo().nickname);
        assertEquals(1, changes.get());
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
