package app.speaker;

import android.media.AudioRecord;

import channel.EventSink;

import com.evdavel.gls.MainActivity;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * Capture loop of native_mic: reads PCM from the recorder and sends each chunk to micEventSink on
 * the main thread. It ends when its coroutine is cancelled, when stopMicCapture replaces or clears
 * the recorder, or on a read error.
 */
public final class MicCaptureRoutine implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final int bufferSize;
    private final MainActivity activity;
    private final AudioRecord record;

    public MicCaptureRoutine(int bufferSize, MainActivity activity, AudioRecord record, Continuation<? super Unit> completion) {
        this.bufferSize = bufferSize;
        this.activity = activity;
        this.record = record;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        byte[] buf = new byte[bufferSize];
        while (CoroutineScopeKt.isActive(scope) && activity.micRecording && activity.audioRecord == record) {
            int read = record.read(buf, 0, buf.length);
            if (read < 0) break;
            if (read == 0) continue;
            byte[] chunk = Arrays.copyOf(buf, read);
            activity.mainHandler.post(() -> {
                EventSink sink = activity.micEventSink;
                if (sink != null && activity.audioRecord == record) sink.success(chunk);
            });
        }
        return Unit.INSTANCE;
    }
}
