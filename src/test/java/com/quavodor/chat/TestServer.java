package com.quavodor.chat;

import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.quavodor.chat.application.model.manager.WebService;
import com.quavodor.stubserver.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server (stubs/server) for tests: started once per JVM on a free port, with the
 * "quavodor.server" setting pointing every request of the app at it.
 */
public final class TestServer {
    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(WebService.SERVER_PROPERTY, server.url());
        // JobIntentService keeps the job scheduler of the first application that queued work, and
        // each test has an application of its own: drop that cache.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
        return server;
    }

    /**
     * Idles Robolectric's paused main looper (where Volley delivers answers) with short sleeps
     * until condition holds or timeoutMs passes; returns whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return condition.getAsBoolean();
            }
        }
    }
}
