package com.dordeno.jallarix.vivaiap.coffer;

/**
 * Fetches the list of one kind of resource and hands it to the informer.
 */
public interface RequesterRes<T> {
    void requestResList(InformerRes<T> informer);
}
