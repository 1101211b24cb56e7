/*
 * Checks the VIP template screen for a user without VIP: it waits for three templates from the
 * stub server, checks their titles and a VIP badge text, and checks that the get-VIP button shows
 * while the already-VIP note is hidden.
 */
package com.dordeno.vivamini.app.ui;

import static com.dordeno.vivamini.app.HomeTestSupport.*;
import static com.dordeno.vivamini.app.homeeffect.HomeFeedTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dordeno.vivamini.app.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTemplateActivityTest {

    @Before
    public void setUp() {
        agreePrivacy();
        server();
    }

    @Test
    public void showsTheVipTemplatesAndOffersVipToAUserWithout() {
        VipTemplateActivity activity = Robolectric.buildActivity(VipTemplateActivity.class).setup().get();
        View list = activity.findViewById(R.id.fl);
        waitUntil("the VIP templates", () -> titles(list).size() == 3, 20);
        assertEquals(Arrays.asList("会员·金色年华", "会员·光影大片", "会员·国风画卷"), titles(list));
        assertTrue(texts(list).contains("VIP"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvGetVip).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvAlreadyVip).getVisibility());
    }
}
