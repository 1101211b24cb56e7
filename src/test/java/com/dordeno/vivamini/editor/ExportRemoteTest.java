/*
 * Drives ExportActivity through a make done on the stub server: the success path with its share
 * screen and template change, a failed upload and its retry, a refused make, and a make that never
 * ends. Each test sets the stub's behaviour through test-only calls before calling startExport,
 * because the activity is built and started inside that helper. The server is started once for the
 * class, and before each test the user has agreed to privacy, is signed in and holds storage
 * permissions. Tests read the stage from whichever fragment fills flContainer.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ExportFragment;
import com.dordeno.vivamini.editor.ui.ShareFragment;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

/**
 * Server make: the export screen uploads the photos, asks the server to make the video and
 * polls it until done; its failure, retry and timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportRemoteTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void user() throws Exception {
        HomeTestSupport.agreePrivacy();
        // Frames come with the clock (EditorTestSupport.await keeps it at real time's pace), so
        // the export's countdown runs as long as it would.
        ShadowChoreographer.setPaused(true);
        EditorTestSupport.signIn();
        EditorTestSupport.grantStorage();
    }

    /**
     * Builds the screen and runs it to resume with the template's listed extend, two fresh 720 by
     * 1280 photos and an empty sessionId.
     */
    private static ExportActivity startExport(String templateId) throws Exception {
        TemplateInfo template = EditorTestSupport.template(templateId, null);
        Intent intent = new Intent(EditorTestSupport.app(), ExportActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Arrays.asList(EditorTestSupport.photo("r1"), EditorTestSupport.photo("r2"))))
                .putExtra("title", "s6").putExtra("sessionId", "");
        return Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
    }

    /**
     * Returns null while no fragment is attached, which the instanceof checks treat as not yet
     * there.
     */
    private static Fragment shown(ExportActivity export) {
        return export.getSupportFragmentManager().findFragmentById(R.id.flContainer);
    }

    @Test
    public void theServerMakePolledUntilDoneOpensTheShareScreenWhoseChangeMakesTheNextTemplate() throws Exception {
        ExportActivity export = startExport("0x0400700000000012");
        EditorTestSupport.await(() -> shown(export) instanceof ShareFragment);

        ShareFragment share = (ShareFragment) shown(export);
        ProjectMine made = (ProjectMine) share.getArguments().getSerializable("projectMine");
        assertTrue(made.getVideoSrc().startsWith("https://media.example/api/editor/media/video?session="));
        // It heads the user's list on the mine tab, with its template's title.
        assertEquals(made.getId() + " 新年快乐", EditorTestSupport.mineListHead());
        ArrayList<String> uploaded = share.getArguments().getStringArrayList("imgUrls");
        assertEquals(2, uploaded.size());
        // The text after the first key= in an uploaded URL names the stored object; the stub's
        // object call reports whether it was stored.
        assertTrue(EditorTestSupport.stub("/stub/editor/object?key=" + uploaded.get(0).split("key=")[1]).get("stored").getAsBoolean());

        // The share screen offers the server's next template; changing makes it with the same
        // uploaded photos.
        View change = share.requireView().findViewById(R.id.ivChange);
        EditorTestSupport.await(() -> change.getVisibility() == View.VISIBLE);
        change.performClick();
        EditorTestSupport.await(() -> shown(export) instanceof ExportFragment);
        // The next template is read back from the activity's own intent, which the change updated.
        TemplateInfo next = (TemplateInfo) export.getIntent().getSerializableExtra("template");
        assertNotEquals("0x0400700000000012", next.getTemplateId());
        // The new make gets the same uploaded URLs rather than the two local photos.
        assertEquals(uploaded, shown(export).getArguments().getStringArrayList("imgUrls"));
        EditorTestSupport.await(() -> shown(export) instanceof ShareFragment);
    }

    @Test
    public void aFailedUploadOffersToMakeAgainAndTheRetrySucceeds() throws Exception {
        // A full storage makes the upload fail; the returned data is not needed.
        EditorTestSupport.stub("/stub/editor/storage?full=true");
        ExportActivity export = startExport("0x0400700000000016");
        EditorTestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals(export.getString(R.string.effect_made_error), ((TextView) retry.findViewById(R.id.tvMessage)).getText().toString());
        // Storage is freed before the retry so the second upload goes through.
        EditorTestSupport.stub("/stub/editor/storage?full=false");
        retry.findViewById(R.id.tvPositive).performClick();

        EditorTestSupport.await(() -> shown(export) instanceof ShareFragment);
        // The screen stayed open, unlike the refused make below.
        assertFalse(export.isFinishing());
    }

    @Test
    public void aMakeTheServerRefusesLeavesTheScreen() throws Exception {
        // With the make refused, the only outcome checked is that the screen finishes.
        EditorTestSupport.stub("/stub/editor/nextMake?status=-3");
        ExportActivity export = startExport("0x0400700000000016");
        EditorTestSupport.await(export::isFinishing);
    }

    @Test
    public void aMakeThatOutlastsTheCountdownTimesOut() throws Exception {
        EditorTestSupport.stub("/stub/editor/nextMake?status=0");
        ExportActivity export = startExport("0x0400700000000016");
        // The server took the make request; the make then never ends.
        EditorTestSupport.await(() -> {
            TextView percent = export.findViewById(R.id.tvProgress);
            // Two digits starting 5 to 9: 73% matches, while 8% and 100% do not.
            return percent != null && percent.getText().toString().trim().matches("([5-9][0-9])%");
        });
        // A second and a half of real time passes for background work, then the main clock jumps
        // 60 seconds, running every task due in that span, so the countdown's time passes at once.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        EditorTestSupport.await(export::isFinishing);
        assertNotNull(export);
    }
}
