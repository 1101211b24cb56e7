/*
 * Provides a static log entry point whose calls have no effect.
 */
package com.dordeno.vivamini.iap.log;

public class Logger {


    public static void log(int priority, String logContent) {
    }
}
