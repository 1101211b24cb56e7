/*
 * Shows text in a custom toast layout, by default centred at the bottom and raised by 350dp
 * converted to pixels. One Toast is reused while calls come from the same thread as the previous
 * call; the first call, or a call from another thread, builds a new one. On API 24 and 25, each
 * new Toast has its internal handler swapped by reflection for ToastHandler. ToastHandler runs the
 * show and hide routines itself and prints their failures instead of letting them propagate. Other
 * errors while showing are also printed, not thrown.
 */
package com.dordeno.mobile.component.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ToastUtils {
    /**
     * Computed when the class loads, so AppContext.init must already have run; the value is
     * truncated, e.g. density 2.0 gives 700 pixels.
     */
    private static float yOffset = DensityUtils2.dpToPxDimension(350);

    static Toast toast;
    static WeakReference<Thread> lastThread;
    static String lastMessage = "";

    /**
     * Shows a toast with the text of a string resource.
     *
     * @param context  Context
     * @param resId    StringResource
     * @param duration How long to display the message. Either {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}.
     */
    public static void showToastRes(Context context, int resId, int duration) {
        // A null context is ignored; an unknown resource id throws inside the try and is only
        // printed.
        if (context == null) {
            return;
        }
        try {
            String msg = context.getString(resId);
            if (!TextUtils.isEmpty(msg)) {
                showToastAt(context, msg, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, String newText, int duration) {
        showToastAt(context, newText, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    private static boolean compatHackApplied = false;


    @SuppressLint("ShowToast")
    public static void showToastAt(Context context, String newText, int duration, int gravity, float xOffset, float yOffset) {
        // Null or empty text returns before any shared state changes.
        if (TextUtils.isEmpty(newText)) {
            return;
        }
        Thread currentT = Thread.currentThread();
        try {
            lastMessage = newText;
            // lastThread is weak, so a finished thread can be collected; get() then returns null,
            // which never equals the current thread, and a new Toast is built.
            if (toast == null || lastThread == null || lastThread.get() != currentT) {
                // The application context is used so that the toast does not hold on to a caller's
                // activity.
                toast = new Toast(context.getApplicationContext());
                applyCompatHack(toast);
            }
            // A fresh view is inflated on every call, even when the Toast object is reused.
            View toastView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.common_toast_layout, null);
            TextView toastTx = ((TextView) toastView.findViewById(R.id.toast_text));
            toastTx.setText(newText);
            if (toast != null) {
                toast.setView(toastView);
                toast.setDuration(duration);
                // Offsets are truncated to whole pixels.
                toast.setGravity(gravity, (int) xOffset, (int) yOffset);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try, even if showing failed, so the next call from this thread reuses the
        // current toast.
        lastThread = new WeakReference<>(currentT);
    }

    /**
     * Replaces the internal handler of each new toast, so that a failing show is caught instead of crashing.
     */
    private static void applyCompatHack(Toast toast) {
        // The range [N, O) covers exactly API 24 and 25; other versions keep the platform handler.
        int sdkInt = Build.VERSION.SDK_INT;
        // 只有24和25需要规避这个bug
        if (sdkInt >= Build.VERSION_CODES.N && sdkInt < Build.VERSION_CODES.O) {
            hookToastHandler(toast);
            compatHackApplied = true;
        }
    }

    private static void hookToastHandler(Toast toast) {
        try {
            // Reads Toast's private mTN object and then that object's mHandler. A missing field
            // throws NoSuchFieldException, which is printed, and the original handler stays in
            // place.
            Field mTNField = toast.getClass().getDeclaredField("mTN");
            if (mTNField == null) {
                return;
            }

            mTNField.setAccessible(true);
            Object mTN = mTNField.get(toast);
            if (mTN == null) {
                return;
            }

            Field mHandlerField = mTN.getClass().getDeclaredField("mHandler");
            if (mHandlerField == null) {
                return;
            }

            mHandlerField.setAccessible(true);
            // The no-argument Handler constructor binds the replacement to the calling thread's
            // Looper.
            Handler showHandler = new ToastHandler(mTN);
            mHandlerField.set(mTN, showHandler);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private static class ToastHandler extends Handler {
        private Object target;
        private Method showMethod;
        private Method hideMethod;

        ToastHandler(Object target) {
            this.target = target;
            try {
                // If handleShow is missing, the exception skips the handleHide lookup too; a null
                // Method makes its messages no-ops.
                this.showMethod = target.getClass().getDeclaredMethod("handleShow", IBinder.class);
                this.showMethod.setAccessible(true);
                this.hideMethod = target.getClass().getDeclaredMethod("handleHide");
                this.hideMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // What 0 carries in obj is passed to handleShow as its IBinder argument; 1 and 2 both
            // call handleHide.
            switch (msg.what) {
                case 0:
                    IBinder token = (IBinder) msg.obj;
                    if (showMethod != null) {
                        try {
                            // Exceptions from the reflective call are printed, so a failed show is
                            // dropped instead of crashing the app.
                            showMethod.invoke(target, token);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 1:
                    if (hideMethod != null) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    if (hideMethod != null) {
                        try {
                            hideMethod.invoke(target);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
