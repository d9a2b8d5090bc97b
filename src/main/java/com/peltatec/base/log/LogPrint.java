/*
 * Wraps android.util.Log behind public static switches and prefixes each message with the caller's
 * file name and line number. Each method builds a Throwable and reads element 1 of its stack
 * trace, which is the method that called into this class. The switches are process-wide and can be
 * changed at any time by any caller.
 */
package com.peltatec.base.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogPrint {
    /**
     * debug gates mark and both debug overloads, time gates prinstTime, and toast defaults to off.
     */
    public static boolean debug = true;
    public static boolean warning = true;
    public static boolean error = true;
    public static boolean time = true;
    public static boolean toast = false;

    public static void toast(Context context, String msg) {
        if(toast) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Logs the raw System.currentTimeMillis() value under the TIME tag with the caller's location.
     */
    public static void prinstTime() {
        if(time) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                // Element 0 is this method itself, so element 1 is its caller; calling through
                // another helper would report the helper's location instead.
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    Log.d("TIME", "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + System.currentTimeMillis());
                }
            }
        }
    }

    /**
     * Logs only the caller's location with an empty message, useful for tracing which lines run.
     */
    public static void mark() {
        if(debug) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];

                if(ele != null) {
                    Log.d("DEBUG", "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: ");
                }
            }
        }
    }

    /**
     * msg is string-concatenated, so a null message prints as "null".
     */
    public static void debug(Object msg) {
        if(debug) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    Log.d("DEBUG", "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + msg);
                }
            }
        }
    }

    /**
     * Same as debug(Object), but under a tag chosen by the caller.
     */
    public static void debug(String tag, Object msg) {
        if(debug) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    Log.d(tag, "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + msg);
                }
            }
        }
    }

    public static void warning(String msg) {
        if(warning) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    Log.w("WARNING", "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + msg);
                }
            }
        }
    }

    public static void error(String msg) {
        if(error) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    Log.e("ERROR", "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + msg);
                }
            }
        }
    }

    /**
     * Same as error(String), but under a caller-chosen tag and accepting any object.
     */
    public static void error(String tag, Object msg) {
        if(error) {
            StackTraceElement stackList[] = new Throwable().getStackTrace();
            if(stackList != null) {
                StackTraceElement ele = stackList[1];
                if(ele != null) {
                    Log.e(tag, "[" + ele.getFileName()+":"+ele.getLineNumber()+"]: " + msg);
                }
            }
        }
    }
}
