package com.zennerix.ad.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.shadows.ShadowChoreographer;

/**
 * Test helpers: points the library at a MockWebServer and waits for callbacks that okhttp and
 * Retrofit post to the main looper.
 */
public final class Sdk {

    static {
        // Retrofit hands callbacks to Android's main thread when it sees Dalvik, as the library
        // runs on a device; on a plain JVM it would call them on OkHttp's own thread. Its platform
        // is chosen once, here, and the property is put back at once (OkHttp reads it too).
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private Sdk() {
    }

    /** Starts a server and points the library's base URLs (bxm.server) at it. */
    public static MockWebServer server() throws Exception {
        // The coupon icon shakes without end (AnimationUtil): with the choreographer running
        // free, one idle() of the main looper would never end. Paused, frames run only as the
        // clock moves on: use await(), or idleFor(), not a bare idle(), to let views lay out.
        ShadowChoreographer.setPaused(true);
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty("bxm.server", server.url("/").toString());
        return server;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(10);
        }
    }
}
