/*
 * Checks, under Robolectric with privacy accepted, that the app's start has readied the editor
 * SDK, installed two bundled image-effect templates into the template registry and made the splash
 * lifecycle route resolvable.
 */
package com.dordeno.vivamini.editor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.jallarix.sdk.EditorSdk;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The editor's start hooks (/VideoEdit/AppLifeCycle, /VideoEdit/SplashLifeCycle) as the app's start
 * runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorHooksTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void appStartRegistersTheBundledTemplatesAndReadiesTheEditorSdk() throws Exception {
        assertTrue(EditorSdk.getInstance().isReady());
        // The asset copy thread installs the two bundled image-effect templates into the registry.
        long ttid = TemplateApi.ttidHexToLong("0x4B00000000000008");
        // Polls for up to 30 seconds while running main-thread work, since the templates arrive
        // from another thread and a direct check could run before the copy ends.
        EditorTestSupport.await(() -> TemplateApi.isTemplateExists(ttid));
        XytInfo info = TemplateApi.getInfoById(ttid);
        assertTrue(info.filePath.endsWith("jallarix/imageeffect/0x4B00000000000008.xyt"));
        assertTrue(info.streamWidth == 720 && info.streamHeight == 1280);
        // The second template is checked at once, with no wait of its own.
        assertTrue(TemplateApi.isTemplateExists(TemplateApi.ttidHexToLong("0x4B00000000000009")));
        // A non-null result shows the route resolves.
        assertNotNull(ARouter.getInstance().build("/VideoEdit/SplashLifeCycle").navigation());
    }
}
