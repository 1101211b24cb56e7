/*
 * Checks MainActivity's mine tab, opened with isMine and made visible. Logged in through
 * MineTestSupport, the user's videos added on the stub server are listed, one opens on
 * ExportActivity's share screen and another is deleted after a confirm dialog; logged out, the
 * empty state and the login prompt show. The @After hook logs out, so every test starts without a
 * user, and MineTestSupport.login also logs out first.
 */
package com.dordeno.vivamini.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivamini.app.MineTestSupport;
import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.app.ui.MainActivity;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ShareFragment;
import com.dordeno.vivamini.bean.ProjectMine;
import com.dordeno.mobile.platform.ucenter.UserCenter;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The mine tab of the main screen (MainActivity with isMine) for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @After
    public void logout() {
        UserCenter.logout();
    }

    private static MainActivity openMineTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isMine", true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /**
     * Counts only items of view type 0; the assertions compare sizes alone, so a null per row is
     * enough. Any adapter other than ProjectMineAdapter yields an empty list.
     */
    private static List<ProjectMine> rows(RecyclerView list) {
        List<ProjectMine> rows = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter instanceof ProjectMineAdapter) {
            ProjectMineAdapter mine = (ProjectMineAdapter) adapter;
            for (int i = 0; i < mine.getItemCount(); i++) {
                if (mine.getItemViewType(i) == 0) {
                    rows.add(null);
                }
            }
        }
        return rows;
    }

    /**
     * The user's videos are listed with their short id, a refused one with its remake button;
     * deleting one removes it on the server and in the list.
     */
    @Test
    public void loggedInUsersVideosShowAndDeletingOneRemovesIt() throws Exception {
        long uid = MineTestSupport.login("13900001001");
        // The first video added, with status -3, is the refused one; with the newest listed first
        // it ends at row 3, below the date header and the two later videos.
        StubHttp.get("/stub/video/add?uid=" + uid + "&templateId=0x0400700000000012&status=-3");
        StubHttp.get("/stub/video/add?uid=" + uid + "&templateId=0x0400700000000010&status=2");
        StubHttp.get("/stub/video/add?uid=" + uid + "&templateId=0x0400700000000011&status=2");

        MainActivity activity = openMineTab();
        RecyclerView list = activity.findViewById(R.id.rvData);
        TextView shortId = activity.findViewById(R.id.tvId);
        // The short id reads "ID:" followed by exactly eight digits.
        assertTrue(StubHttp.until(() -> rows(list).size() == 3 && shortId.getText().toString().matches("ID:\\d{8}")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlRefresh).getVisibility());

        // Measuring and laying out at 1080 by 4000 pixels gives every row a holder, so
        // findViewHolderForAdapterPosition below does not return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Row 0 is the day's date header; row 1 the newest video, row 3 the refused one.
        assertEquals(View.VISIBLE, ((View) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvRemade).getParent()).getVisibility());
        // Tapping a made video opens it on the share screen with its template.
        ((View) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ivImg).getParent()).performClick();
        // peek waits without taking the intent; getNextStartedActivity then takes it to build the
        // share screen.
        assertTrue(StubHttp.until(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null));
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StubHttp.until(() -> export.getSupportFragmentManager().findFragmentById(R.id.flContainer) instanceof ShareFragment));
        // Deletes the newest video in row 1; after the confirm, two rows remain and the server's
        // list no longer holds its title.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tvPositive).performClick();

        assertTrue(StubHttp.until(() -> rows(list).size() == 2));
        String left = StubHttp.get("/stub/videos?uid=" + uid);
        assertTrue(left, left.contains("美人出画") && !left.contains("星空漫步"));
    }

    /** Logged out, the tab shows the empty state and the login prompt instead of a list. */
    @Test
    public void loggedOutShowsTheLoginPromptAndNoList() throws Exception {
        UserCenter.logout();
        MainActivity activity = openMineTab();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged out, the status view shows and the refresh layout is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svStatus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rlRefresh).getVisibility());
        assertEquals(activity.getString(R.string.click_to_login),
                ((TextView) activity.findViewById(R.id.tvNickname)).getText().toString());
    }
}
