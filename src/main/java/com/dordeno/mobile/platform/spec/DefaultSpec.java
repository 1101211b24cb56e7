/*
 * Provides an empty, no-argument implementation of the Spec interface.
 */
package com.dordeno.mobile.platform.spec;

public class DefaultSpec implements Spec {

    public DefaultSpec() {
    }
}
