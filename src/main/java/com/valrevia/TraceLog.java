/*
 * Every method has an empty body. Calls such as the beginSection/endSection pair in
 * IdCursorWrapper cost only the call and record nothing.
 */
package com.valrevia;

/**
 * Dummy version, which does no logging/tracing.
 */
public final class TraceLog {

    public static void logInfo(String logTag, String message) {
    }

    public static void logError(String logTag, String message, Throwable throwable) {
    }

    public static void beginSection(String sectionName) {
    }

    public static void endSection(String sectionName) {
    }

    public static void mark(String markName) {
    }

    public static void logWarning(String logTag, String message) {
    }

}
