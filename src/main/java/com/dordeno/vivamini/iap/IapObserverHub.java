/*
 * Static fan-out hub that relays IAP events from the payment dispatcher to listeners held by weak
 * references, so listeners that are never removed can still be collected. Each notify method walks
 * a copy of the set, skips and prunes cleared references, and calls one listener callback. Walking
 * a copy lets the set change while listeners run.
 */
package com.dordeno.vivamini.iap;

import com.dordeno.jallarix.vivaiap.coffer.ResponseNote;
import com.dordeno.vivamini.router.iap.IapListener;

import java.lang.ref.WeakReference;
import java.util.HashSet;

public class IapObserverHub {
    /**
     * WeakReference uses identity equality, so the set cannot detect a listener registered twice;
     * addListener scans for it instead.
     */
    private static final HashSet<WeakReference<IapListener>> listeners = new HashSet<>();

    public static void addListener(IapListener listener) {
        // Scans a copy for an existing reference to the same listener; cleared entries are not
        // pruned here.
        HashSet<WeakReference<IapListener>> listenersCopy = new HashSet<>(listeners);
        for (WeakReference<IapListener> reference : listenersCopy) {
            if (reference.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Removes only the first reference found for the listener, and prunes any cleared references
     * met during the scan.
     */
    public static void removeListener(IapListener listener) {
        for (WeakReference<IapListener> reference : new HashSet<>(listeners)) {
            if (resolveListener(reference) == listener) {
                listeners.remove(reference);
                break;
            }
        }
    }

    // Drops references whose listener has been collected.
    private static IapListener resolveListener(WeakReference<IapListener> reference) {
        IapListener listener = reference.get();
        if (listener == null) {
            listeners.remove(reference);
        }
        return listener;
    }

    /**
     * Relays a goods reload; each live listener receives onCancel.
     */
    public static void notifyRefresh() {
        for (WeakReference<IapListener> reference : new HashSet<>(listeners)) {
            IapListener listener = resolveListener(reference);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    /**
     * Relays a purchase reload; each live listener receives onStart.
     */
    public static void notifyReset() {
        for (WeakReference<IapListener> reference : new HashSet<>(listeners)) {
            IapListener listener = resolveListener(reference);
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public static void notifyPayResult(int code, boolean success, String skuId, String msg) {
        for (WeakReference<IapListener> reference : new HashSet<>(listeners)) {
            IapListener listener = resolveListener(reference);
            if (listener != null) {
                listener.onResult(code, success, skuId, msg);
            }
        }
    }

    /**
     * Unpacks the code, success flag and message from the note into the three-argument onResult.
     */
    public static void notifyPurchase(ResponseNote purchaseHolder) {
        for (WeakReference<IapListener> reference : new HashSet<>(listeners)) {
            IapListener listener = resolveListener(reference);
            if (listener != null) {
                listener.onResult(purchaseHolder.getCode(), purchaseHolder.isSuccess(), purchaseHolder.getMessage());
            }
        }
    }
}
