/*
 * Drives the audio method channel and the native_mic event channel through the activity's
 * messenger as the Dart side would, with no Flutter side running, then checks what changed: fields
 * on MainActivity, the shadowed AudioManager and AudioTrack, log lines, and files on disk. setUp
 * registers one codec config as both AAC encoder and decoder, and it copies input to output
 * unchanged, so a "recorded" or "transcoded" file holds exactly the PCM fed in and can be compared
 * byte for byte. call() runs the main looper and sleeps in real time, so work posted from the
 * activity's background executors can come back and answer. The recording-service test builds the
 * started service from the intent the app sent, because Robolectric does not start services
 * itself.
 */
package com.evdavel.gls;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.os.Looper;
import channel.EventSink;
import channel.ResultCallback;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import messaging.BinaryMessenger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

/** action.anymind/audio, action.anymind/native_mic and the recording service, as the Dart side drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AudioChannelTest {
    /**
     * Every call() goes to this channel; the mic stream is listened to by its own name.
     */
    private static final String AUDIO = "action.anymind/audio";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private BinaryMessenger messenger;
    private AudioManager am;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The phone's AAC codec: 8 KB buffers (the app's max-input-size), frames passed through as they are.
        ShadowMediaCodec.CodecConfig codec = new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in));
        // The same config serves as encoder and decoder, so encode and decode round trips change
        // no bytes, which the byte-for-byte file checks below depend on.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", codec);
        ShadowMediaCodec.addDecoder("audio/mp4a-latm", codec);
        // setup() runs the activity through its start-up lifecycle, so the engine and its channel
        // handlers exist before the first call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Calls go straight to the engine's messenger, so the handlers get Java maps and byte
        // arrays directly.
        messenger = activity.getFlutterEngine().c.e;
        am = activity.audioManager;
        // Each test gets a fresh temporary directory, so checks that a file exists or is missing
        // never see another test's files.
        dir = Files.createTempDirectory("audio").toFile();
    }

    /** Calls a method and waits (at most 10 s) for its answer; an error answers as "error CODE". */
    private Object call(String method, Object... kv) throws InterruptedException {
        // kv alternates keys and values, for example call("m", "a", 1) sends {a=1}; an odd count
        // would throw at kv[i + 1].
        Map<String, Object> args = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        // reply[1] marks that an answer came, so a void method answering success(null) can be told
        // apart from no answer yet.
        Object[] reply = {null, false};
        messenger.call(AUDIO, method, args, new ResultCallback() {
            public void success(Object r) { reply[0] = r; reply[1] = true; }
            public void error(String code, String m, Object d) { reply[0] = "error " + code; reply[1] = true; }
            public void notImplemented() { reply[0] = "notImplemented"; reply[1] = true; }
        });
        // 1000 rounds of 10 ms make the 10 s bound; each round also runs what background threads
        // posted to the main looper.
        for (int i = 0; i < 1000 && !(Boolean) reply[1]; i++) idle(10);
        // A method that never answers fails here instead of returning null, which would otherwise
        // pass the assertNull checks.
        assertTrue(method + " answered", (Boolean) reply[1]);
        return reply[0];
    }

    /**
     * Advances Robolectric's main-looper clock and the real clock by the same amount, so both
     * posted delays and real worker threads make progress.
     */
    private static void idle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(ms);
    }

    /**
     * Builds 16-bit mono PCM of a 440 Hz tone at 16 kHz, two bytes per sample; for example, 1600
     * samples is 0.1 s and 3200 bytes, and amplitude 16384 is half of the 32768 full scale.
     */
    private static byte[] sine(int samples, int amplitude) {
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short v = (short) (amplitude * Math.sin(2 * Math.PI * 440 * i / 16000));
            // Low byte first, then the high byte from the arithmetic shift, so negative samples
            // keep their sign.
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    private void output(int type) {
        shadowOf(am).addOutputDevice(AudioDeviceInfoBuilder.newBuilder().setType(type).build(), false);
    }

    @Test
    public void routeSpeakerThenOff() throws Exception {
        output(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        // A void handler answers success(null), so null here means the call succeeded.
        assertNull(call("setAudioRoute", "target", "speaker"));
        assertEquals("speaker", activity.audioRoute);
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER, am.getCommunicationDevice().getType());
        call("setAudioRoute", "target", "phone");
        assertNull(activity.audioRoute);
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertFalse(am.isSpeakerphoneOn());
        assertNull(am.getCommunicationDevice());
    }

    @Test
    public void speakerTestPlaysTheWholeClip() throws Exception {
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        // Every byte written to any AudioTrack is collected; equal arrays mean nothing was
        // dropped, cut short or written twice.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        // 1600 samples give 3200 bytes, which the clip must play in full.
        byte[] pcm = sine(1600, 8000);
        assertNull(call("playSpeakerTest", "pcmData", pcm, "sampleRate", 16000));
        assertArrayEquals(pcm, played.toByteArray());
    }

    /** Chunks are pinned to the route's device, with its fallbacks, and a stop cuts chunks still queued. */
    @Test
    public void playPcmPinsRouteFallbacksAndStopCutsQueuedChunks() throws Exception {
        byte[] pcm = sine(160, 8000);
        output(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE);
        output(AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
        output(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP);
        String[] expect = {"route=speaker scoOn=false type=1", // no built-in speaker: earpiece
                "route=glasses scoOn=false type=8", // SCO off: A2DP first
                "route=glasses scoOn=true type=7"}; // SCO on: only SCO
        // Each route pairs with the expected pin line at the same index.
        String[] routes = {"none", "glasses", "glasses"};
        for (int i = 0; i < 3; i++) {
            call("setAudioRoute", "target", routes[i]);
            // SCO is turned on only in the last round and after the route is set, so the last two
            // rounds differ only in scoOn.
            if (i == 2) am.setBluetoothScoOn(true);
            activity.stopPlayback(); // a new track is opened and pinned for the next chunk
            // Clearing the log makes findFirst pick this round's pin line rather than one from an
            // earlier round.
            ShadowLog.clear();
            assertEquals(true, call("playPcm", "pcmData", pcm, "sampleRate", 16000));
            String pin = ShadowLog.getLogsForTag("Anymind").stream().map(l -> l.msg).filter(m -> m.contains("pin route")).findFirst().get();
            // The routed= and device= fields vary from run to run and are removed; for example
            // "route=glasses scoOn=true type=7 routed=x device=y" becomes "route=glasses
            // scoOn=true type=7".
            assertEquals(expect[i], pin.substring(pin.indexOf("route=")).replaceAll(" routed=\\S+| device=\\S+", ""));
        }
        // A chunk still queued when playback is stopped is not played.
        CountDownLatch busy = new CountDownLatch(1);
        // This blocks the audio executor, so the playPcm sent next waits in its queue behind this
        // task.
        activity.audioExecutor.execute(() -> { try { busy.await(); } catch (InterruptedException e) {} });
        Object[] cut = {null};
        // Sent without waiting, so stopPlayback arrives while this chunk is still queued.
        messenger.call(AUDIO, "playPcm", Map.of("pcmData", pcm, "sampleRate", 16000), new ResultCallback() {
            public void success(Object r) { cut[0] = r; }
            public void error(String code, String m, Object d) { cut[0] = code; }
            public void notImplemented() {}
        });
        call("stopPlayback");
        // Releasing the executor lets the queued chunk run after the stop has happened.
        busy.countDown();
        for (int i = 0; i < 1000 && cut[0] == null; i++) idle(10);
        // false means the chunk was dropped; true would mean it played despite the stop.
        assertEquals(false, cut[0]);
    }

    @Test
    public void aacRecordingGivesAFile() throws Exception {
        String path = new File(dir, "rec.m4a").getPath();
        // Encoding runs in order: start with a path, feed PCM, then finish, which answers with the
        // path once the file is written.
        assertNull(call("startAacEncoder", "outputPath", path));
        assertNull(call("feedEncoder", "pcmChunk", sine(1600, 8000)));
        assertEquals(path, call("finishAacEncoding"));
        assertTrue(new File(path).length() > 0);
    }

    /** A chunk the codec cannot take at once keeps its tail for the next chunk, and nothing is lost or reordered. */
    @Test
    public void feedEncoderKeepsThePendingTail() throws Exception {
        String path = new File(dir, "rec.m4a").getPath();
        // big is 100,000 bytes; 10 buffers of 8192 take 81,920 bytes, so 18,080 bytes must remain
        // pending.
        byte[] big = sine(50_000, 8000), small = sine(300, 3000);
        call("startAacEncoder", "outputPath", path);
        call("feedEncoder", "pcmChunk", big);
        assertEquals(big.length - 10 * 8192, activity.pendingPcm.length); // the codec has 10 input buffers
        call("feedEncoder", "pcmChunk", small);
        assertEquals(path, call("finishAacEncoding"));
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        all.write(big);
        all.write(small);
        // With the pass-through codec, the file equals big followed by small only if the pending
        // tail went in before small.
        assertArrayEquals(all.toByteArray(), Files.readAllBytes(new File(path).toPath()));
    }

    /** An encoder that gives its frames only at the end of the stream still fills the recording; one that gives none fails no transcode. */
    @Test
    public void encodersThatGiveFramesLateOrNever() throws Exception {
        ByteArrayOutputStream held = new ByteArrayOutputStream();
        // This encoder keeps all input and emits it only when an input arrives with no bytes, as
        // the end-of-stream buffer does.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {
            if (in.hasRemaining()) { byte[] b = new byte[in.remaining()]; in.get(b); held.write(b, 0, b.length); }
            else out.put(held.toByteArray());
        }));
        String path = new File(dir, "late.m4a").getPath();
        byte[] pcm = sine(1600, 8000);
        call("startAacEncoder", "outputPath", path);
        call("feedEncoder", "pcmChunk", pcm);
        assertEquals(path, call("finishAacEncoding"));
        assertArrayEquals(pcm, Files.readAllBytes(new File(path).toPath()));
        // This second encoder, registered for the same type, never emits output.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> {}));
        File wav = new File(dir, "in.wav");
        // copyOf pads with zeros: a 44-byte zero header followed by 3200 bytes of silence.
        Files.write(wav.toPath(), Arrays.copyOf(new byte[44], 44 + pcm.length));
        // Only an AUDIO_ERROR answer fails this; null or a path both pass.
        assertNotEquals("error AUDIO_ERROR", call("transcodeWavToAac", "wavPath", wav.getPath(), "aacPath", new File(dir, "none.m4a").getPath()));
    }

    @Test
    public void wavTranscodesToAac() throws Exception {
        // 16,000 samples is one second, or 32,000 bytes.
        byte[] pcm = sine(16_000, 8000);
        File wav = new File(dir, "in.wav");
        // 44 zero bytes, the size of a canonical WAV header, with the PCM copied in from offset
        // 44.
        byte[] file = Arrays.copyOf(new byte[44], 44 + pcm.length);
        System.arraycopy(pcm, 0, file, 44, pcm.length);
        Files.write(wav.toPath(), file);
        String aac = new File(dir, "out.m4a").getPath();
        assertEquals(aac, call("transcodeWavToAac", "wavPath", wav.getPath(), "aacPath", aac));
        assertArrayEquals(pcm, Files.readAllBytes(new File(aac).toPath()));
    }

    /** A half-scale tone gives 120 bins of 0.5, also when the per-bin share of bytes is odd (1025 here), and for a one-second clip. */
    @Test
    public void waveformOfAKnownSignal() throws Exception {
        // 61,500 samples is 123,000 bytes, which is 1025 bytes per bin over 120 bins; 16,000
        // samples is 32,000 bytes, which does not divide evenly into 120 bins.
        for (int samples : new int[] {61_500, 16_000}) {
            String path = new File(dir, samples + ".m4a").getPath();
            byte[] pcm = sine(samples, 16384);
            // The file is written so that the path exists; the extractor reads the samples from
            // the track registered for that path.
            Files.write(new File(path).toPath(), pcm);
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 16000, 1), pcm);
            List<?> bins = (List<?>) call("extractAacWaveform", "aacPath", path);
            assertEquals(120, bins.size());
            // 0.5 is the amplitude 16384 divided by the 16-bit full scale 32768.
            for (Object bin : bins) assertEquals(0.5, (Double) bin, 0.01);
        }
    }

    @Test
    public void missingOrEmptyFilesGiveNull() throws Exception {
        String missing = new File(dir, "missing").getPath();
        File header = new File(dir, "header.wav");
        // A WAV file with a header and no samples.
        Files.write(header.toPath(), new byte[44]);
        assertNull(call("extractAacWaveform", "aacPath", missing));
        assertNull(call("transcodeWavToAac", "wavPath", missing, "aacPath", new File(dir, "a.m4a").getPath()));
        assertNull(call("transcodeWavToAac", "wavPath", header.getPath(), "aacPath", new File(dir, "b.m4a").getPath()));
        // A recording that got no audio leaves no file.
        String empty = new File(dir, "empty.m4a").getPath();
        call("startAacEncoder", "outputPath", empty);
        // Finishing with nothing fed answers null rather than a path.
        assertNull(call("finishAacEncoding"));
        assertFalse(new File(empty).exists());
        // A second finish, with no encoder running, also answers null and not an error.
        assertNull(call("finishAacEncoding"));
    }

    @Test
    public void micStreamsChunksUntilCancelled() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read hands back 320 bytes, 160 16-bit samples, all set to 7.
                java.util.concurrent.locks.LockSupport.parkNanos(10_000_000L); // 10 ms of sound per read
                Arrays.fill(data, offset, offset + 320, (byte) 7);
                return 320;
            }
        });
        List<byte[]> chunks = new ArrayList<>();
        EventSink sink = new EventSink() {
            public void success(Object event) { chunks.add((byte[]) event); }
            public void error(String code, String message, Object details) { fail(code); }
            public void endOfStream() {}
        };
        // Subscribing is what starts capture; it runs until cancel.
        messenger.listen("action.anymind/native_mic", null, sink);
        for (int i = 0; i < 1000 && chunks.size() < 3; i++) idle(10);
        assertTrue(chunks.size() >= 3);
        byte[] heard = new byte[320];
        Arrays.fill(heard, (byte) 7);
        // The first event is exactly one read's 320 bytes.
        assertArrayEquals(heard, chunks.get(0));
        // Kept so its release can be checked after the activity clears the field.
        AudioRecord record = activity.audioRecord;
        messenger.cancel("action.anymind/native_mic");
        int seen = chunks.size();
        // The field and flag are cleared as soon as cancel returns, while the release itself
        // finishes in the background.
        assertNull(activity.audioRecord);
        assertFalse(activity.micRecording);
        for (int i = 0; i < 1000 && record.getState() != AudioRecord.STATE_UNINITIALIZED; i++) idle(10);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState()); // released in the background
        // No chunk arrives after cancel.
        assertEquals(seen, chunks.size());
        // Destroyed mid-capture, the activity still releases the recorder, and its executors end.
        messenger.listen("action.anymind/native_mic", null, sink);
        for (int i = 0; i < 1000 && activity.audioRecord == null; i++) idle(10);
        AudioRecord second = activity.audioRecord;
        // Destroying the activity mid-capture must release the second recorder as well.
        controller.destroy();
        for (int i = 0; i < 1000 && second.getState() != AudioRecord.STATE_UNINITIALIZED; i++) idle(10);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, second.getState());
        assertTrue(activity.audioExecutor.isShutdown() && activity.ioExecutor.isShutdown());
    }

    /** Started with a foreground notification on the recording channel, typed by the RECORD_AUDIO grant; stopped with its wake lock. */
    @Test
    public void recordingServiceStartsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs once with RECORD_AUDIO granted and once with it denied.
        for (boolean mic : new boolean[] {true, false}) {
            if (mic) shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            else shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
            assertEquals(true, call("startRecordingService"));
            List<Intent> all = shadowOf(app).getAllStartedServices();
            // The newest started intent is the one this call just sent.
            Intent started = all.get(all.size() - 1);
            // The service is built from that intent, flags 0 and start id 1.
            ServiceController<AudioRecordingService> c = Robolectric.buildService(AudioRecordingService.class, started).create().startCommand(0, 1);
            Notification n = shadowOf(c.get()).getLastForegroundNotification();
            assertEquals("meeting_recording_channel", n.getChannelId());
            assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));
            assertEquals(mic ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE : ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE,
                    c.get().getForegroundServiceType());
            // The running service holds a wake lock.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            assertEquals(true, call("stopRecordingService"));
            // The stop call only asks the service to stop; destroying it is what releases the wake
            // lock.
            c.destroy();
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }
}
