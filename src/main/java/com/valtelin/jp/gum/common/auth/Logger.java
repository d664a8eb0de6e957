package com.valtelin.jp.gum.common.auth;

// Log output is disabled; the logging methods intentionally do nothing.
public class Logger {
    public static String getCallerTag(StackTraceElement caller) {
        return formatLocation(caller);
    }

    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logWarn(String message) {
    }

    /**
     * Builds "[SimpleClass]method(line)"; com.a.Foo, bar, 12 gives "[Foo]bar(12)", and a name
     * without dots is kept whole.
     */
    private static String formatLocation(StackTraceElement caller) {
        String fullFilePath = caller.getClassName();
        return "[" + fullFilePath.substring(fullFilePath.lastIndexOf(".") + 1) + "]"
                + caller.getMethodName() + "(" + caller.getLineNumber() + ")";
    }
}
