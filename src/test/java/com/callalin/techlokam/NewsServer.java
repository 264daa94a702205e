/*
 * Starts stubs/news_server.py with python3 on the port taken from the app.base.url system
 * property, reusing a process that is still running. It then waits up to ten seconds until the
 * port accepts connections. idleUntil lets tests wait for asynchronous Volley work: it runs the
 * pending main-looper tasks, where Volley delivers its responses, until a condition holds or
 * fifteen seconds pass.
 */
package com.callalin.techlokam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/news_server.py, the news server's stand-in, on the port that app.base.url names, and
 * idles the main looper while Volley talks to it.
 */
class NewsServer {

    /**
     * Read once, when the class loads; getPort returns -1 if the URL names no port.
     */
    static final int PORT = URI.create(System.getProperty("app.base.url")).getPort();
    private static Process process;

    static void start() throws Exception {
        // The process is kept across tests; only a missing or exited one is started again.
        if (process == null || !process.isAlive()) {
            process = new ProcessBuilder("python3", "stubs/news_server.py", String.valueOf(PORT))
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        }
        // A live process does not mean the port is open yet, so a connect attempt is made every 50
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (!accepts()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("stand-in did not start");
            Thread.sleep(50);
        }
    }

    static void stop() throws Exception {
        if (process != null) {
            process.destroy();
            // waitFor blocks until the process has exited before the test goes on.
            process.waitFor();
        }
    }

    private static boolean accepts() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Robolectric's paused main looper runs posted tasks only when idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
