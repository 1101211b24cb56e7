package com.dordeno.vivamini.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.microquation.linkedme.android.LinkedME;
import com.microquation.linkedme.android.util.LinkProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    /**
     * A link that brings the running app to the front opens the app and, at once, the LinkedME
     * page with the link's channel and parameters.
     */
    @Test
    public void linkOpensTheAppAndHandsItsParametersToTheLinkPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("vivamini://open?channel=wechat&templateId=1203"))
                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Robolectric.buildActivity(UriSchemeProcessActivity.class, link).setup();

        // The launcher screen opens, then the link page (the starts are read newest first).
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent page = app.getNextStartedActivity();
        Intent launcher = app.getNextStartedActivity();
        assertEquals("com.dordeno.vivamini.app.ui.SplashActivity", launcher.getComponent().getClassName());
        assertNotNull(page);
        assertEquals(MiddleActivity.class.getName(), page.getComponent().getClassName());
        LinkProperties properties = page.getParcelableExtra(LinkedME.LM_LINKPROPERTIES);
        assertEquals("wechat", properties.getChannel());
        assertEquals("1203", properties.getControlParams().get("templateId"));
    }
}
