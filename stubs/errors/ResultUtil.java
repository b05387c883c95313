// Stand-in for kotlin.Result.failure, from kotlin-stdlib.
package errors;

import kotlin.ResultKt;

public final class ResultUtil {
    /** The boxed failed result holding exception. */
    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}
