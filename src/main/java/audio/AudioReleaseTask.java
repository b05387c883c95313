/*
 * Coroutine block that frees a capture setup in a fixed order: recorder first (stop, then
 * release), then the two audio effects. Each null check lets a caller pass only the parts it
 * created. invoke does all its work at once, never suspends, and returns Unit.
 */
package audio;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.NoiseSuppressor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/** Stops and releases the recorder, then releases its echo canceler and noise suppressor; any may be null. */
public final class AudioReleaseTask implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private final AudioRecord record;
    private final AcousticEchoCanceler canceler;
    private final NoiseSuppressor suppressor;

    public AudioReleaseTask(AudioRecord record, AcousticEchoCanceler canceler, NoiseSuppressor suppressor,
            Continuation<? super Unit> completion) {
        this.record = record;
        this.canceler = canceler;
        this.suppressor = suppressor;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Stopping before release ends any capture still in progress before the recorder's native
        // resources go.
        if (record != null) {
            record.stop();
            record.release();
        }
        if (canceler != null) canceler.release();
        if (suppressor != null) suppressor.release();
        return Unit.INSTANCE;
    }
}
