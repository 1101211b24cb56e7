/*
 * Tests device login as it runs at app start against the stub server. It waits for a device id and
 * checks its form. It then checks that the duid is DuidCalculator's hash of that id and that the
 * country code is CN. Finally it registers a state listener and runs DeviceInitializer.init a
 * second time, expecting the same id and no reported state.
 */
package com.dordeno.vivamini.device;

import static com.dordeno.vivamini.user.UserTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.dordeno.mobile.platform.device.DuidCalculator;
import com.dordeno.vivamini.device.core.DeviceInitializer;
import com.dordeno.vivamini.device.login.DeviceRegistrar;
import com.dordeno.vivamini.router.device.DeviceStateNotifier;
import com.dordeno.vivamini.router.device.DeviceUserRouter;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/**
 * Device login as NetworkInitializer starts it, and the device service that answers for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @BeforeClass
    public static void server() {
        StubServer.ensureStarted();
    }

    @Test
    public void deviceLoginRegistersOnceAndTheServiceHandsOutTheDeviceId() throws Exception {
        // The app's start (NetworkInitializer) logs the device in.
        await(() -> !TextUtils.isEmpty(DeviceUserRouter.getDeviceId()));

        String deviceId = DeviceUserRouter.getDeviceId();
        // The id must be one to twelve characters, each drawn from the listed set; the id is the
        // failure message.
        assertTrue(deviceId, deviceId.matches("[Xz75qh84fogl9abCdeIjk2nPr3s6T1Umv0wy]{1,12}"));
        // The duid is derived from the id through hashToLong, so the two must agree.
        assertEquals(DuidCalculator.hashToLong(deviceId), DeviceUserRouter.getDuid());
        assertEquals("CN", DeviceUserRouter.getCountryCode());

        // A second start finds the same device registered, keeps its id and reports no state again.
        List<Integer> states = new CopyOnWriteArrayList<>();
        DeviceRegistrar.addListener(new DeviceStateNotifier() {
            @Override
            public void notifyState(int state) {
                states.add(state);
            }
        });
        DeviceInitializer.init();
        // A fixed wait is used because the check is that nothing arrives, which polling cannot
        // show.
        Thread.sleep(500);
        assertEquals(deviceId, DeviceUserRouter.getDeviceId());
        assertTrue(states.isEmpty());
    }
}
