/*
 * Requests Android runtime permissions through a headless fragment attached to the activity under
 * a fixed tag. requestPermissions2 answers at once when every permission is already granted.
 * Otherwise it reuses the tagged PermissionFragment, or posts the creation of a new one, which
 * attachFragment adds. The fragment collects callbacks and makes the request either right away
 * when it has a host or on its next resume. When the result arrives it passes it to each pending
 * callback, keeps those that return false for later results, and removes itself once none remain.
 */
package com.dordeno.base.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * The same tag is used to look up an attached fragment and to add a new one, so requests share
     * the fragment found under it.
     */
    private static String FRAGMENT_TAG = PermissionFragment.class.getName();

    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };


    public static class PermissionFragment extends Fragment {


        /**
         * Callbacks waiting for a result; shared by every request routed through this fragment,
         * whatever its request code.
         */
        List<PermissionCallback> pendingCallbacks = new ArrayList<>();


        /**
         * Add a callback to the permission request.
         */
        public void addCallback(@NonNull PermissionCallback callback) {
            // A callback already waiting is not added again, so it is called once per result.
            if (pendingCallbacks.contains(callback)) {
                return;
            }
            pendingCallbacks.add(callback);
        }


        @Override
        public void onDestroy() {
            // Callbacks still waiting are dropped without being called if the fragment is
            // destroyed first.
            pendingCallbacks.clear();
            super.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Handled callbacks are collected and removed after the loop, since removing inside
            // the for-each would throw ConcurrentModificationException.
            List<PermissionCallback> handledCallbacks = new ArrayList<>();
            for (PermissionCallback callback : pendingCallbacks) {
                final boolean handled;
                // Each callback decides for itself, e.g. by comparing requestCode, whether the
                // result is its own; returning false keeps it for a later result. Null entries are
                // skipped.
                handled = (callback != null && callback.onBack(requestCode, permissions, grantResults));
                if (handled) {
                    handledCallbacks.add(callback);
                }
            }
            pendingCallbacks.removeAll(handledCallbacks);

            // The fragment removes itself once nothing is waiting; an IllegalStateException from
            // committing after state is saved is swallowed, and the fragment stays attached.
            if (pendingCallbacks.isEmpty() && getFragmentManager() != null) {
                try {
                    getFragmentManager().beginTransaction().remove(this).commit();
                } catch (IllegalStateException ex) {

                }
            }
        }


        /**
         * Requests permissions from the Activity based upon the fragment's state.
         * When the fragment has a host, the permission request is made directly; otherwise, it is made with an Observer on the next resume.
         */
        void requestPermissionsOnResume(String[] permissions, int requestCode, PermissionCallback callback) {
            addCallback(callback);
            // Without a host the request cannot reach the activity yet, so it waits for ON_RESUME,
            // and the observer removes itself after running once.
            if (getHost() == null) {
                getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    void onResume() {
                        requestPermissions(permissions, requestCode);
                        getLifecycle().removeObserver(this);
                    }
                });
            } else {
                requestPermissions(permissions, requestCode);
            }
        }


        public interface PermissionCallback {
            boolean onBack(int requestCode,
                           @NonNull String[] permissions,
                           @NonNull int[] grantResults);
        }
    }

    /**
     * When everything is already granted, the callback runs synchronously on the caller's thread
     * with an all-GRANTED array and no fragment is involved; otherwise a null activity makes the
     * call do nothing.
     */
    public static void requestPermissions2(FragmentActivity activity, int requestCode, String[] permissions, PermissionFragment.PermissionCallback callback) {

        // The grant check uses the application context, not the activity.
        if (hasPermissions(AppContext.INSTANCE.getAppContext(), permissions)) {
            int[] grantResults = new int[permissions.length];
            for (int i = 0; i < grantResults.length; i++) {
                grantResults[i] = PackageManager.PERMISSION_GRANTED;
            }
            callback.onBack(requestCode, permissions, grantResults);
        } else {
            if (activity == null) {
                return;
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                final PermissionFragment permissionFragment = new PermissionFragment();
                // Attaching is posted to the decor view, so it runs on the main thread after the
                // current work is done, not inside this call.
                activity.getWindow().getDecorView().post(() -> attachFragment(fragmentManager, permissionFragment, permissions, requestCode, callback));
            } else {
                ((PermissionFragment) fragment).requestPermissionsOnResume(permissions, requestCode, callback);
            }
        }
    }

    private static void attachFragment(FragmentManager fragmentManager, PermissionFragment fragment, String[] permissions, int requestCode, PermissionFragment.PermissionCallback callback) {

        // Flushing pending transactions first lets a fragment added by an earlier posted call be
        // found, so two quick requests share one fragment instead of adding two.
        fragmentManager.executePendingTransactions();
        Fragment existing = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (existing instanceof PermissionFragment) {
            ((PermissionFragment) existing).requestPermissionsOnResume(permissions, requestCode, callback);
            return;
        }

        // commit is asynchronous, so the fragment usually has no host yet and
        // requestPermissionsOnResume defers the request until it resumes.
        fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commit();

        fragment.requestPermissionsOnResume(permissions, requestCode, callback);
    }


    /**
     * True only when every permission is granted; an empty array returns true.
     */
    public static boolean hasPermissions(Context context, String[] permission) {
        for (String p : permission) {
            if (
                    ContextCompat.checkSelfPermission(context, p)
                            != PackageManager.PERMISSION_GRANTED
            ) {
                return false;
            }
        }
        return true;
    }


}
