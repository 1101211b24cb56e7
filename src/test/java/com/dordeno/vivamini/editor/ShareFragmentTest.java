package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ShareFragment;
import com.peltebex.plugin.retrofit.download.DownloadTask;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.StubServer;

/**
 * J16: the share screen as the mine tab opens it for a video made before (share mode of the export
 * screen): it plays and saves the video and shares its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFragmentTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void aVideoFromMyListIsSavedAndItsLinkShared() throws Exception {
        EditorTestSupport.signIn();
        EditorTestSupport.grantStorage();
        ProjectMine video = new ProjectMine();
        video.setId("5901");
        video.setIntId(5901L);
        video.setVideoSrc("https://media.example/api/editor/media/video?session=mine5901");
        video.setPosterSrc("https://media.example/media/cover.png");
        Intent intent = new Intent(EditorTestSupport.app(), ExportActivity.class)
                .putExtra("template", EditorTestSupport.template("0x0400700000000013", null))
                .putExtra("projectMine", (java.io.Serializable) video);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        EditorTestSupport.await(() -> export.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ShareFragment);
        ShareFragment share = (ShareFragment) export.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        View root = share.requireView();

        // A video of one's own offers "make again" rather than another template.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvRemake).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ivChange).getVisibility());
        TextView state = root.findViewById(R.id.tvDownLoadState);
        EditorTestSupport.await(() -> export.getString(R.string.saved_and_share).contentEquals(state.getText()));
        // Saved into the app's folder of the gallery.
        assertTrue(new File(DownloadTask.TaskRegistry.getDownloadDir(), "video").isFile());

        root.findViewById(R.id.flMore).performClick();
        Intent shared = EditorTestSupport.nextStarted(export);
        Intent sent = Intent.ACTION_CHOOSER.equals(shared.getAction())
                ? shared.getParcelableExtra(Intent.EXTRA_INTENT) : shared;
        assertTrue(String.valueOf(sent.getExtras()), String.valueOf(sent.getStringExtra(Intent.EXTRA_TEXT)).contains("#/video/5901"));
    }
}
