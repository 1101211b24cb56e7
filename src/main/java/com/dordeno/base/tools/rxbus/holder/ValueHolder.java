/*
 * Holds one int set in the constructor and exposed through getValue.
 */
package com.dordeno.base.tools.rxbus.holder;

public class ValueHolder {
    int value;

    public ValueHolder(int _value) {
        this.value = _value;
    }

    public int getValue() {
        return this.value;
    }
}
