// Stand-in for kotlinx-coroutines helpers: BuildersKt.launch$default, JobKt.ensureActive and JobSupport's state helpers.
package coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.JobSupportKt;

public final class CoroutineHelpers {
    /** The state a completing coroutine reports while it still waits for its children. */
    public static final Object PENDING = JobSupportKt.COMPLETING_WAITING_CHILDREN;

    public static Object toResult(Object state) {
        return JobSupportKt.unboxState(state);
    }

    /** Bit 1 of defaultMask leaves the context at its default (the scope's own). */
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int defaultMask) {
        return BuildersKt.launch(scope, (defaultMask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context, CoroutineStart.DEFAULT, block);
    }

    public static void ensureActive(CoroutineContext context) {
        JobKt.ensureActive(context);
    }
}
