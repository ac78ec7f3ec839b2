/*
 * Gates debug and error logging behind one static switch; Debug and Error print nothing until
 * SetEnabled(true), and their messages get an "[Expander]" prefix.
 */
package com.privovan.expander;

import android.util.Log;

public final class Logger {
    private static boolean enabled;

    public static boolean IsEnabled() {
        return enabled;
    }

    public static void SetEnabled(boolean isEnabled) {
        enabled = isEnabled;
        // This notice is logged even when disabling, since it bypasses the enabled check.
        Log.d("Unity", "Set debug enable = " + isEnabled);
    }

    public static void Debug(String tag, String message) {
        if (!IsEnabled()) {
            return;
        }
        Log.d(tag, "[Expander] " + message);
    }

    public static void Error(String tag, String message) {
        if (!IsEnabled()) {
            return;
        }
        Log.e(tag, "[Expander] " + message);
    }
}
