/*
 * Opens the image editor with a template that allows cropping to a 0.75 ratio and two camera
 * photos, taps make and checks the ExportActivity intent that follows: the photos are replaced by
 * new snapshot files under the app's zoomimg folder, each 720 pixels wide and about 960 high, the
 * title passes through and the editor finishes.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ImageEditActivity;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The image editor as the gallery opens it; "make" hands the framed snapshots to the export.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void makeHandsTheSnapshotsToTheExport() throws Exception {
        TemplateInfo template = EditorTestSupport.template("0x0400700000000012", "{\"allowCropping\":true,\"croppingRatio\":0.75}");
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(EditorTestSupport.photo("p1"), EditorTestSupport.photo("p2")));
        Intent intent = new Intent(EditorTestSupport.app(), ImageEditActivity.class)
                .putExtra("template", template).putExtra("paths", new ArrayList<>(picked))
                .putExtra("title", "s2").putExtra("sessionId", "r2");
        ActivityController<ImageEditActivity> controller = Robolectric.buildActivity(ImageEditActivity.class, intent).setup();
        ImageEditActivity editor = controller.get();
        // Runs half a second of posted main-thread work before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        editor.findViewById(R.id.tvMake).performClick();
        // Runs what the tap posted, so the started intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // Returns and removes the next intent the editor started.
        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        ArrayList<String> shots = export.getStringArrayListExtra("paths");
        assertEquals(2, shots.size());
        for (int i = 0; i < 2; i++) {
            // Each path is a new file, not the picked photo.
            assertNotEquals(picked.get(i), shots.get(i));
            assertTrue(shots.get(i).startsWith(new File(editor.getFilesDir(), "zoomimg").getPath()));
            // A JPEG 720 px wide in the frame's 3:4 shape.
            Bitmap shot = BitmapFactory.decodeFile(shots.get(i));
            assertEquals(720, shot.getWidth());
            // A ratio of 0.75 gives 720 / 0.75 = 960; the delta of 10 allows for rounding.
            assertEquals(960, shot.getHeight(), 10);
        }
        assertEquals("s2", export.getStringExtra("title"));
        // The editor closes itself once it hands off.
        assertTrue(editor.isFinishing());
    }
}
