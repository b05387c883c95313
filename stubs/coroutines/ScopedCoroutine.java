// Stand-in for kotlinx.coroutines.internal.ScopeCoroutine, with its internal completion steps under plain names.
package coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.internal.ScopeCoroutine;

/**
 * Each method forwards to one internal ScopeCoroutine completion step; setException takes any
 * state, not only exceptions.
 */
public class ScopedCoroutine extends ScopeCoroutine<Object> {
    public ScopedCoroutine(CoroutineContext context, Continuation<Object> continuation) {
        super(context, continuation);
    }

    public boolean setException(Object state) {
        return makeCompleting$kotlinx_coroutines_core(state);
    }

    public Object tryResume(Object state) {
        return makeCompletingOnce$kotlinx_coroutines_core(state);
    }

    public void completeFinally() {
        afterCompletionUndispatched();
    }
}
