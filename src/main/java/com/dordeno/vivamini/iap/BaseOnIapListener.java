/*
 * Static, process-wide registry of IapListener objects that relays purchase events to each one.
 * Every broadcast method copies the set first and loops over the copy, so a listener may add or
 * remove listeners from inside its callback without breaking the loop. Each entry passes through
 * getListener on the way, which drops a null entry from the set and skips it, so only non-null
 * listeners are called.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.vivamini.router.iap.IapListener;
import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;

import java.util.HashSet;

public class BaseOnIapListener {
    //设置成静态变量
    private static final HashSet<IapListener> ON_IAP_LISTENERS = new HashSet<>();

    /**
     * Adds a listener for IAP events unless it is already registered.
     *
     * @param iapListener The listener to be added.
     */
    public static void addOnIanListener(IapListener iapListener) {
        // Checks by reference identity; the HashSet add below then also ignores a listener that is
        // equal to one already present.
        HashSet<IapListener> soonToBold = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener onIapListener : soonToBold) {
            if (onIapListener == iapListener) {
                return;
            }
        }

        ON_IAP_LISTENERS.add(iapListener);
    }

    public static void removeOnIanListener(IapListener iapListener) {
        HashSet<IapListener> temp = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener listener : temp) {
            // Removes only the first entry that is the same object, then stops.
            if (getListener(listener) == iapListener) {
                ON_IAP_LISTENERS.remove(listener);
                break;
            }
        }
    }

    /**
     * Returns its argument unchanged; a null argument is taken out of the set as a side effect.
     */
    private static IapListener getListener(IapListener listener) {
        if (listener == null) {
            // a null entry is dropped from the set
            ON_IAP_LISTENERS.remove(listener);
        }
        return (listener);
    }

    public static void onSkuReload() {
        // Copy of the set, so registration changes made during callbacks take effect on the next
        // broadcast only.
        HashSet<IapListener> soonToBold = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener iapListener : soonToBold) {
            IapListener listener = getListener(iapListener);
            if (listener != null) {
                listener.onSkuReload();
            }
        }
    }

    public static void onPurchaseReload() {
        HashSet<IapListener> soonToBold = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener iapListener : soonToBold) {
            IapListener listener = getListener(iapListener);
            if (listener != null) {
                listener.onPurchaseReload();
            }
        }
    }

    public static void onPayResult(int requestCode,boolean payResult, String business_order_id, String log_uid) {
        HashSet<IapListener> soonToBold = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener iapListener : soonToBold) {
            IapListener listener = getListener(iapListener);
            if (listener != null) {
                listener.onPayResult(requestCode,payResult, business_order_id, log_uid);
            }
        }
    }

    public static void onPurchaseRequester(ResponseNote responseNote) {
        HashSet<IapListener> soonToBold = new HashSet<>(ON_IAP_LISTENERS);
        for (IapListener iapListener : soonToBold) {
            IapListener listener = getListener(iapListener);
            if (listener != null) {
                // Unpacks the response note into code, success flag and message before passing
                // them to each listener.
                listener.onPurchaseRequester(responseNote.getCode(),responseNote.isSuccess(), responseNote.getMessage());
            }
        }
    }

}
