/*
 * Empty interface for the cloud composite API; it declares no members.
 */
package com.dordeno.mobile.platform.cloudcomposite;

public interface CloudCompositeApi {

}
