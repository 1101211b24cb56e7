/*
 * Enums for a run mode and for the primitive type of a bridge value.
 */
package com.elnerex.mobile.h5api.api;

public interface H5Types {
    enum RunMode {
        always,
        auto
    }

    enum ValueType {
        BOOLEAN,

        STRING,

        INT,

        DOUBLE
    }
}
