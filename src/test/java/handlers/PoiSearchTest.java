/*
 * Writes four POIs to a temporary JSON file and points the amap.poi.file system property at it
 * before the app's activity is built. It then calls searchPoi on the action.anymind/amap_search
 * channel through the engine's messenger. The tests check the fields of a keyword hit and the
 * error reply for an empty keyword. search() pumps the paused main looper until one of the
 * callbacks stores an answer, and tearDown puts the property back and deletes the temporary tree.
 */
package handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import channel.ResultCallback;
import com.evdavel.gls.MainActivity;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The POI search job: searchPoi on action.anymind/amap_search over a POI file of the test's own. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PoiSearchTest {
    private String oldFile;
    private Path dir;
    private BinaryMessenger messenger;

    @Before
    public void setUp() throws Exception {
        // The previous value is kept so tearDown can restore it; null means the property was
        // unset.
        oldFile = System.getProperty("amap.poi.file");
        dir = Files.createTempDirectory("poi");
        Path file = dir.resolve("poi.json");
        Files.write(file, ("[{\"id\": \"P1\", \"title\": \"杭州东站\", \"snippet\": \"天城路1号\", \"cityName\": \"杭州市\", \"adName\": \"上城区\", \"lat\": 30.2908, \"lng\": 120.2125},"
                + "{\"id\": \"P2\", \"title\": \"上海虹桥站\", \"snippet\": \"申贵路\", \"cityName\": \"上海市\", \"adName\": \"闵行区\", \"lat\": 31.1944, \"lng\": 121.3205},"
                + "{\"id\": \"P3\", \"title\": \"杭州南站\", \"snippet\": \"站前路\", \"cityName\": \"杭州市\", \"adName\": \"萧山区\", \"lat\": 30.1727, \"lng\": 120.2941},"
                + "{\"id\": \"P4\", \"title\": \"西湖\", \"snippet\": \"\", \"cityName\": \"杭州市\", \"adName\": \"西湖区\", \"lat\": 30.2431, \"lng\": 120.1504}]")
                .getBytes(StandardCharsets.UTF_8));
        // The property is set before the activity is built on the next line, so everything the
        // engine sets up sees the test file.
        System.setProperty("amap.poi.file", file.toString());
        messenger = Robolectric.buildActivity(MainActivity.class).setup().get().getFlutterEngine().c.e;
    }

    @After
    public void tearDown() throws Exception {
        // System.setProperty rejects a null value, so a property that was unset is cleared
        // instead.
        if (oldFile == null) System.clearProperty("amap.poi.file");
        else System.setProperty("amap.poi.file", oldFile);
        try (var files = Files.walk(dir)) {
            // Reverse path order puts children before their parent directory, so each directory is
            // already empty when File.delete reaches it.
            files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
        }
    }

    private Object search(Map<String, Object> args) throws InterruptedException {
        // This is a one-element array so the anonymous callback can write to it, and null means no
        // answer yet. For that reason error and notImplemented store strings, while a success with
        // a null result would look the same as no answer.
        Object[] reply = {null};
        messenger.call("action.anymind/amap_search", "searchPoi", args, new ResultCallback() {
            public void success(Object result) { reply[0] = result; }
            public void error(String code, String message, Object details) { reply[0] = "error " + code + " " + message; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // The loop polls up to 1000 times, giving roughly 10 s in total. Each time it sleeps 10 ms
        // so work on other threads can run, then advances the paused main looper 10 ms so anything
        // posted to it is delivered. If nothing arrives, search returns null.
        for (int i = 0; i < 1000 && reply[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return reply[0];
    }

    @Test
    public void keywordSearchAnswersEachPoiWithItsFields() throws Exception {
        // Of the four POIs, only P1's title contains 东站, so exactly one hit is expected.
        List<?> found = (List<?>) search(Map.of("keyword", "东站", "city", "杭州"));
        assertEquals(1, found.size());
        Map<Object, Object> poi = new HashMap<>((Map<?, ?>) found.get(0));
        // The distance is only required to be present and is then removed, so the remaining map
        // can be compared exactly.
        assertNotNull(poi.remove("distance"));
        assertEquals(Map.of("id", "P1", "title", "杭州东站", "snippet", "天城路1号", "cityName", "杭州市", "adName", "上城区", "lat", 30.2908, "lng", 120.2125), poi);
    }

    @Test
    public void aFailedSearchAnswersAmapSearchFailed() throws Exception {
        // The error callback formats the reply as "error code message". Only the code, the message
        // start and the " poiResult=null" ending are checked, and the errorCode value in between
        // is not.
        String reply = (String) search(Map.of("keyword", ""));
        assertTrue(reply, reply.startsWith("error AMAP_SEARCH_FAILED POI 搜索失败 errorCode=") && reply.endsWith(" poiResult=null"));
    }
}
