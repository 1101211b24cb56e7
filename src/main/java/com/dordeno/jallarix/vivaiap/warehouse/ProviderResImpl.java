/*
 * Keeps resources in a hash map keyed by each item's id and reports additions and removals to the
 * informer given at construction. Bulk adds go through the single-item add, so each stored item
 * gets its own notification; clearing sends none.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ProviderResImpl<T extends Res> implements ProviderRes<T> {

    private final Map<String, T> resMap;

    private final InformerProviderAction<T> informerProviderAction;

    ProviderResImpl(InformerProviderAction<T> informerProviderAction) {
        this.resMap = new HashMap<>();
        this.informerProviderAction = informerProviderAction;
    }

    @Override
    public void add(List<T> resList) {
        // Null or empty lists return before looping, so nothing is reported.
        if (resList == null || resList.isEmpty()) {
            return;
        }
        for (T res : resList) {
            add(res);
        }
    }

    @Override
    public void add(T res) {
        if (res == null) {
            return;
        }

        // An item whose id is already present replaces the old one, and the add is still reported.
        resMap.put(res.getId(), res);
        informerProviderAction.onProviderAction(WarehouseDispatcher.ProviderAction.ACTION_ADD, res);
    }

    @Override
    public T remove(String id) {
        T res = resMap.remove(id);
        // Reported even when nothing was stored under the id, with a null item in that case.
        informerProviderAction.onProviderAction(WarehouseDispatcher.ProviderAction.ACTION_REMOVE, res);
        return res;
    }

    @Override
    public void clear() {
        resMap.clear();
    }

    @Override
    public boolean isEmpty() {
        return resMap.isEmpty();
    }

    @Override
    public List<T> getAll() {
        // A fresh list each call, in hash map order rather than insertion order.
        return new ArrayList<>(resMap.values());
    }

    @Override
    public List<String> getAllId() {
        return new ArrayList<>(resMap.keySet());
    }

    @Override
    public T get(String id) {
        return resMap.get(id);
    }
}
