/*
 * Tests the search screen against the stub server's template data, using HomeFeedTest.titles and
 * HomeTestSupport.texts to read what the lists show. One test checks the three hot words, then
 * that a matching query shows only its template and hides both the hot words and the empty note.
 * The other checks that a query with no match shows the empty note with two suggested templates.
 * It also checks that an empty query brings the hot words back and that tapping a hot word lists
 * its group.
 */
package com.dordeno.vivamini.app.ui;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static com.dordeno.vivamini.app.homeeffect.HomeFeedTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.dordeno.vivamini.app.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    /**
     * Sets the text and fires the search editor action on the field itself, so no button click is
     * needed to run a query.
     */
    private static void search(SearchActivity activity, String word) {
        EditText box = activity.findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void hotWordsShowAndASearchShowsOnlyMatchingTemplates() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View hotWords = activity.findViewById(R.id.rv_hot_search);
        waitUntil("the hot words", () -> texts(hotWords).size() == 3, 20);
        assertEquals(Arrays.asList("热门", "卡通", "宝宝"), texts(hotWords));

        search(activity, "卡通");
        View results = activity.findViewById(R.id.flSearch);
        waitUntil("the results", () -> titles(results).size() == 1, 20);
        assertEquals(Collections.singletonList("卡通头像"), titles(results));
        assertEquals(View.GONE, hotWords.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.viewSearchEmpty).getVisibility());
    }

    @Test
    public void noMatchShowsTheEmptyNoteWithSuggestionsAndAHotWordShowsItsGroup() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(activity, "火星");
        View results = activity.findViewById(R.id.flSearch);
        waitUntil("the suggestions", () -> titles(results).size() == 2, 20);
        assertEquals(Arrays.asList("今日推荐·微笑", "今日推荐·晴天"), titles(results));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewSearchEmpty).getVisibility());

        // An empty query shows the hot words again at once, though their items still load and are
        // awaited.
        search(activity, "");
        View hotWords = activity.findViewById(R.id.rv_hot_search);
        assertEquals(View.VISIBLE, hotWords.getVisibility());
        waitUntil("the hot words", () -> texts(hotWords).size() == 3, 20);
        ((android.view.ViewGroup) hotWords).getChildAt(2).performClick();
        waitUntil("the hot word's group", () -> titles(results).equals(Arrays.asList("宝宝百天", "宝宝成长记")), 20);
    }
}
