/*
 * Formats seconds as zero-padded minutes and seconds. Minutes never wrap into hours, so 3725 gives
 * 62:05.
 */
package com.mivivel.util;

import java.util.Locale;

public class TimeFormat {
    // 秒数显示为 mm:ss
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
