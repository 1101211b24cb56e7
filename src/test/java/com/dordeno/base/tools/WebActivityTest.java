/*
 * Robolectric test of the web page flow. It opens an address through WebTool, catches the intent
 * the app recorded, and builds the activity from that intent. It then plays the title callback and
 * the back click against that activity.
 */
package com.dordeno.base.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WebTool.open (the callers' one way to show a page) opens WebActivity on the address, whose
 * title follows the page's and whose back icon closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void openShowsThePageWithItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        WebTool.Companion.open("https://hybrid.example/help.html");
        // Robolectric records started activities instead of launching them. This call pops the
        // next recorded start; it is null if open started none.
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebTool.WebActivity.class.getName(), page.getComponent().getClassName());

        WebTool.WebActivity activity = Robolectric.buildActivity(WebTool.WebActivity.class, page).setup().get();
        WebView web = activity.findViewById(R.id.wvWeb);
        assertEquals("https://hybrid.example/help.html", shadowOf(web).getLastLoadedUrl());
        // No page really loads, so the test calls the title callback itself through the chrome
        // client the activity installed.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "帮助中心");
        assertEquals("帮助中心", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());

        activity.findViewById(R.id.ivBack).performClick();
        // performClick runs the listener at once, so finishing is already set here.
        assertTrue(activity.isFinishing());
    }
}
