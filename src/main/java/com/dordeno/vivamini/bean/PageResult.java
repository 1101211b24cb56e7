package com.dordeno.vivamini.bean;

/**
 * One page of a server list: the records and the total count over all pages.
 */
public class PageResult<T> {

    private T records;
    private int total;

    public T getRecords() {
        return records;
    }

    public void setRecords(T records) {
        this.records = records;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
