/*
 * Runs a Douyin account bind end to end against the test server. The steps are a phone login, a
 * Douyin authorization through ShareHelper with platform 50, the answer delivered to
 * DouyinEntryActivity, then UserCenter.bindSnsAccount with the uid and tokens that came back. A
 * second test checks that a task handed to UserRouter.startLogin still runs when the login result
 * arrives after the calling activity was recreated. The user center holds login state statically,
 * so every test logs out afterwards.
 */
package com.dordeno.vivamini.user;

import static com.dordeno.vivamini.user.UserTestSupport.await;
import static com.dordeno.vivamini.user.UserTestSupport.stub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.sdk.open.aweme.DouyinApp;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.dordeno.mobile.platform.ucenter.UserCallback;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.LoginParams;
import com.dordeno.share.douyin.DouyinEntryActivity;
import com.dordeno.sns.base.login.LoginListener;
import com.dordeno.vivamini.router.user.UserRouter;
import com.dordeno.vivamini.user.share.ShareHelper;
import com.dordeno.vivamini.user.share.ShareParams;
import com.google.gson.JsonObject;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Binding a Douyin account to the logged-in user, the way the mine header does it: Douyin
 * authorization through the auth engine and the Douyin app, then UserCenter.bindSnsAccount.
 */
@RunWith(RobolectricTestRunner.class)
public class DouyinBindTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @After
    public void tearDown() {
        // Without this logout, the login from the bind test would carry into whichever test runs
        // next.
        UserCenter.logout();
    }

    @Test
    public void douyinAuthorizationBindsTheAccountToTheUser() throws Exception {
        // Has to come before logInByPhone, because the login calls go through the HttpCore setup
        // and user center it creates.
        UserTestSupport.networkInit();
        logInByPhone("13900003333");
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        // With the Douyin package present, the authorization request is sent to the app rather
        // than taking another path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(douyin);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One-slot arrays let the anonymous callbacks hand results back to the test thread, which
        // polls them with await.
        Bundle[] auth = new Bundle[1];
        // Platform 50 is the same key the bind is later found under in mSnsBindList, as "50".
        ShareHelper.getInstance().share(activity, new ShareParams.Builder().setPlatform(50).setListener(new LoginListener() {
            @Override
            public void onSuccess(int platform, Bundle data) {
                auth[0] = data;
            }

            // Errors and cancels are ignored here, so a failed authorization shows up as the await
            // below timing out.
            @Override
            public void onError(int platform, int errorCode, String failReason) {
            }

            @Override
            public void onCancel(int platform) {
            }
        }).build());

        // The user agrees in Douyin, which answers the entry activity the request named.
        Authorization.Request request = (Authorization.Request) DouyinApp.lastRequest();
        Authorization.Response answer = new Authorization.Response();
        // The server issues an auth code tied to openid dy-open-7, and that openid is what later
        // arrives as the uid.
        answer.authCode = stub("/stub/douyin/authorize?openid=dy-open-7").get("code").getAsString();
        // Builds the intent Douyin would send back to the entry activity named in the request.
        Intent entry = DouyinApp.answer(activity, request, answer);
        Robolectric.buildActivity(DouyinEntryActivity.class, entry).setup();
        await(() -> auth[0] != null);
        // Shows the auth code was exchanged, and that the openid came back under the "uid" key.
        assertEquals("dy-open-7", auth[0].getString("uid"));

        boolean[] bound = new boolean[1];
        // The uid, access token and refresh token are passed on exactly as the authorization
        // returned them.
        UserCenter.bindSnsAccount(new LoginParams.LoginParamsBuilder(LoginParams.AccountType.DOUYIN,
                auth[0].getString("uid"), auth[0].getString("accesstoken"))
                .setRefreshToken(auth[0].getString("refreshtoken")).build(), new UserCallback() {
            @Override
            public void onSuccess() {
                bound[0] = true;
            }

            @Override
            public void onError(long code, String msg) {
                // The server's code and message go into the failure, so a rejected bind says why.
                throw new AssertionError(code + " " + msg);
            }
        });
        await(() -> bound[0]);

        // The bind has to show up in two places: locally in the cached user info, and in the
        // server's stored record read next.
        assertNotNull(UserCenter.getUserInfo().mSnsBindList.get("50"));
        JsonObject stored = stub("/stub/user?uid=" + UserCenter.getUserInfo().uid);
        assertEquals("dy-open-7", stored.getAsJsonArray("snsBindList").get(0).getAsJsonObject().get("snsId").getAsString());
    }

    @Test
    public void aLoginScreenAnsweringAfterARotationRunsTheCallersTask() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        boolean[] ran = new boolean[1];
        UserRouter.startLogin(controller.get(), () -> ran[0] = true);
        // Idled first because startLogin posts its launch, so the started intent is only readable
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginDialogActivity.class.getName(), login.getComponent().getClassName());

        // recreate replaces the activity instance, so the pending task must outlive the activity
        // that asked for it.
        controller.recreate();
        // Delivers RESULT_OK to the new instance, as the login screen would on return after a
        // rotation.
        shadowOf(controller.get()).receiveResult(login, Activity.RESULT_OK, null);

        assertTrue(ran[0]);
    }

    private static void logInByPhone(String phone) throws Exception {
        // Blocking on the first value makes sure the server has issued an SMS code for the phone
        // before that code is read back.
        UserCenter.fetchLoginResponse(phone).blockingFirst();
        String code = stub("/stub/sms?phone=" + phone).get("code").getAsString();
        boolean[] done = new boolean[1];
        UserCenter.login(new LoginParams.LoginParamsBuilder(LoginParams.AccountType.PHONE_CN, phone, null)
                .setCode(code).build(), new UserCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(long code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        }, null);
        // Returns only once the login callback has fired, so callers can rely on a logged-in user.
        await(() -> done[0]);
    }
}
