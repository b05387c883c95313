// Stand-in for kotlin.coroutines.intrinsics.IntrinsicsKt, from kotlin-stdlib.
package intrinsics;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

public final class CoroutineIntrinsics {
    public static Object getCOROUTINE_SUSPENDED() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    public static <R, T> Continuation<Unit> createCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ?> block, R receiver, Continuation<? super T> completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }
}
