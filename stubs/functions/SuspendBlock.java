// Stand-in for a Kotlin suspend lambda with receiver, `suspend R.() -> T`, as the compiler types it: (receiver, continuation) -> result.
package functions;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface SuspendBlock extends Function2<Object, Continuation<Object>, Object> {
}
