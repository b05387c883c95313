// Stand-in for the merged no-op completion lambda that webview_flutter_android passes to its Pigeon callbacks ({ _ -> }).
package callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResultCallback implements Function1<Object, Unit> {
    /** The tree uses only kind 11 (ignore the result). */
    public ResultCallback(int kind) {
    }

    @Override
    public Unit invoke(Object result) {
        return Unit.INSTANCE;
    }
}
