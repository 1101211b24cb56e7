/*
 * Stand-in for the ads SDK (com.dordeno.jallarix.ads), which is not served: an action an ad asks
 * the app to carry out (for example open a url). The stand-in's placeholder ads carry no action,
 * so it never calls this.
 */
package com.dordeno.jallarix.ads.listener;

public interface RealAdActionListener {

    void onDoAction(int adType, int action, String url);
}
