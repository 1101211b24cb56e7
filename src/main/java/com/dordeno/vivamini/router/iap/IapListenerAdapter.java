/*
 * Empty bodies for all four IapListener methods, so a subclass overrides only the ones it needs;
 * the class is abstract although none of its methods is.
 */
package com.dordeno.vivamini.router.iap;

public abstract class IapListenerAdapter implements IapListener {
    @Override
    public void onStart() {

    }

    @Override
    public void onResult(int code, boolean success, String description) {

    }

    @Override
    public void onResult(int code, boolean success, String description, String origin) {

    }

    @Override
    public void onCancel() {

    }
}
