/*
 * Tests the cartoon avatar screen, built with a picked photo path. The first test waits for the
 * style list, starts a make and waits for the result dialog. It checks through the stub server
 * that the stored picture has the photo's bytes. It then opens the history list through the
 * screen's for-result start, deletes the first entry after confirming, and checks the server total
 * drops by one. The second test forces a paid style the new user cannot afford, checks the charge
 * screen opens, destroys the avatar screen and refreshes coins, then checks nothing more is
 * started.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.adapter.CartoonSuggestAdapter;
import com.dordeno.vivamini.editor.ui.CartoonAvatarActivity;
import com.dordeno.vivamini.editor.ui.CartoonHistoryListActivity;
import com.dordeno.vivamini.editor.ui.SaveCartoonDialog;
import com.dordeno.vivamini.iap.biz.home.IapHalfActivity;
import com.dordeno.vivamini.router.iap.IIapService;
import com.dordeno.vivamini.router.service.BizServiceManager;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The cartoon avatar screen as the tip screen opens it with the picked photo; the
 * server makes the picture, which then heads the history list, where it is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonAvatarTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void aCartoonMadeOnTheServerIsShownAndListedInTheHistory() throws Exception {
        EditorTestSupport.signIn();
        String photo = EditorTestSupport.photo("face", 600, 800, 0xFF8899AA);
        Intent intent = new Intent(EditorTestSupport.app(), CartoonAvatarActivity.class).putExtra("path", photo);
        CartoonAvatarActivity avatar = Robolectric.buildActivity(CartoonAvatarActivity.class, intent).setup().get();
        RecyclerView styles = avatar.findViewById(R.id.rvSuggest);
        // Styles load asynchronously; once any are listed the start button must be enabled.
        EditorTestSupport.await(() -> styles.getAdapter().getItemCount() > 0);
        assertTrue(avatar.findViewById(R.id.tvStartMake).isEnabled());

        avatar.findViewById(R.id.rlStartMake).performClick();
        // Making runs on the server, so the test polls until the latest dialog is a showing
        // SaveCartoonDialog.
        EditorTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SaveCartoonDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        // The picture made follows the photo (the stand-in drawing service answers the upload).
        String made = EditorTestSupport.stub("/api/image/page?current=1&pageSize=1").getAsJsonArray("records")
                .get(0).getAsJsonObject().get("targetImage").getAsString();
        // Byte equality with the photo shows the stored picture is the uploaded file unchanged.
        assertArrayEquals(Files.readAllBytes(Paths.get(photo)), new URL(made.replace("https:", "http:")).openStream().readAllBytes());
        result.findViewById(R.id.rlClose).performClick();

        // The history button opens the list, which shows the new picture first.
        avatar.findViewById(R.id.tpCtoonList).performClick();
        ShadowActivity shadow = shadowOf(avatar);
        // The history list is started for a result, so the for-result queue is peeked until it has
        // an entry.
        EditorTestSupport.await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult open = shadow.getNextStartedActivityForResult();
        assertEquals(CartoonHistoryListActivity.class.getName(), open.intent.getComponent().getClassName());
        CartoonHistoryListActivity history = Robolectric.buildActivity(CartoonHistoryListActivity.class, open.intent).setup().get();
        RecyclerView list = history.findViewById(R.id.rv);
        // Both an item and a laid-out child are awaited, since getChildAt(0) below needs a row
        // view.
        EditorTestSupport.await(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        // The total before deleting is kept so the drop by one can be checked.
        int total = EditorTestSupport.stub("/api/image/page?current=1&pageSize=100").get("total").getAsInt();

        // Deleting asks first; the list is then read again, and with nothing left it closes.
        View first = list.getChildAt(0);
        first.findViewById(R.id.tvDeleteimg).performClick();
        // The result dialog may still be the latest one, so the wait excludes SaveCartoonDialog to
        // catch the delete confirmation.
        EditorTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof SaveCartoonDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        // stub can throw a checked exception, which the condition lambda cannot pass on, so it is
        // rethrown as AssertionError to fail the test.
        EditorTestSupport.await(() -> {
            try {
                return EditorTestSupport.stub("/api/image/page?current=1&pageSize=100").get("total").getAsInt() == total - 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Only when the deleted picture was the last one must the list finish with RESULT_OK; with
        // a total of 3 it drops to 2 and the list stays open.
        if (total == 1) {
            EditorTestSupport.await(history::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        }
    }

    @Test
    public void aClosedAvatarScreenNoLongerRetriesItsMakeOnACoinUpdate() throws Exception {
        EditorTestSupport.signIn();
        String photo = EditorTestSupport.photo("face", 600, 800, 0xFF8899AA);
        Intent intent = new Intent(EditorTestSupport.app(), CartoonAvatarActivity.class).putExtra("path", photo);
        ActivityController<CartoonAvatarActivity> controller = Robolectric.buildActivity(CartoonAvatarActivity.class, intent).setup();
        CartoonAvatarActivity avatar = controller.get();
        RecyclerView styles = avatar.findViewById(R.id.rvSuggest);
        EditorTestSupport.await(() -> styles.getAdapter().getItemCount() > 0);
        // A style that costs 10 coins, which the new user lacks: making it opens the charge page.
        TemplateInfo style = ((CartoonSuggestAdapter) styles.getAdapter()).getData().get(0);
        // The adapter's first style is changed in place before the click, so the make reads a
        // price of 10 coins with payment needed.
        style.setNeedPay("1");
        style.setVirtualCurrencyPrice(10);
        avatar.findViewById(R.id.rlStartMake).performClick();
        ShadowActivity shadow = shadowOf(avatar);
        // The charge screen starts after the coin check returns, so it is polled for.
        EditorTestSupport.await(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(IapHalfActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The user leaves the screen; a later coin update must not reopen the charge page for it.
        controller.pause().stop().destroy();
        BizServiceManager.getService(IIapService.class).refreshCoin();
        // Polls for up to three seconds in 50 ms steps, idling the main looper each time and
        // stopping early if anything starts; showing absence needs the full window.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end && shadow.peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertNull(shadow.peekNextStartedActivity());
    }
}
