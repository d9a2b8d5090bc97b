/*
 * Writes debug and error lines to Android's log, each gated by a public static flag and prefixed
 * with the caller's file name and line number.
 */
package com.peltatec.base.log;

import android.util.Log;

public class Logger {
    public static boolean debugEnabled = true;
    public static boolean errorEnabled = true;

    public static void logDebug(Object msg) {
        if (debugEnabled) {
            Throwable target = new Throwable();
            StackTraceElement[] stackElements = target.getStackTrace();
            StackTraceElement stackTraceElement = stackElements[1];
            if (stackTraceElement != null) {
                Log.d("DEBUG", "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + msg);
            }
        }
    }

    public static void logError(String str) {
        if (errorEnabled) {
            Throwable target = new Throwable();
            StackTraceElement[] stackElements = target.getStackTrace();
            StackTraceElement stackTraceElement = stackElements[1];
            if (stackTraceElement != null) {
                Log.e("ERROR", "[" + stackTraceElement.getFileName() + ":" + stackTraceElement.getLineNumber() + "]: " + str);
            }
        }
    }
}
