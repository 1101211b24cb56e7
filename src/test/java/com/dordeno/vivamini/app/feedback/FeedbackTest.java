/*
 * Follows the feedback flow from the mine tab's service button against StubServer: the tap starts
 * FeedbackDetailAct, which with no history starts FeedbackCateAct, and the question picked there
 * becomes a work order listed under the device id. Each test first waits for the device id, since
 * the stub's issues query is keyed by it. Started activities are read from the Robolectric
 * application's queue and built by hand, because Robolectric only records them. StubHttp.until and
 * waitFor poll while idling the main looper, so background replies get delivered.
 */
package com.dordeno.vivamini.app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.moblie.component.feedback.cate.FeedbackCateAct;
import com.dordeno.moblie.component.feedback.detail.FeedbackDetailAct;
import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.app.ui.MainActivity;
import com.dordeno.vivamini.router.device.DeviceUserRouter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.dordeno.vivamini.app.HomeTestSupport;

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
 * Feedback from the mine page's service button (the config sends it to the in-app support
 * chat): with no history the chat asks for a question; the chosen question opens a work order.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /**
     * Starts the shared stub server once, before any test in the class.
     */
    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void serviceButtonOpensTheChatAndTheChosenQuestionOpensAWorkOrder() throws Exception {
        // Work orders belong to the device, which logs in at start.
        assertTrue(StubHttp.until(() -> DeviceUserRouter.getDeviceId() != null));
        // Kept for the issues query at the end of the test.
        String device = DeviceUserRouter.getDeviceId();

        Intent chat = tapServiceOnTheMineTab();
        assertEquals(FeedbackDetailAct.class.getName(), chat.getComponent().getClassName());

        // Building the chat screen with no history makes it start the question screen; a one-slot
        // array lets the lambda below store that intent, since a lambda cannot assign a local
        // variable.
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        Intent[] questions = new Intent[1];
        assertTrue(StubHttp.until(() -> (questions[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(FeedbackCateAct.class.getName(), questions[0].getComponent().getClassName());

        FeedbackCateAct cate = Robolectric.buildActivity(FeedbackCateAct.class, questions[0]).setup().get();
        // The list counts 5 items once loaded: one title row plus the server's four questions.
        RecyclerView list = cate.findViewById(com.dordeno.moblie.component.feedback.R.id.recyclerView);
        // The title row and the server's four questions.
        assertTrue(StubHttp.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5));

        // The extras FeedbackCateAct returns for a pick: question text, type 1 and id 2; the work
        // order on the server must then carry issueTypeId 2.
        Intent chosen = new Intent()
                .putExtra("result_param_question_text", "会员与支付")
                .putExtra("result_param_question_type", 1)
                .putExtra("result_param_question_id", 2);
        // Delivers the pick to the chat screen as if the question screen had finished with
        // RESULT_OK for the request questions[0].
        shadowOf(detail).receiveResult(questions[0], Activity.RESULT_OK, chosen);

        // Re-reads the device's issue list, up to 20 s, until the question text appears; the id
        // check then runs on that body.
        String issues = StubHttp.waitFor("/stub/feedback/issues?duiddigest=" + device, body -> body.contains("会员与支付"));
        assertTrue(issues, issues.contains("\"issueTypeId\":2"));
    }

    @Test
    public void aLineSentWhileTheWorkOrderOpensGoesToThatWorkOrder() throws Exception {
        assertTrue(StubHttp.until(() -> DeviceUserRouter.getDeviceId() != null));
        String device = DeviceUserRouter.getDeviceId();

        Intent chat = tapServiceOnTheMineTab();
        FeedbackDetailAct detail = Robolectric.buildActivity(FeedbackDetailAct.class, chat).setup().get();
        // The history is loaded.
        assertTrue(StubHttp.until(() -> detail.findViewById(com.dordeno.moblie.component.feedback.R.id.recyclerView).getVisibility() == View.VISIBLE));

        // Takes the same text, type and id as the extras in the first test.
        detail.dataCenter.onCategoryPageResult("会员与支付", 1, 2);
        // Sent at once, before the work order of the question has been opened.
        detail.dataCenter.sendText("扣款后没有会员");

        String issues = StubHttp.waitFor("/stub/feedback/issues?duiddigest=" + device, body -> body.contains("扣款后没有会员"));
        assertTrue(issues, issues.contains("扣款后没有会员"));
        // Every issue that holds the sent line must also hold the question text, so the line was
        // filed under the new work order and not another one.
        for (JsonElement issue : JsonParser.parseString(issues).getAsJsonObject().getAsJsonArray("data")) {
            if (issue.toString().contains("扣款后没有会员")) {
                assertTrue(issues, issue.toString().contains("会员与支付"));
            }
        }
    }

    @Test
    public void aRotationWhileThePickDialogShowsClosesTheDialog() throws Exception {
        assertTrue(StubHttp.until(() -> DeviceUserRouter.getDeviceId() != null));
        // Storage permission is granted before the upload tap, which is then expected to show the
        // pick dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FeedbackDetailAct> controller =
                Robolectric.buildActivity(FeedbackDetailAct.class, tapServiceOnTheMineTab()).setup();
        controller.get().dataCenter.onCategoryPageResult("会员与支付", 1, 2);
        // Taps in the first 500 ms of the screen are dropped.
        Thread.sleep(600);
        controller.get().findViewById(com.dordeno.moblie.component.feedback.R.id.btnUpload).performClick();
        assertTrue(StubHttp.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("fbk_gallery_pick_dialog") != null));

        // Destroys and rebuilds the activity as a configuration change does; controller.get() then
        // returns the new instance, whose fragment manager must lose the dialog.
        controller.recreate();

        assertTrue(StubHttp.until(() -> controller.get().getSupportFragmentManager().findFragmentByTag("fbk_gallery_pick_dialog") == null));
    }

    /** Taps the mine tab's service button; returns the screen it starts. */
    private static Intent tapServiceOnTheMineTab() throws Exception {
        // The isMine extra opens MainActivity on its mine tab.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isMine", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        main.findViewById(R.id.ivService).performClick();
        // One-slot array so the polling lambda can hand back the started intent.
        Intent[] chat = new Intent[1];
        assertTrue(StubHttp.until(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        return chat[0];
    }
}
