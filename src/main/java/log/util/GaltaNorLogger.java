/*
 * Wraps ALog with debug, info, warn and error helpers that put the shared logTag and a hyphen in
 * front of each tag. Each helper catches any Throwable, so a logging failure never reaches the
 * caller. The Flag variants can log under the bare subTag instead, and the Trace variants add the
 * throwable's stack trace after a newline, rendered by Log.getStackTraceString.
 */
package log.util;

import android.util.Log;

import com.ss.android.agilelogger.ALog;

public class GaltaNorLogger {

    /**
     * Public, non-final and read on every call, so reassigning it changes the prefix of all later
     * lines; with this value and subTag "pay" the tag is "galtanor-pay".
     */
    public static String logTag = "galtanor";

    public static void debug(String subTag, String msg) {
        // The catch is on Throwable, so Errors raised while logging are dropped along with
        // exceptions.
        try {
            String tag = logTag + "-" + subTag;
            ALog.d(tag, msg);
        } catch (Throwable ex) {
        }
    }

    /**
     * With logTagFlag false the subTag is the whole tag, e.g. "pay"; with true it logs exactly as
     * debug does, under "galtanor-pay".
     */
    public static void debugFlag(String subTag, String msg, boolean logTagFlag) {
        try {
            if (!logTagFlag) {
                ALog.d(subTag, msg);
            } else {
                String tag = logTag + "-" + subTag;
                ALog.d(tag, msg);
            }
        } catch (Throwable ex) {

        }

    }

    public static void debugTrace(String subTag, String msg, Throwable throwable) {
        try {
            String tag = logTag + "-" + subTag;
            // The message and trace go out in one ALog call, so the whole multi-line trace stays
            // under a single tag and level.
            String stackTrace = Log.getStackTraceString(throwable);
            ALog.d(tag, msg + "\n" + stackTrace);
        } catch (Throwable ex) {

        }
    }

    public static void info(String subTag, String msg) {
        try {
            String tag = logTag + "-" + subTag;
            ALog.i(tag, msg);
        } catch (Throwable ex) {

        }
    }

    public static void infoFlag(String subTag, String msg, boolean logTagFlag) {
        try {
            if (!logTagFlag) {
                ALog.i(subTag, msg);
            } else {
                String tag = logTag + "-" + subTag;
                ALog.i(tag, msg);
            }
        } catch (Throwable ex) {

        }

    }

    public static void error(String subTag, String msg) {
        try {
            String tag = logTag + "-" + subTag;
            ALog.e(tag, msg);
        } catch (Throwable ex) {

        }
    }

    /**
     * Same as debugTrace but at error level.
     */
    public static void errorTrace(String subTag, String msg, Throwable throwable) {
        try {
            String tag = logTag + "-" + subTag;
            String stackTrace = Log.getStackTraceString(throwable);
            ALog.e(tag, msg + "\n" + stackTrace);
        } catch (Throwable ex) {

        }
    }

    public static void errorFlag(String subTag, String msg, boolean logTagFlag) {
        try {
            if (!logTagFlag) {
                ALog.e(subTag, msg);
            } else {
                String tag = logTag + "-" + subTag;
                ALog.e(tag, msg);
            }
        } catch (Throwable ex) {

        }

    }


    /**
     * Only flag form at warn level; with logTagFlag true the tag gets the logTag prefix.
     */
    public static void warnFlag(String subTag, String msg, boolean logTagFlag) {
        try {
            if (!logTagFlag) {
                ALog.w(subTag, msg);
            } else {
                String tag = logTag + "-" + subTag;
                ALog.w(tag, msg);
            }
        } catch (Throwable ex) {

        }

    }
}
