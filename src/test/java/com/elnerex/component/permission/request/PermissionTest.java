/*
 * Tests two permission paths. requestPermissions2 asks the system once, then answers straight from
 * the granted state on a later call. PermissionProxyActivity opens the write-settings page in mode
 * 3, and closes at once when given permissions but no one to report to. Privacy is agreed before
 * each test.
 */
package com.elnerex.component.permission.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.dordeno.base.tools.PermissionHelper;
import com.dordeno.vivamini.flutter.FlutterSettingActivity;

import com.dordeno.vivamini.app.HomeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Before
    public void agreeToPrivacy() {
        HomeTestSupport.agreePrivacy();
    }

    @Test
    public void permissionHelperAsksOnceAndReportsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        // FlutterSettingActivity only serves as a real host activity for the helper.
        FlutterSettingActivity activity = Robolectric.buildActivity(FlutterSettingActivity.class).setup().get();
        String[] storage = PermissionHelper.STORAGE_PERMISSIONS;
        List<int[]> answers = new ArrayList<>();
        // Records each results array and returns whether the request code is 1234.
        PermissionHelper.PermissionFragment.PermissionCallback callback = (requestCode, permissions, results) -> {
            answers.add(results);
            return requestCode == 1234;
        };

        PermissionHelper.requestPermissions2(activity, 1234, storage, callback);
        // The request is issued through posted work, so the looper is idled before the recorded
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        // Granting before delivering the result makes the later call see the permissions as
        // already held.
        shadowOf(app).grantPermissions(storage);
        // The result reaches the helper's callback through the activity, the same route a real
        // answer takes.
        activity.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());
        // Index 1 is the second storage permission, confirming the whole results array was passed
        // through.
        assertEquals(PackageManager.PERMISSION_GRANTED, answers.get(0)[1]);

        // Granted now: the callback hears at once, with no new request.
        PermissionHelper.requestPermissions2(activity, 1234, storage, callback);
        assertEquals(2, answers.size());
        // The last request is still the first one, proving the second call made no new system
        // request.
        assertEquals(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void proxyOpensTheSystemSettingsPageAndClosesOnItsResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionProxyActivity.class)
                .putExtra("KEY_MODE_TYPE", 3);
        PermissionProxyActivity proxy = Robolectric.buildActivity(PermissionProxyActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult settings = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());
        // A RESULT_OK from the settings page is enough to close the proxy.
        shadowOf(proxy).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(proxy.isFinishing());

        // Asked for permissions with no one to tell, it closes at once.
        PermissionProxyActivity idle = Robolectric.buildActivity(PermissionProxyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionProxyActivity.class)
                        .putExtra("KEY_INPUT_PERMISSIONS", PermissionHelper.STORAGE_PERMISSIONS)).setup().get();
        assertTrue(idle.isFinishing());
        // No permission request was made before the proxy closed.
        assertNull(shadowOf(idle).getLastRequestedPermission());
    }
}
