package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ImageEditActivity;
import com.dordeno.vivamini.editor.ui.StickerEditActivity;
import com.dordeno.vivamini.editor.ui.VideoEditActivity;
import com.dordeno.vivamini.router.editor.EditorRouter;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J11: what the gallery hands the editor router after a pick, and where each route opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryRoutingTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void twoPickedPhotosOpenTheImageEditorWithOneFrameEach() throws Exception {
        TemplateInfo template = EditorTestSupport.template("0x0400700000000012", "{\"allowCropping\":true}");
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(EditorTestSupport.photo("a"), EditorTestSupport.photo("b")));
        FragmentActivity gallery = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        assertTrue(EditorRouter.openEditor(gallery, template, picked, "s1", null));

        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImageEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(picked, next.getStringArrayListExtra("paths"));
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, next).setup().get();
        assertEquals(2, ((FrameLayout) editor.findViewById(R.id.flContainer)).getChildCount());
        assertEquals(2, ((RecyclerView) editor.findViewById(R.id.rvImg)).getAdapter().getItemCount());
    }

    @Test
    public void eachRouteOpensItsEditor() throws Exception {
        TemplateInfo template = EditorTestSupport.template("0x0400700000000010", null);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(EditorTestSupport.photo("c")));
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);

        EditorRouter.openEditorFromGallery(from, template, paths, "s", null);
        assertEquals(VideoEditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The sticker editor answers its caller (request 1010).
        EditorRouter.openEditorForResult(from, template, paths, "s", null, false);
        ShadowActivity.IntentForResult sticker = shadow.getNextStartedActivityForResult();
        assertEquals(StickerEditActivity.class.getName(), sticker.intent.getComponent().getClassName());
        assertEquals(1010, sticker.requestCode);

        // After the video editor: stickers go on to the sticker editor on the video's frame, the
        // rest to the export.
        EditorRouter.startEditor(from, template, paths, "s", null, true);
        Intent onFrame = shadow.getNextStartedActivityForResult().intent;
        assertEquals(StickerEditActivity.class.getName(), onFrame.getComponent().getClassName());
        assertTrue(onFrame.getBooleanExtra("videoThumb", false));
        EditorRouter.startEditor(from, template, paths, "s", null, null);
        assertEquals(ExportActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Going on after the server's "pictures may not fit" (5100) makes again for that session
        // without pretreatment; a first make does pretreat.
        EditorRouter.goEditorPage(from, template, paths, "s", "session-7");
        Intent again = shadow.getNextStartedActivity();
        assertEquals("session-7", again.getStringExtra("sessionId"));
        assertTrue(again.getBooleanExtra("disablePretreatment", false));
        EditorRouter.goEditorPage(from, template, paths, "s", null);
        assertFalse(shadow.getNextStartedActivity().getBooleanExtra("disablePretreatment", true));
    }
}
