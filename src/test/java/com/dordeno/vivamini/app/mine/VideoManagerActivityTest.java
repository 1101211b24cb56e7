/*
 * Checks the screen that lists videos saved on the device. Each test writes small files into the
 * app's files directory and inserts matching project rows into the local database, then starts the
 * activity and waits for its adapter to fill. The first test checks newest-first order, then ticks
 * a row, confirms the delete dialog and checks the row is gone from both the list and the
 * database. The second saves twelve rows and checks that scrolling to the end of the first ten
 * loads the rest.
 */
package com.dordeno.vivamini.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.app.adapter.VideoManagerAdpter;
import com.dordeno.vivamini.app.ui.VideoManagerActivity;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.vivamini.database.GreenDaoHelper;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VideoManagerActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /**
     * Writes a three-byte file under the given name and stores a project row pointing at it, so
     * each list entry has a real file behind it; the title equals the file name, which is what the
     * assertions compare.
     */
    private static ProjectMine saved(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        ProjectMine project = new ProjectMine();
        project.setLocalUrl(file.getAbsolutePath());
        project.setTitle(name);
        project.setTemplateId("1203");
        // Rows are inserted in call order; the first test expects the later call to be listed
        // first.
        GreenDaoHelper.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getProjectMineDao().insert(project);
        return project;
    }

    /** The videos saved on the device are listed; the checked one is deleted after confirming. */
    @Test
    public void listsLocalVideosAndDeletesTheCheckedOne() throws Exception {
        saved("first.mp4");
        saved("second.mp4");
        VideoManagerActivity activity = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvData);
        VideoManagerAdpter adapter = (VideoManagerAdpter) list.getAdapter();
        // The adapter fills off the main thread, so its size is polled instead of being read right
        // after setup.
        assertTrue(StubHttp.until(() -> adapter.getData().size() == 2));
        // Newest first.
        assertEquals("second.mp4", adapter.getData().get(0).getTitle());

        // A RecyclerView has no view holders until it is measured and laid out, so without this
        // pass findViewHolderForAdapterPosition(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivChecked).performClick();
        assertTrue(adapter.getData().get(0).isChecked());

        activity.findViewById(R.id.rlDelete).performClick();
        // Idling the main looper lets the confirm dialog posted by the delete button be shown
        // before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tvPositive).performClick();

        // Deletion finishes asynchronously; the single database row left afterwards shows the
        // delete reached storage and not only the list.
        assertTrue(StubHttp.until(() -> adapter.getData().size() == 1));
        assertEquals("first.mp4", adapter.getData().get(0).getTitle());
        assertEquals(1, GreenDaoHelper.getInstance(RuntimeEnvironment.getApplication()).getDaoSession()
                .getProjectMineDao().loadAll().size());
    }

    /** Reaching the end of the first page's rows lists the next page. */
    @Test
    public void reachingTheEndListsTheNextPage() throws Exception {
        // Twelve rows against a first page of ten (the wait below expects 10) leave two rows for a
        // second page, and clip0, saved earliest, comes last.
        for (int i = 0; i < 12; i++) {
            saved("clip" + i + ".mp4");
        }
        VideoManagerActivity activity = Robolectric.buildActivity(VideoManagerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvData);
        VideoManagerAdpter adapter = (VideoManagerAdpter) list.getAdapter();
        assertTrue(StubHttp.until(() -> adapter.getData().size() == 10));

        // A 400-pixel height fits only a few rows, so the last loaded row starts off screen;
        // idleFor lets the work posted by the first layout run.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // scrollToPosition only requests a layout, so the list is measured and laid out again to
        // bring the last row on screen, which is what makes it load the next page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        // The oldest video is on the second page.
        assertTrue(StubHttp.until(() -> adapter.getData().stream().anyMatch(p -> "clip0.mp4".equals(p.getTitle()))));
    }
}
