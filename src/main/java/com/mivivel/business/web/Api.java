/*
 * Runs each GET on a new thread, reads the base address from the settings preferences on every
 * call, and posts exactly one callback to the main thread.
 */
package com.mivivel.business.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * 接口请求：后台线程 GET，在主线程把响应体交给 done；失败或非 200 时交 null。
 * 服务地址取 settings 里的 api_base。
 */
public class Api {
    private static final String DEFAULT_BASE = "http://127.0.0.1:8765/";

    public static void get(String pathAndQuery, Consumer<String> done) {
        // The base is prepended as is, so it must end with a slash: with pathAndQuery
        // activation/code?type=2 the request goes to that base followed by the path.
        String base = Utils.getApp().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("api_base", DEFAULT_BASE);
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                // Any other status leaves body null; exceptions, including timeouts of 5 s to
                // connect and 10 s to read, are logged with the same null result.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        body = out.toString(StandardCharsets.UTF_8.name());
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Effectively final copy so the posted lambda can capture it.
            String result = body;
            main.post(() -> done.accept(result));
        }).start();
    }
}
