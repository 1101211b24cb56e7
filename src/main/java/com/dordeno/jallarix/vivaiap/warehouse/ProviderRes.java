/*
 * Store of resources keyed by id, supporting single and bulk insertion, removal, clearing, and
 * snapshot lists of items or ids.
 */
package com.dordeno.jallarix.vivaiap.warehouse;

import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.util.List;

public interface ProviderRes<T extends Res> {

    public T get(String id);

    public void add(T res);

    public void add(List<T> resList);

    public T remove(String id);

    public void clear();

    public boolean isEmpty();

    public List<String> getAllId();

    public List<T> getAll();
}
