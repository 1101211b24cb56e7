package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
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
 * The share screen as the mine tab opens it for a video made before (share mode of the export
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
        ExportActivity export = openMyVideo(5901, "https://media.example/api/editor/media/video?session=mine5901");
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

        // Kuaishou takes the saved video itself through ACTION_SEND, on a system that refuses a
        // media row named by its path. (The download folder is fixed once per process, under the
        // storage root of the first test in this JVM, so the file provider may give no uri here.)
        Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        ComponentName kuaishou = new ComponentName("com.smile.gifmaker", "com.smile.gifmaker.ShareActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(export.getPackageManager()).addActivityIfNotPresent(kuaishou);
        shadowOf(export.getPackageManager()).addIntentFilterForActivity(kuaishou, filter);
        root.findViewById(R.id.flQuaiShou).performClick();
        Intent sentVideo = EditorTestSupport.nextStarted(export);
        assertEquals(kuaishou, sentVideo.getComponent());
        assertEquals(Intent.ACTION_SEND, sentVideo.getAction());
        assertTrue(sentVideo.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aVideoGoneFromTheServerIsNotShownAsSaved() throws Exception {
        ExportActivity export = openMyVideo(5902, "https://media.example/api/editor/media/gone5902");
        ShareFragment share = (ShareFragment) export.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        TextView state = share.requireView().findViewById(R.id.tvDownLoadState);

        String failed = export.getString(R.string.video_auto_downloading, 0) + "%";
        String saved = export.getString(R.string.saved_and_share);
        EditorTestSupport.await(() -> failed.contentEquals(state.getText()) || saved.contentEquals(state.getText()));
        assertEquals(failed, state.getText().toString());
        assertFalse(new File(DownloadTask.TaskRegistry.getDownloadDir(), "gone5902").exists());
    }

    /** The share screen as the mine tab opens it for one of the signed-in user's videos. */
    private static ExportActivity openMyVideo(long id, String videoSrc) throws Exception {
        EditorTestSupport.signIn();
        EditorTestSupport.grantStorage();
        ProjectMine video = new ProjectMine();
        video.setId(String.valueOf(id));
        video.setIntId(id);
        video.setVideoSrc(videoSrc);
        video.setPosterSrc("https://media.example/media/cover.png");
        Intent intent = new Intent(EditorTestSupport.app(), ExportActivity.class)
                .putExtra("template", EditorTestSupport.template("0x0400700000000013", null))
                .putExtra("projectMine", (java.io.Serializable) video);
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        EditorTestSupport.await(() -> export.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ShareFragment);
        return export;
    }

    /** MediaStore as Android 10 and later answer an app: no row names a file by its path. */
    public static class RefusingMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            throw new IllegalArgumentException("Mutation of _data is not allowed.");
        }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
