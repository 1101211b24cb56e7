/*
 * Robolectric test that the manifest's Application has started once privacy is agreed. It also
 * checks that ARouter finds the same service by path and by interface.
 */
package com.dordeno.vivamini.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.flutter.FlutterService;
import com.dordeno.vivamini.router.service.BizServiceManager;
import com.dordeno.vivamini.router.setting.SettingService;
import com.velnonex.commtool.CommToolPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void applicationStartsAndRouterFindsRoutesByPathAndInterface() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates the Application class the manifest names, so this checks the
        // manifest entry.
        assertTrue(app instanceof VivaMiniApplication);
        // AppContext must hold the very instance Robolectric created.
        assertSame(app, AppContext.getApplication());
        // FlutterEnvironment.initialize is the last step of onCreate.
        assertNotNull(CommToolPlugin.handler);

        Object byPath = ARouter.getInstance().build("/VivaSetting/settingService").navigation();
        assertTrue(byPath instanceof FlutterService);
        // assertSame, not equals: the path lookup and BizServiceManager's interface lookup must
        // hand out one instance.
        assertSame(byPath, BizServiceManager.getService(SettingService.class));
    }
}
