package cc.quicklogin.common.util;

import android.util.Log;

/**
 * The SDK's log. log() prints only after debug is turned on; warn and error always print.
 */
public class Logger {

    private static final String TAG = "QuickLogin";
    private static volatile boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void log(String msg) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Throwable throwable) {
        if (debugEnabled) {
            Log.d(TAG, String.valueOf(throwable.getMessage()), throwable);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
