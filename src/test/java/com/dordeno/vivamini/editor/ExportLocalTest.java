package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.base.tools.ValueHolder;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ShareFragment;
import com.huantansheng.easyphotos.utils.video.VideoUtils;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * Local make: the export screen downloads and installs the template, makes the video on the
 * engine, uploads and publishes it, then shows the share screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportLocalTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void aLocalTemplateWithTwoPhotosEndsAsAPublishedMp4OnTheShareScreen() throws Exception {
        EditorTestSupport.signIn();
        // Opened from the template's own preview page, not the quick-make page (2) or a coin page (3).
        ValueHolder.INSTANCE.setValue(null);
        EditorTestSupport.grantStorage();
        TemplateInfo template = EditorTestSupport.template("0x0400700000000011", null);
        Intent intent = new Intent(EditorTestSupport.app(), ExportActivity.class)
                .putExtra("template", template)
                .putExtra("paths", new ArrayList<>(Arrays.asList(EditorTestSupport.photo("e1"), EditorTestSupport.photo("e2"))))
                .putExtra("title", "s5").putExtra("sessionId", "r5");
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();

        TreeSet<Integer> progress = new TreeSet<>();
        EditorTestSupport.await(() -> {
            Fragment shown = export.getSupportFragmentManager().findFragmentById(R.id.flContainer);
            TextView percent = export.findViewById(R.id.tvProgress);
            if (percent != null && percent.getText().toString().trim().endsWith("%")) {
                progress.add(Integer.parseInt(percent.getText().toString().trim().replace("%", "")));
            }
            return shown instanceof ShareFragment;
        });

        // Progress was shown as it rose, up to the upload's band (80..99).
        assertTrue(progress.toString(), progress.size() >= 2 && progress.last() >= 80 && progress.last() < 100);
        assertTrue(TemplateApi.isTemplateExists(TemplateApi.ttidHexToLong("0x0400700000000011")));
        ShareFragment share = (ShareFragment) export.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        File video = new File(share.getArguments().getString("localFilePath"));
        assertTrue(video.getName().endsWith(".mp4"));
        assertEquals(720, VideoUtils.getSize(video.getPath()).getWidth());
        assertEquals(1280, VideoUtils.getSize(video.getPath()).getHeight());
        // Two photos of 3 s each.
        assertEquals(6000, VideoUtils.getDuration(video.getPath()));
        // Without VIP the watermark is drawn over the video.
        assertTrue(new String(Files.readAllBytes(video.toPath()), StandardCharsets.ISO_8859_1)
                .contains("jallarix/watermark/watermark.png"));
        ProjectMine published = (ProjectMine) share.getArguments().getSerializable("projectMine");
        assertNotNull(published.getId());
        assertTrue(published.getVideoSrc().startsWith("https://media.example/api/oss/object?key=upload/"));
        // It heads the user's list on the mine tab, with its template's title.
        assertEquals(published.getId() + " " + template.getTitle(), EditorTestSupport.mineListHead());
        // The use goes up by the template's product id and counts for the template.
        assertTrue(StubHttp.waitFor("/api/templateLog/listUseLogTopN?productId=15&limitCount=20",
                body -> body.contains("0x0400700000000011")).contains("0x0400700000000011"));
    }
}
