/*
 * Runs one permission flow per launch, driven by two intent extras: the permission array and a
 * mode. Modes 3 and 4 open the system screens for settings-write and overlay access, and their
 * outcome arrives in onActivityResult for settingsCallback. Other modes request runtime
 * permissions, and the result is sorted in onRequestPermissionsResult for requestCallback. Both
 * callbacks are static, so every instance shares them. The activity finishes after each path, with
 * the exit animation from finish.
 */
package com.elnerex.component.permission.request;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.elnerex.component.permission.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 权限请求代理，需要在AndroidManifest注册
 */
public class PermissionProxyActivity extends Activity {

  /**
   * Cleared after a runtime result is delivered, or when a launch has nothing to request, so each
   * callback serves one request.
   */
  private static RequestCallback requestCallback;
  private static SettingsCallback settingsCallback;
  private boolean shouldShowRationale = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
    int mode = getIntent().getIntExtra("KEY_MODE_TYPE", 0);
    // Settings modes return here before the permission array is read, so those launches need no
    // permission extra.
    if (launchSettingsForMode(mode)) {
      return;
    }

    // A missing permission array or callback ends the activity at once, with no callback fired.
    if (permissions == null || requestCallback == null) {
      requestCallback = null;
      finish();
      return;
    } else {
      boolean shouldShowRationale = updateRationaleState(Arrays.asList(permissions));

      // In mode 1, if any permission would show a rationale, the activity reports onAlreadyGranted
      // and sends no system request.
      if (mode == 1 && shouldShowRationale) {
        finish();
        requestCallback.onAlreadyGranted();
      } else {
        requestPermissions(permissions, 1);
      }
    }
  }

  /**
   * The request codes are 1 << 10 = 1024 for settings-write and 4 << 9 = 2048 for overlay;
   * onActivityResult matches the same values.
   */
  private boolean launchSettingsForMode(int mode) {
    if (mode == 3) {
      startActivityForResult(
          new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())),
          1 << 10);
      return true;
    }

    if (mode == 4) {
      startActivityForResult(
          new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())),
          4 << 9);
      return true;
    }
    return false;
  }

  /**
   * Returns true as soon as one permission would show a rationale, and also stores that result in
   * the field.
   */
  private boolean updateRationaleState(List<String> permissions) {
    shouldShowRationale = false;
    for (String permission : permissions) {
      shouldShowRationale = shouldShowRequestPermissionRationale(permission);
      if (shouldShowRationale) {
        break;
      }
    }

    Log.d("VivaPermission", "shouldShowRequestPermissionRationale = " + shouldShowRationale);
    return shouldShowRationale;
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      String[] permissions, int[] grantResults) {
    if (requestCallback == null) {
      finish();
      return;
    }

    List<String> deniedList = new ArrayList<>();
    // grantResults is indexed in step with permissions; for example, [CAMERA, MIC] with [GRANTED,
    // DENIED] gives deniedList = [MIC].
    for (int i = 0; i < permissions.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        deniedList.add(permissions[i]);
      }
    }

    if (deniedList.isEmpty()) {
      requestCallback.onGranted();
    } else if (updateRationaleState(deniedList)) {
      requestCallback.onDenied(deniedList);
    } else {
      requestCallback.onPermanentlyDenied();
    }

    requestCallback = null;
    finish();
  }

  /**
   * Every exit path goes through here, so the fade-out transition is applied each time.
   */
  @Override public void finish() {
    super.finish();
    // 设置退场动画
    overridePendingTransition(R.anim.viva_permission_activity_alpha,
        R.anim.viva_permission_activity_alpha_out);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (settingsCallback != null) {
      // The permission is checked again after the settings screen returns, because the result code
      // does not carry the user's choice.
      if (requestCode == 4 << 9) {
        if (PermissionChecker.isOverlayGranted(this)) {
          settingsCallback.onGranted();
        } else {
          settingsCallback.onDenied();
        }
      } else if (requestCode == 1 << 10) {
        if (PermissionChecker.isWriteSettingsGranted(this)) {
          settingsCallback.onGranted();
        } else {
          settingsCallback.onDenied();
        }
      }
    }

    // The activity finishes even when settingsCallback is null or the request code matches neither
    // value.
    finish();
  }

  interface RequestCallback {
    void onGranted();

    void onDenied(List<String> deniedList);

    void onPermanentlyDenied();

    void onAlreadyGranted();
  }

  interface SettingsCallback {
    void onGranted();

    void onDenied();
  }
}
