/*
 * Exercises VideoEditActivity under Robolectric with templates whose extend JSON turns videoCrop
 * on with a window length in milliseconds and cropRatio 1. The first test presses the make control
 * and inspects the clip passed to ExportActivity: where it was written, its length and its shape.
 * The second checks that a template with a null id still shows the trim prompt. The third feeds
 * the metadata retriever a frame for every millisecond, waits for the thumbnail list to fill, then
 * scrolls it in steps and checks the scroll offset adds up.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Size;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.VideoEditActivity;
import com.huantansheng.easyphotos.utils.video.VideoUtils;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The video editor as the gallery opens it for a picked video; "make" trims the template's
 * window out of the video, crops it to the template's shape on the engine and hands the clip on.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void makeExportsTheTrimWindowCroppedAndOpensTheExport() throws Exception {
        // duration 3000 ms is what the prompt shows as 3 seconds; cropRatio 1 is the square the
        // clip is checked for.
        TemplateInfo template = EditorTestSupport.template("0x0400700000000010",
                "{\"videoCrop\":{\"open\":\"1\",\"duration\":\"3000\",\"cropRatio\":\"1\"}}");
        String video = EditorTestSupport.video("clip");
        Intent intent = new Intent(EditorTestSupport.app(), VideoEditActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Collections.singletonList(video)))
                .putExtra("title", "s3").putExtra("sessionId", "r3");
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        // Lets tasks posted with a delay during setup run before tvDescripe is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(editor.getString(R.string.need_seconds_video_move_to_cut, 3),
                ((TextView) editor.findViewById(R.id.tvDescripe)).getText().toString());

        // Clicking this view starts the make flow; the export intent appears only once the clip is
        // written, hence the wait below.
        editor.findViewById(R.id.actLoginPhoneLayout).performClick();
        EditorTestSupport.await(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        String clip = export.getStringArrayListExtra("paths").get(0);
        // The clip must be written under the app's files directory, in makevideo.
        assertTrue(clip.startsWith(new File(editor.getFilesDir(), "makevideo").getPath()));
        // The template's 3 s window of the 5 s video, cropped square out of the 720x1280 frame.
        assertEquals(3000, VideoUtils.getDuration(clip));
        Size size = VideoUtils.getSize(clip);
        // Width and height may differ by up to 8 px and still count as square.
        assertEquals(size.getWidth(), size.getHeight(), 8);
        assertTrue(size.getWidth() > 0 && size.getWidth() <= 720);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aTemplateWithoutAnIdStillOpensTheEditor() throws Exception {
        TemplateInfo template = EditorTestSupport.template("0x0400700000000010",
                "{\"videoCrop\":{\"open\":\"1\",\"duration\":\"3000\",\"cropRatio\":\"1\"}}");
        // Only the id is removed; the extend is the same as above, so the prompt must still read 3
        // seconds.
        template.setTemplateId(null);
        Intent intent = new Intent(EditorTestSupport.app(), VideoEditActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Collections.singletonList(EditorTestSupport.video("clip"))));
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(editor.getString(R.string.need_seconds_video_move_to_cut, 3),
                ((TextView) editor.findViewById(R.id.tvDescripe)).getText().toString());
    }

    @Test
    public void theTrimOffsetCountsThumbnailsThatScrolledIntoView() throws Exception {
        // A 1 s window over the 5 s video: 30 thumbnails, far wider than the screen.
        TemplateInfo template = EditorTestSupport.template("0x0400700000000010",
                "{\"videoCrop\":{\"open\":\"1\",\"duration\":\"1000\",\"cropRatio\":\"1\"}}");
        String video = EditorTestSupport.video("clip");
        // The thumbnails are the video's frames, which the decoder finds at every millisecond.
        Bitmap frame = Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888);
        // 5000 frames, one per millisecond of the 5 s video; ms * 1000 gives the microsecond time
        // that frame lookups use.
        for (long ms = 0; ms < 5000; ms++) {
            ShadowMediaMetadataRetriever.addFrame(video, ms * 1000, frame);
        }
        Intent intent = new Intent(EditorTestSupport.app(), VideoEditActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Collections.singletonList(video)));
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        RecyclerView timeline = editor.findViewById(R.id.rcThumbnail);
        // Scrolling waits until the adapter reports 32 items, so the list is full before the drag.
        EditorTestSupport.await(() -> timeline.getAdapter().getItemCount() == 32);

        // Dragged along in steps, with no new layout pass, past the thumbnails first shown.
        for (int i = 0; i < 10; i++) {
            // Ten calls of 60 px each, with no layout pass in between.
            timeline.scrollBy(60, 0);
        }
        // 10 x 60 = 600: the offset must also count thumbnails that only came into view during the
        // scroll.
        assertEquals(600, timeline.computeHorizontalScrollOffset());
    }
}
