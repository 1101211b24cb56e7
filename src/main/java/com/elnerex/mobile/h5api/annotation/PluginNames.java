/*
 * Runtime-retained annotation for classes and interfaces that carries an array of name strings,
 * readable through reflection.
 */
package com.elnerex.mobile.h5api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface PluginNames {
    String[] names();
}
