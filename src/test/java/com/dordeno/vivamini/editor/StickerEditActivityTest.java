/*
 * Drives the sticker editor under Robolectric for one picture and one sticker. openWithOneSticker
 * builds the intent from a template whose extend JSON lists a single paster, lets setup's delayed
 * work run, and waits until that sticker's view is on screen. The first test presses make and
 * checks the ExportActivity intent: the sticker list, the sticker's centre and the rendered
 * picture's size. The second test feeds hand-built touch events from touch into the sticker view
 * and checks how far it moved.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.dordeno.vivamini.bean.StickerInfoBean;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.StickerEditActivity;
import com.dordeno.vivamini.editor.widget.StickerView;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The sticker editor as the gallery opens it for a picture; "make" renders the picture at the
 * template's 720x1280 and hands it to the export with the stickers as placed.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerEditActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void makeHandsThePictureAndThePlacedStickersToTheExport() throws Exception {
        StickerEditActivity editor = openWithOneSticker("bg", "s4", "r4");

        editor.findViewById(R.id.tvMake).performClick();
        // await polls until a start is queued; peekNextStartedActivity leaves the intent in place,
        // so getNextStartedActivity on the next line can take it.
        EditorTestSupport.await(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent export = shadowOf(editor).getNextStartedActivity();
        assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
        // One entry is expected because the template's pasterConfig holds exactly one paster.
        ArrayList<StickerInfoBean> stickers = export.getParcelableArrayListExtra("stickerList");
        assertEquals(1, stickers.size());
        // The name matches the id inside the paster url given in openWithOneSticker.
        assertEquals("0x4580000000000001", stickers.get(0).getUniqueStickerName());
        // The sticker starts centred on the template's frame.
        assertEquals(360f, stickers.get(0).getmCenterPosX(), 20f);
        assertEquals(640f, stickers.get(0).getmCenterPosY(), 20f);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header: it returns no bitmap but
        // fills outWidth and outHeight.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(export.getStringArrayListExtra("paths").get(0), size);
        assertEquals(720, size.outWidth);
        assertEquals(1280, size.outHeight);
        // Handing off to the export also finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aDragAfterAPinchMovesTheStickerOnlyAsFarAsTheFinger() throws Exception {
        StickerEditActivity editor = openWithOneSticker("bg2", "s5", "r5");
        FrameLayout frame = editor.findViewById(R.id.flContainer);
        // The sticker is the last child of the frame, the same view openWithOneSticker waited for.
        StickerView sticker = (StickerView) frame.getChildAt(frame.getChildCount() - 1);
        // Taken before any touch, so the final assertion measures only what these events moved.
        float before = sticker.getTranslationX();

        // Two fingers pinch (the first one moving 20 px), the second lifts, the first drags 10 px.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 500));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 300, 500, 400, 600));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 320, 500, 420, 600));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 320, 500, 420, 600));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 325, 500));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 335, 500));

        // Only the 10 px from 325 to 335 may show: the 20 px the first finger moved during the
        // pinch and the 5 px step from 320 to 325 on the first move after the lift must not be
        // added.
        assertEquals(before + 10f, sticker.getTranslationX(), 0.01f);
    }

    /** The sticker editor as the gallery opens it for a picture, once its one sticker is placed. */
    private static StickerEditActivity openWithOneSticker(String photo, String title, String sessionId) throws Exception {
        // The extend JSON allows cropping and lists one paster, with its url and a rotation of 0;
        // that entry becomes the one sticker the tests expect.
        TemplateInfo template = EditorTestSupport.template("0x0400700000000012",
                "{\"allowCropping\":true,\"pasterConfig\":[{\"url\":\"https://media.example/media/sticker.0x4580000000000001.png\",\"rotationAngle\":0}]}");
        Intent intent = new Intent(EditorTestSupport.app(), StickerEditActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Collections.singletonList(EditorTestSupport.photo(photo))))
                .putExtra("title", title).putExtra("sessionId", sessionId)
                .putExtra("videoThumb", false);
        StickerEditActivity editor = Robolectric.buildActivity(StickerEditActivity.class, intent).setup().get();
        // Advances the paused main looper by 300 ms so tasks posted with a delay during setup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        FrameLayout frame = editor.findViewById(R.id.flContainer);
        // The sticker view appears after setup, so the test waits until the frame's last child is
        // a StickerView.
        EditorTestSupport.await(() -> frame.getChildAt(frame.getChildCount() - 1) instanceof StickerView);
        return editor;
    }

    /** A touch with one finger per x, y pair. */
    private static MotionEvent touch(int action, float... xy) {
        // Coordinates come in x, y pairs; an odd trailing value is dropped by the integer
        // division, so 4 values give 2 pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            pointers[i] = new MotionEvent.PointerProperties();
            // Ids equal the array position, so pointer index 1 in the action bits refers to id 1.
            pointers[i].id = i;
            pointers[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time, event time and meta state are 0 and both precisions 1; only the action,
        // pointer count, pointers and coordinates vary between calls.
        return MotionEvent.obtain(0, 0, action, count, pointers, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }
}
