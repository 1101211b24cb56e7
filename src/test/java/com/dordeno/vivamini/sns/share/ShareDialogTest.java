/*
 * Drives the share sheet for one saved video and checks where each share target hands off. The
 * More button goes to the system chooser. WeChat goes through the SDK share page out to WeChat,
 * and WeChat's answer comes back through WXEntryActivity as a success toast. QQ goes through the
 * SDK page, which closes when QQ reports a cancel. Each test gets a fresh sheet from openSheet,
 * which agrees privacy, sets up HttpCore and grants storage before showing it. nextStarted
 * consumes started intents in launch order, so each read takes the next launch.
 */
package com.dordeno.vivamini.sns.share;

import static com.dordeno.vivamini.user.UserTestSupport.await;
import static com.dordeno.vivamini.user.UserTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.share.SnsSdkShareActivity;
import com.dordeno.vivamini.app.wxapi.WXEntryActivity;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.sns.R;
import com.dordeno.vivamini.user.UserTestSupport;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kotlin.Unit;
import stubserver.StubServer;

/**
 * The share sheet as the mine list opens it for a saved video (ShareDialog), through the share
 * engine to the system chooser and to WeChat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    /**
     * Rebuilt before every test, so no sheet state carries from one test to the next.
     */
    private ShareDialog dialog;

    @BeforeClass
    public static void server() {
        // Runs once before any test in the class, so all tests talk to the same running server.
        StubServer.ensureStarted();
    }

    @Before
    public void openSheet() throws Exception {
        HomeTestSupport.agreePrivacy();
        UserTestSupport.networkInit();
        // Granted before the sheet is built, so the share actions run with storage access already
        // in place rather than going through a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProjectMine video = new ProjectMine();
        video.setId("9001");
        video.setTemplateId("0x0400700000000010");
        video.setVideoSrc("https://media.example/media/preview.mp4");
        video.setPosterSrc("https://media.example/media/cover.png");
        // The id 9001 is what every share link is later checked for, as "#/video/9001". The
        // callback returns Unit.INSTANCE because it is a Kotlin function type called from Java,
        // and it does nothing else.
        dialog = new ShareDialog(activity, video, null, null, site -> Unit.INSTANCE);
        dialog.show();
        // await idles the main looper until isShowing turns true and fails after 15 seconds, so
        // the clicks below only run against a shown sheet.
        await(dialog::isShowing);
    }

    @Test
    public void shareToMoreStartsTheChooserWithTheVideoLink() throws Exception {
        dialog.findViewById(R.id.flMore).performClick();

        Intent chooser = nextStarted();
        // A chooser carries the real send intent inside EXTRA_INTENT, which is unwrapped next.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text doubles as the assertion message, so a failure prints what was actually
        // sent.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("#/video/9001"));
    }

    @Test
    public void aWeChatShareReachesTheSdkAndWeChatsAnswerReachesTheSheet() throws Exception {
        // installWeChat registers the package with the signature the WeChat SDK reads, so the
        // click finds WeChat present.
        UserTestSupport.installWeChat();
        dialog.findViewById(R.id.flWechat).performClick();

        // The cover is downloaded, then the SDK page sends the link to WeChat.
        Intent sdkPage = nextStarted();
        assertEquals(SnsSdkShareActivity.class.getName(), sdkPage.getComponent().getClassName());
        // Building the SDK page from the captured intent plays the system's part, and its setup is
        // what starts the intent toward WeChat.
        Robolectric.buildActivity(SnsSdkShareActivity.class, sdkPage).setup();
        Intent toWeChat = nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // Rebuilding the request from the outgoing extras reads back exactly what the SDK put in
        // the intent.
        SendMessageToWX.Req request = new SendMessageToWX.Req(toWeChat.getExtras());
        assertEquals("美人出画", request.message.title);
        assertTrue(((WXWebpageObject) request.message.mediaObject).webpageUrl.contains("#/video/9001"));

        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        // errCode 0 is the WeChat SDK's success code; weChatAnswer wraps it the way WeChat
        // delivers a response to the entry activity.
        answer.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class, UserTestSupport.weChatAnswer(answer)).setup();

        String success = RuntimeEnvironment.getApplication().getString(R.string.sns_msg_share_success);
        // Retried because the answer reaches the sheet through posted main-thread work. The text
        // is read from the toast's custom view, through toast_text, not from the plain toast text.
        await(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && success.contentEquals(((TextView) toast.getView().findViewById(
                    com.dordeno.mobile.component.utils.R.id.toast_text)).getText());
        });
    }

    @Test
    public void aQqShareCancelledInQqClosesTheSdkPage() throws Exception {
        PackageInfo qq = new PackageInfo();
        // Only the package name is registered; unlike WeChat, no signature is set for QQ.
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        dialog.findViewById(R.id.flQQ).performClick();

        Intent sdkPage = nextStarted();
        assertEquals(SnsSdkShareActivity.class.getName(), sdkPage.getComponent().getClassName());
        SnsSdkShareActivity page = Robolectric.buildActivity(SnsSdkShareActivity.class, sdkPage).setup().get();
        // lastShare returns the most recent QQ share, so the test can answer it as QQ would, here
        // with a cancel.
        Tencent.lastShare().cancel();

        // Checked without idling the looper, so the page must start finishing directly in the
        // cancel callback.
        assertTrue(page.isFinishing());
    }
}
