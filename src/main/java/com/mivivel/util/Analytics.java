/*
 * Event reporting that only writes the id and name to the debug log under the tag Analytics.
 */
package com.mivivel.util;

import android.util.Log;

/**
 * 埋点：统计服务不在本项目中，事件只写进日志。
 */
public class Analytics {
    public static void onEvent(String id, String name) {
        Log.d("Analytics", id + " " + name);
    }
}
