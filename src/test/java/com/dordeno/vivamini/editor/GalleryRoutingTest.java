package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeno.base.tools.CompileWrongDialog;
import com.dordeno.vivamini.app.HomeTestSupport;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ImageEditActivity;
import com.dordeno.vivamini.editor.ui.StickerEditActivity;
import com.dordeno.vivamini.editor.ui.VideoEditActivity;
import com.dordeno.vivamini.flutter.Dart;
import com.dordeno.vivamini.flutter.FlutterPreviewActivity;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.StubServer;

/**
 * From a preview's "make" (try2made) through the picker's Done, the pick opens the screen
 * its template's layout asks for; a make the server fails comes back to the preview's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryRoutingTest {

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Before
    public void user() throws Exception {
        HomeTestSupport.agreePrivacy();
        EditorTestSupport.signIn();
        EditorTestSupport.grantStorage();
    }

    /**
     * The template's preview (or the quick make the main screen's gallery button opens) sends
     * try2made; the user ticks the newest file in the picker and taps Done. Returns what opened.
     */
    private static Intent pick(TemplateInfo template, boolean quickMake) throws Exception {
        // A launch within 350 ms of the last one is dropped as a double tap.
        Thread.sleep(400);
        Intent intent = new Intent(EditorTestSupport.app(), FlutterPreviewActivity.class)
                .putExtra("jumpType", quickMake ? "mini://template_suggest_preview" : "mini://templatepreview")
                .putExtra("template", quickMake ? null
                        : new Gson().fromJson(new Gson().toJson(template), com.dordeno.vivamini.model.TemplateInfo.class));
        FlutterPreviewActivity preview = Robolectric.buildActivity(FlutterPreviewActivity.class, intent).setup().get();
        new Dart().send("try2made:" + new Gson().toJson(template));
        EasyPhotosActivity picker = open(EasyPhotosActivity.class, EditorTestSupport.nextStarted(preview));
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) screen.getChildAt(1)).performItemClick(null, 0, 0);
        ViewGroup bar = (ViewGroup) screen.getChildAt(3);
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        return EditorTestSupport.nextStarted(preview);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void aPickOpensTheEditorItsTemplateLayoutAsksFor() throws Exception {
        // Layout 1 with cropping: the image editor, a frame per picture.
        String photo = EditorTestSupport.photo("g1");
        ImageEditActivity image = open(ImageEditActivity.class,
                pick(EditorTestSupport.template("0x0400700000000016", "{\"allowCropping\":true}"), true));
        assertEquals(Collections.singletonList(photo), image.getIntent().getStringArrayListExtra("paths"));
        assertEquals(1, ((FrameLayout) image.findViewById(R.id.flContainer)).getChildCount());

        // With stickers too: the sticker editor.
        open(StickerEditActivity.class, pick(EditorTestSupport.template("0x0400700000000016",
                "{\"allowCropping\":true,\"pasterConfig\":[{\"url\":\"https://media.example/media/sticker.0x4580000000000001.png\",\"rotationAngle\":0}]}"),
                false));

        // Layout 2 with video cropping: the video editor.
        EditorTestSupport.video("g2");
        open(VideoEditActivity.class, pick(EditorTestSupport.template("0x0400700000000010",
                "{\"videoCrop\":{\"open\":\"1\",\"duration\":\"3000\",\"cropRatio\":\"1\"}}"), false));
    }

    @Test
    public void aTemplateWithoutExtendPicksIntoTheExportScreen() throws Exception {
        EditorTestSupport.photo("g4");
        TemplateInfo template = EditorTestSupport.template("0x0400700000000016", null);
        template.setExtend(null);
        assertEquals(ExportActivity.class.getName(), pick(template, false).getComponent().getClassName());
    }

    @Test
    public void aMakeTheServerFailsComesBackToThePreviewsErrorDialog() throws Exception {
        EditorTestSupport.photo("g3");
        // The server finds the pictures may not fit (5100).
        EditorTestSupport.stub("/stub/editor/nextMake?status=-1&code=5100&message=dark");
        // Frames come with the clock, so the export's countdown runs as long as it would.
        ShadowChoreographer.setPaused(true);
        // Neither cropping nor stickers: the export screen, which makes on the server.
        ExportActivity export = open(ExportActivity.class, pick(EditorTestSupport.template("0x0400700000000016", null), false));

        FlutterPreviewActivity preview = open(FlutterPreviewActivity.class, EditorTestSupport.nextStarted(export));
        EditorTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CompileWrongDialog);
        assertTrue(((TextView) dialog.findViewById(com.dordeno.base.tools.R.id.tvMessage)).getText().toString().contains("dark"));

        // Going on makes again for that session with the same pictures.
        dialog.findViewById(com.dordeno.base.tools.R.id.tvContinue).performClick();
        ExportActivity again = open(ExportActivity.class, EditorTestSupport.nextStarted(preview));
        assertTrue(again.getIntent().getBooleanExtra("disablePretreatment", false));
    }
}
