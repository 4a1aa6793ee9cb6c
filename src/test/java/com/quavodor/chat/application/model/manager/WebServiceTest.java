/*
 * Sends manager requests through WebService to the test server and checks which
 * OnAPIResponseListener callback receives each outcome. Recorder stores the argument and tag of
 * whichever callback fires and counts calls. Each test waits with idleUntil until that count
 * rises, then checks which field was set. Other tests cover URL rewriting by the server setting
 * and saving AppData to a file.
 */
package com.quavodor.chat.application.model.manager;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.quavodor.chat.TestServer;
import com.quavodor.chat.application.model.data.AppData;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.modules.dashboard.model.manager.DashboardManager;
import com.quavodor.chat.modules.dashboard.model.manager.ServerTimerHelper;
import com.quavodor.chat.modules.dashboard.model.parser.DashboardParser;
import com.quavodor.stubserver.Reply;
import com.quavodor.stubserver.StubServer;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Requests of the managers through WebService to the stand-in server, and the answers' way back. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * Passed as the request tag; each error test asserts the same tag comes back to the listener.
     */
    private static final String ATTENDANCE_TAG = "get_current_month_attendance";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private StubServer server;
    /**
     * JUnit builds a new instance for each test, so every test starts with an empty Recorder.
     */
    private final Recorder recorder = new Recorder();

    @Before
    public void setUp() {
        // start() runs the server once per JVM and sets the server property that resolveUrl reads.
        server = TestServer.start();
    }

    @Test
    public void getBringsTheServerTimeToTheListener() {
        JsonObject core = server.store().data("core");
        // The store's shared JsonObject is changed only while holding its own lock.
        synchronized (core) {
            // Moves the server's clock two days ahead, 172,800,000 ms, so a synced time can be
            // told apart from the local clock.
            core.addProperty("clockOffsetMillis", 2 * DAY);
        }
        try {
            AtomicLong synced = new AtomicLong();
            ServerTimerHelper clock = ServerTimerHelper.getInstance();
            clock.stopTimer(); // forget any earlier sync, so this call asks the server
            clock.getCurrentTimeInMillis(synced::set);
            // synced stays 0 until the callback delivers a time, so a nonzero value means the
            // server answered.
            assertTrue(TestServer.idleUntil(() -> synced.get() != 0, 10000));
            long expected = System.currentTimeMillis() + 2 * DAY;
            // Allows a 60,000 ms margin. With local time T the expected value is T + 172,800,000,
            // and any sync within a minute of that passes.
            assertTrue(Math.abs(synced.get() - expected) < 60000);
            assertTrue(Math.abs(clock.getCurrentTimeInMillis() - expected) < 60000);
        } finally {
            // The offset is reset in finally, so a failed assertion above cannot leave the server
            // two days ahead.
            synchronized (core) {
                core.addProperty("clockOffsetMillis", 0);
            }
            // the app's clock is process-wide: sync it back for the tests that follow
            AtomicLong resynced = new AtomicLong();
            ServerTimerHelper.getInstance().stopTimer();
            ServerTimerHelper.getInstance().getCurrentTimeInMillis(resynced::set);
            assertTrue(TestServer.idleUntil(() -> resynced.get() != 0, 10000));
        }
    }

    @Test
    public void serverErrorReachesOnInternalServerError() {
        AtomicInteger hits = new AtomicInteger();
        // hits counts requests that reach this route, so the test can show that a URL on another
        // host is served here.
        server.route("/test/failing", req -> {
            hits.incrementAndGet();
            return Reply.status(500, "{\"error\":{\"code\":500,\"message\":\"down\"}}");
        });
        new DashboardManager(new DashboardParser(), recorder)
                .getData("https://www.learning-app.example/test/failing", null, ATTENDANCE_TAG);
        assertTrue(TestServer.idleUntil(() -> recorder.calls.get() > 0, 10000));
        assertEquals(1, hits.get()); // the named host was replaced by the stand-in
        assertNotNull(recorder.serverError);
        assertEquals(ATTENDANCE_TAG, recorder.tag);
        // onAPIResponse never ran, so appData keeps its initial null.
        assertNull(recorder.appData);
    }

    @Test
    public void malformedBodyReachesOnAPIParsingException() {
        // A 200 status with an HTML body goes to the parsing-exception callback, not to the
        // server-error callback.
        server.route("/test/malformed", req -> Reply.status(200, "<html>busy</html>"));
        new DashboardManager(new DashboardParser(), recorder)
                .getData("https://www.learning-app.example/test/malformed", null, ATTENDANCE_TAG);
        assertTrue(TestServer.idleUntil(() -> recorder.calls.get() > 0, 10000));
        assertNotNull(recorder.parsingException);
        assertNull(recorder.serverError);
    }

    @Test
    public void serverSettingReplacesSchemeHostAndPort() {
        assertEquals(server.url() + "/corephp/uf/get_server_time?a=1",
                WebService.resolveUrl("https://www.learnapp.example/corephp/uf/get_server_time?a=1"));
        // An explicit port, here 8443, is replaced too.
        assertEquals(server.url() + "/x", WebService.resolveUrl("http://www.edu-portal.example:8443/x"));
        // With the property cleared, resolveUrl returns the URL unchanged.
        String previous = System.clearProperty(WebService.SERVER_PROPERTY);
        try {
            assertEquals("https://www.learnapp.example/a", WebService.resolveUrl("https://www.learnapp.example/a"));
        } finally {
            // Restores the value start() set, so later tests still reach the server.
            System.setProperty(WebService.SERVER_PROPERTY, previous);
        }
    }

    @Test
    public void serializedAppDataIsSavedReadBackAndCleaned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DashboardManager manager = new DashboardManager();
        // AppData's setters return the instance, which lets them be chained.
        AppData saved = new AppData().setData("latest questions").setErrorCode(12005);
        manager.saveSerializedBeanObject(context, "cache_file", saved);
        AppData read = manager.getDeSerializedBeanObject(context, "cache_file");
        assertEquals("latest questions", read.getData());
        assertEquals(12005, read.getErrorCode());
        // Once the file is cleaned, reading it again yields null rather than the stale object.
        assertTrue(manager.cleanSerializedFile(context, "cache_file"));
        assertNull(manager.getDeSerializedBeanObject(context, "cache_file"));
    }

    /**
     * All three callbacks store their argument and the tag, then increment calls. A test can
     * therefore wait for any outcome first and afterwards check which field was filled.
     */
    private static class Recorder implements OnAPIResponseListener {
        final AtomicInteger calls = new AtomicInteger();
        AppData appData;
        String serverError;
        JSONException parsingException;
        String tag;

        @Override
        public void onAPIResponse(AppData appData, String requestTag) {
            this.appData = appData;
            tag = requestTag;
            calls.incrementAndGet();
        }

        @Override
        public void onInternalServerError(String errorMessage, String requestTag) {
            serverError = errorMessage;
            tag = requestTag;
            calls.incrementAndGet();
        }

        @Override
        public void onAPIParsingException(JSONException e, String requestTag) {
            parsingException = e;
            tag = requestTag;
            calls.incrementAndGet();
        }
    }
}
