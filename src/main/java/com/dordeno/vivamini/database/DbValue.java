/*
 * Holds a single mutable string value, which stays null when built with the no-argument
 * constructor.
 */
package com.dordeno.vivamini.database;

public class DbValue {
    String value;

    public DbValue(String value) {
        this.value = value;
    }

    public DbValue() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
