/*
 * Empty interface for shared API declarations; it declares no members.
 */
package com.dordeno.mobile.platform.common;

public interface CommonApi {

}
