package com.evdavel.gls;

import static org.junit.Assert.assertEquals;

import channel.EventSink;
import channel.ResultCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import messaging.BinaryMessenger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A method call and an event subscription travel both ways through the channels MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ChannelsTest {
    @Test
    public void callAndStreamTravelBothWays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().c.e;
        List<String> seen = new ArrayList<>();

        messenger.call("action.anymind/amap", "anything", null, new ResultCallback() {
            public void success(Object result) { seen.add("success " + result); }
            public void error(String code, String message, Object details) { seen.add("error " + code); }
            public void notImplemented() { seen.add("notImplemented"); }
        });
        assertEquals(List.of("notImplemented"), seen);

        seen.clear();
        messenger.listen("action.anymind/wifi_progress", null, new EventSink() {
            public void success(Object event) { seen.add("event " + event); }
            public void error(String code, String message, Object details) { seen.add("error " + code); }
            public void endOfStream() { seen.add("end"); }
        });
        activity.stateEventSink.success(Map.of("done", 1));
        messenger.cancel("action.anymind/wifi_progress");
        assertEquals(List.of("event {done=1}"), seen);
    }
}
