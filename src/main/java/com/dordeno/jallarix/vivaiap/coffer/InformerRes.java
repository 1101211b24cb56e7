package com.dordeno.jallarix.vivaiap.coffer;

import java.util.List;

/**
 * Receives the resources a RequesterRes fetched.
 */
public interface InformerRes<T> {
    void onReceivedRes(ResponseNote responseNote, List<T> units);
}
