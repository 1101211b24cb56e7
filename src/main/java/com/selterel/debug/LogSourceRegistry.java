/*
 * A static holder for one DebugEventSource for the whole process. setSource replaces it, and
 * getSource returns the latest one, or null before any set.
 */
package com.selterel.debug;

/**
 * 注册LogSource
 */
public class LogSourceRegistry {
    private static DebugEventSource source;

    public static void setSource(DebugEventSource source) {
        LogSourceRegistry.source = source;
    }

    public static DebugEventSource getSource() {
        return source;
    }
}
