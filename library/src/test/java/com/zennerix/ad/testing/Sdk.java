package com.zennerix.ad.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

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

    /**
     * The https server's certificate, in a trust store that this JVM is told to use before any test
     * builds a client: the library's own clients trust it.
     */
    private static final HandshakeCertificates TLS;

    static {
        try {
            HeldCertificate certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName(InetAddress.getByName("localhost").getCanonicalHostName())
                    .build();
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry("mockwebserver", certificate.certificate());
            File file = File.createTempFile("trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, "test".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "test");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TLS = new HandshakeCertificates.Builder().heldCertificate(certificate).build();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Sdk() {
    }

    /** Starts a server and points the library's base URLs (bxm.server) at it. */
    public static MockWebServer server() throws Exception {
        return start(new MockWebServer());
    }

    /** The same over https, for APK downloads: the library takes no other. */
    public static MockWebServer httpsServer() throws Exception {
        MockWebServer server = new MockWebServer();
        server.useHttps(TLS.sslSocketFactory(), false);
        return start(server);
    }

    private static MockWebServer start(MockWebServer server) throws Exception {
        // The coupon icon shakes without end (AnimationUtil): with the choreographer running
        // free, one idle() of the main looper would never end. Paused, frames run only as the
        // clock moves on: use await(), or idleFor(), not a bare idle(), to let views lay out.
        ShadowChoreographer.setPaused(true);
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
