/*
 * Follows push registration against the stub server. Once device login has produced a device id,
 * the registration stored under that id must carry a channel tag and the full app key, and the
 * push client must hold the same tag. After a user logs in, the stored registration must gain that
 * user's id. Logging out after each test keeps one test's login out of the next.
 */
package com.dordeno.vivamini.app.push;

import static org.junit.Assert.assertTrue;

import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivamini.app.MineTestSupport;
import com.dordeno.vivamini.app.StubHttp;
import com.dordeno.vivamini.router.device.DeviceUserRouter;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushDelivery;
import stubserver.StubServer;

/**
 * The device registers for push with its tags once device login is done, and again with the
 * user when one logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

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

    @Test
    public void deviceRegistersWithTagsThenWithTheLoggedInUser() throws Exception {
        // Device login runs from app start, so the id is polled before being read.
        assertTrue(StubHttp.until(() -> DeviceUserRouter.getDeviceId() != null));
        String device = DeviceUserRouter.getDeviceId();
        String key = DeviceUserRouter.getFullAppkeyStr();
        // The tag is "CHANNEL_" plus the app key with its first six characters dropped; for a key
        // "abcdefXYZ" it would be "CHANNEL_XYZ".
        String registered = StubHttp.waitFor("/stub/push/device?deviceId=" + device, body -> body.contains("CHANNEL_"));
        assertTrue(registered, registered.contains("\"CHANNEL_" + key.substring(6) + "\""));
        assertTrue(registered, registered.contains("\"" + key + "\""));
        assertTrue(JPushDelivery.getTags().contains("CHANNEL_" + key.substring(6)));

        // login returns the uid, and the registration is polled until its userId holds that uid as
        // a quoted string.
        long uid = MineTestSupport.login("13900003001");
        String withUser = StubHttp.waitFor("/stub/push/device?deviceId=" + device,
                body -> body.contains("\"userId\":\"" + uid + "\""));
        assertTrue(withUser, withUser.contains("\"userId\":\"" + uid + "\""));
    }
}
