/*
 * Debug logging helpers: log writes to the Android debug log only while the shared static enabled
 * flag is true and prefixes each tag with an SDK marker, while logBytes renders byte arrays as hex
 * and the timestamp methods format dates.
 */
package com.valtelin.jp.brushing.attachment;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;

public class AppLogger {

    public static boolean enabled = true;

    public static String currentTimestamp() {
        return formatTimestamp(new Date(System.currentTimeMillis()));
    }

    public static String formatTimestamp(Date date) {
        return (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", date);
    }

    public static void log(String tag, String message) {

        if (enabled) {
            if (tag != null && message != null) {
                Log.d("[SDK]_" + tag, message);
            } else {
                Log.d("[SDK]", message);
            }
        }
    }

    public static void logBytes(String subTitle, byte[] data) {
        String str = "";
        if (data == null) {
            str = "noData";
        } else {
            for (int i = 0; i < data.length; i++) {
                // Each byte becomes two uppercase hex digits with no separator, so {0x0A, (byte)
                // 0xFF} gives 0AFF.
                str += String.format("%02X", data[i]);
            }
        }
        log(subTitle, str);
    }
}
