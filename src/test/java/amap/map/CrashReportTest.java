/*
 * Drives the crash_report channel from a real activity's messenger and checks what a Java crash on
 * a worker thread leaves behind: a pending JSON report, a log entry and a hand-off to the earlier
 * default handler. Each test calls install, crashes a thread with crashThread, then reads the
 * result through listPending. setUp puts a recording handler in place before any install, so the
 * crash handler takes it as the one to pass crashes on to. tearDown restores the JVM's handler and
 * puts CrashReporter's statics back, since they outlive a test in the same JVM.
 */
package amap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import channel.ResultCallback;
import com.evdavel.gls.MainActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** crash_report: install, a Java crash on a thread, the pending list, deletion and the user id. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CrashReportTest {
    private static final String CH = "action.anymind/crash_report";
    /**
     * Filled on the worker thread by the recording default handler, and read only after
     * crashThread's join, so every crash passed on is already in it.
     */
    private final List<Throwable> passedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler saved;
    private BinaryMessenger messenger;
    private File log;

    @Before
    public void setUp() throws Exception {
        // The handler CrashHandler must pass crashes on to; the JVM's own one comes back in tearDown.
        saved = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().c.e;
        log = File.createTempFile("crash", ".log");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        // These statics outlive a test in the same JVM, so each goes back to its starting value
        // before the next test's install.
        CrashReporter.reporting = false;
        CrashReporter.logPath = "";
        log.delete();
    }

    /**
     * Replies are delivered through the main looper, so idling it lets the callback fill out[0]
     * before returning. An error comes back as an "error <code>" string, and a call that never
     * answers returns null.
     */
    private Object call(String method, Object args) {
        Object[] out = new Object[1];
        messenger.call(CH, method, args, new ResultCallback() {
            public void success(Object r) { out[0] = r; }
            public void error(String code, String message, Object details) { out[0] = "error " + code; }
            public void notImplemented() { out[0] = "notImplemented"; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /**
     * The uncaught handler runs on the dying thread before it ends, so once join returns the
     * report is already stored. The thread name, e.g. worker-boom, is what the report's thread
     * field must show.
     */
    private static void crashThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> { throw new IllegalStateException(message); }, "worker-" + message);
        thread.start();
        thread.join(10000);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> pending() {
        return (List<Map<String, Object>>) call("listPending", null);
    }

    /**
     * Fails unless exactly one report is pending, and checks that the listed eventId matches the
     * one inside its JSON.
     */
    private JSONObject onlyReport() throws Exception {
        List<Map<String, Object>> reports = pending();
        assertEquals(1, reports.size());
        JSONObject report = new JSONObject((String) reports.get(0).get("json"));
        assertEquals(reports.get(0).get("eventId"), report.getString("eventId"));
        return report;
    }

    @Test
    public void uncaughtExceptionIsReportedLoggedListedAndPassedOn() throws Exception {
        assertEquals(true, call("install", Map.of("logPath", log.getPath())));
        crashThread("boom");
        JSONObject report = onlyReport();
        assertEquals("java", report.getString("source"));
        assertEquals("java.lang.IllegalStateException", report.getString("exceptionType"));
        assertEquals("boom", report.getString("message"));
        assertEquals("worker-boom", report.getString("thread"));
        // The throwing lambda belongs to this class, so its frame puts the test class name into
        // the stack.
        assertTrue(report.getString("stack").contains("CrashReportTest"));
        String entry = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(entry, entry.contains("===== CRASH ") && entry.contains("source: java | java.lang.IllegalStateException: boom"));
        // Exactly one crash reached the earlier default handler, so the crash was both reported
        // and passed on.
        assertEquals(1, passedOn.size());
        assertEquals("boom", passedOn.get(0).getMessage());
    }

    @Test
    public void deleteRemovesASentReport() throws Exception {
        call("install", null);
        crashThread("one");
        String eventId = onlyReport().getString("eventId");
        assertEquals(true, call("deletePending", Map.of("eventId", eventId)));
        assertTrue(pending().isEmpty());
        // A second delete of the same id finds nothing and answers false.
        assertEquals(false, call("deletePending", Map.of("eventId", eventId)));
    }

    @Test
    public void numericUserIdIsReportedAnyOtherLeftOut() throws Exception {
        call("setUserId", Map.of("userId", 4711));
        call("install", null);
        crashThread("with-user");
        assertEquals(4711L, onlyReport().getLong("userId"));
        // Deleted so that the next onlyReport sees the guest crash alone.
        call("deletePending", Map.of("eventId", onlyReport().getString("eventId")));

        // A string user id replaces the number, and the next report then carries no userId key at
        // all.
        call("setUserId", Map.of("userId", "guest"));
        crashThread("guest");
        assertFalse(onlyReport().has("userId"));
    }

    @Test
    public void emptyLogPathStopsTheLogButNotTheReport() throws Exception {
        call("install", Map.of("logPath", log.getPath()));
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        call("install", Map.of("logPath", ""));
        // Installed once: a second install does not stack a second handler.
        assertSame(installed, Thread.getDefaultUncaughtExceptionHandler());
        crashThread("quiet");
        assertEquals("quiet", onlyReport().getString("message"));
        // setUp created the file empty, so a zero length shows the crash wrote nothing to it after
        // the path was blanked.
        assertEquals(0, log.length());
    }
}
