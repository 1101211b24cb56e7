/*
 * Declares an empty interface with no methods for this package.
 */
package com.dordeno.mobile.platform.base;

public interface PlatformMarker {
}
