/*
 * Each instance owns one stub HTTP server on a free port. write() puts files into its folder,
 * stop() closes it, and waitFor() lets a test pump the main looper until an answer lands.
 */
package com.mivivel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.mivivel.server.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Starts the server stand-in on a data folder (by default one the test writes), and points api_base at it. */
public class TestServer {
    public final Path dir;
    private final HttpServer server;

    public TestServer() throws IOException {
        this(Files.createTempDirectory("stub-data"));
    }

    public TestServer(Path dir) throws IOException {
        this.dir = dir;
        // Port 0 lets the system choose a free port, which is then read back for api_base.
        server = StubServer.start(0, dir);
        // commit is synchronous, so the URL is stored before any request is built.
        Utils.getApp().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("api_base", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    public TestServer write(String name, String content) throws IOException {
        Path file = dir.resolve(name);
        // name may contain folders, and they are created. Returning this lets writes chain.
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (answers arrive from a background thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // Thread.yield after each idle gives the server and client threads a chance to post their
        // answer before the next check.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // Checks once more after the 5 s deadline, so a condition met on the last pass still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
