/*
 * Declares an empty interface with no methods, implemented by DefaultSpec.
 */
package com.dordeno.mobile.platform.spec;

public interface Spec {

}
