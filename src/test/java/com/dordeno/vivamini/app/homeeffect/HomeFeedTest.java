/*
 * Checks MainActivity's home tab against the stub server: category tabs, the top strip, paging of
 * the first category's templates to the end, most-used templates put into the first page, the
 * retry view after failed requests, and a category page opened from the strip. The helpers read
 * state straight from views: tabNames from the TabLayout, currentPage by the ViewPager's fragment
 * tag, and titles by binding each adapter row into a fresh holder. Tests poll with
 * HomeTestSupport's waitUntil, naming what they wait for and a limit.
 */
package com.dordeno.vivamini.app.homeeffect;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.vivamini.app.R;
import com.dordeno.vivamini.app.common.FakeFragmentActivity;
import com.dordeno.vivamini.app.ui.MainActivity;
import com.dordeno.vivamini.model.TemplateInfo;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Before every test the privacy agreement is given and the stub server is started.
     */
    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    /** The page fragment a pager host shows. */
    static Fragment currentPage(Fragment host) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment at the current item, or null before it is added.
        ViewPager pager = host.requireView().findViewById(R.id.vpData);
        return host.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.vpData + ":" + pager.getCurrentItem());
    }

    /** The titles a template list holds, the loading row left out. */
    public static List<String> titles(View page) {
        RecyclerView list = page.findViewById(R.id.rvData);
        List<String> titles = new ArrayList<>();
        // Returns an empty list while the list or its adapter is missing, so polling callers just
        // see size 0.
        if (list == null || list.getAdapter() == null) {
            return titles;
        }
        // The last item is the loading row, hence itemCount - 1: an adapter of 11 items yields 10
        // titles.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            // Binding into a fresh holder of view type 0 reads every row, including those scrolled
            // off screen that have no attached view.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }

    static List<String> tabNames(View root) {
        TabLayout tabs = root.findViewById(R.id.tlTab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }

    private static HomeEffectFragment home(MainActivity main) {
        // The home tab's fragment is tagged "0"; it is awaited first, then its category tabs.
        waitUntil("the home tab", () -> main.getSupportFragmentManager().findFragmentByTag("0") != null, 10);
        HomeEffectFragment home = (HomeEffectFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        waitUntil("the categories", () -> tabNames(home.requireView()).size() > 0, 20);
        return home;
    }

    private static void scrollToEnd(Fragment page) {
        RecyclerView list = page.requireView().findViewById(R.id.rvData);
        // Brings the last item, the loading row, into view; the tests use this to get the next
        // page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void homeTabShowsCategoriesFirstPageAndLoadsMoreUntilTheEnd() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeEffectFragment home = home(main);
        assertEquals(Arrays.asList("热门", "节日", "卡通"), tabNames(home.requireView()));
        // Top strip: the free tile (not a VIP user, a free-template image set) and two categories.
        RecyclerView strip = home.requireView().findViewById(R.id.rvTop);
        // Three items: the free tile plus the two categories.
        waitUntil("the top strip", () -> strip.getAdapter().getItemCount() == 3, 10);

        waitUntil("the first page", () -> currentPage(home) != null && titles(currentPage(home).requireView()).size() == 10, 20);
        Fragment page = currentPage(home);
        assertEquals(Arrays.asList("美人出画", "春日花海", "旧照修复", "夏日海风"), titles(page.requireView()).subList(0, 4));

        scrollToEnd(page);
        // The second page adds 5 titles to the first 10, for 15.
        waitUntil("the second page", () -> titles(page.requireView()).size() == 15, 20);
        assertEquals("老街记忆", titles(page.requireView()).get(14));

        scrollToEnd(page);
        // A third scroll reaches the end text, and the count stays at 15.
        waitUntil("the end of the list", () -> texts(page.requireView()).contains("没有更多内容了"), 20);
        assertEquals(15, titles(page.requireView()).size());

        // A template opens its preview.
        RecyclerView list = page.requireView().findViewById(R.id.rvData);
        list.scrollToPosition(0);
        // Lets the scroll to the top settle so a holder exists at position 1.
        run(300);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent[] preview = new Intent[1];
        waitUntil("the preview", () -> (preview[0] = nextStarted()) != null, 10);
        assertEquals("mini://templatepreview", preview[0].getStringExtra("jumpType"));
        assertEquals("春日花海", ((TemplateInfo) preview[0].getSerializableExtra("template")).getTitle());
        // The position extra matches the row tapped, index 1.
        assertEquals(1, preview[0].getIntExtra("position", -1));
    }

    @Test
    public void mostUsedTemplatesNotYetListedGoInAtTheServersHotPositions() {
        // 卡通头像 (another tab's) and 美人出画 (already on this page) are the most used.
        call("/api/templateLog/useLog?templateId=0x0400700000000014", "");
        // Two use logs for one template and one for another; the first page then holds 11 titles,
        // one inserted at index 1, and the already listed one appears just once.
        call("/api/templateLog/useLog?templateId=0x0400700000000014", "");
        call("/api/templateLog/useLog?templateId=0x0400700000000010", "");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeEffectFragment home = home(main);
        waitUntil("the first page", () -> currentPage(home) != null && titles(currentPage(home).requireView()).size() == 11, 20);
        List<String> titles = titles(currentPage(home).requireView());
        assertEquals(Arrays.asList("美人出画", "卡通头像", "春日花海"), titles.subList(0, 3));
        assertEquals(1, titles.stream().filter("美人出画"::equals).count());
    }

    @Test
    public void serverErrorShowsTheRetryViewAndRetryLoadsTheFeed() {
        // Sets the stub's fail rule for listGroup with times=2, so the first load fails and the
        // retry view shows.
        stub("fail", "path=/api/template/listGroup&times=2", "");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitUntil("the home tab", () -> main.getSupportFragmentManager().findFragmentByTag("0") != null, 10);
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        View status = home.requireView().findViewById(R.id.svStatus);
        waitUntil("the retry view", () -> status.getVisibility() == View.VISIBLE, 20);
        // No category tabs while the retry view shows.
        assertEquals(0, tabNames(home.requireView()).size());

        // The server is back (the top strip's request may not have reached it yet).
        stub("fail", "path=/api/template/listGroup&times=0", "");
        status.findViewById(R.id.tvBtn).performClick();
        waitUntil("the feed", () -> tabNames(home.requireView()).size() == 3, 20);
        assertEquals(View.GONE, status.getVisibility());
        // A successful retry hides the status view and shows the collapsing header.
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.id.collapsing).getVisibility());
    }

    @Test
    public void topStripOpensTheCategoryPageAtThatCategory() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeEffectFragment home = home(main);
        RecyclerView strip = home.requireView().findViewById(R.id.rvTop);
        // Also waits for a holder at position 2, so the click below has a view.
        waitUntil("the top strip", () -> strip.getAdapter().getItemCount() == 3
                && strip.findViewHolderForAdapterPosition(2) != null, 10);
        // Position 0 is the free tile; 2 is the second category, 宝宝.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cvContainer).performClick();
        Intent intent = nextStarted();
        // The category page is hosted in FakeFragmentActivity, which holds it under the tag
        // "tagFragment".
        assertEquals(FakeFragmentActivity.class.getName(), intent.getComponent().getClassName());

        FakeFragmentActivity page = start(FakeFragmentActivity.class, intent);
        Fragment effectPage = page.getSupportFragmentManager().findFragmentByTag("tagFragment");
        assertTrue(effectPage instanceof EffectPageFragment);
        waitUntil("the category tabs", () -> tabNames(effectPage.requireView()).size() == 2, 20);
        // The tapped category, 宝宝, is the second tab.
        assertEquals(Arrays.asList("旅行", "宝宝"), tabNames(effectPage.requireView()));
        waitUntil("the category's templates", () -> currentPage(effectPage) != null
                && titles(currentPage(effectPage).requireView()).size() == 2, 20);
        assertEquals(Arrays.asList("宝宝百天", "宝宝成长记"), titles(currentPage(effectPage).requireView()));

        page.findViewById(R.id.ivBack).performClick();
        // The back button finishes the category page.
        assertTrue(page.isFinishing());
    }
}
