// Stand-in for the reply lambdas of webview_flutter_android's PigeonApiWebViewClient callbacks: turns Dart's answer
// into a Kotlin Result (raw form: Unit, or a failure) for the callback.
package webview;

import java.util.List;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import messaging.ReplySink;

public class ReplyHandler implements ReplySink {
    private final Function1<Object, ?> callback;
    /** Which callback's channel: 2 onFormResubmission, 3 onReceivedSslError, 22 onReceivedHttpError,
     *  26 onReceivedClientCertRequest, 27 requestLoading, 29 onReceivedRequestError. */
    private final int kind;

    public ReplyHandler(Function1<Object, ?> callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void reply(Object reply) {
        if (reply instanceof List) {
            List<?> list = (List<?>) reply;
            callback.invoke(list.size() > 1
                    ? ResultKt.createFailure(new ApiError((String) list.get(0), (String) list.get(1), list.get(2)))
                    : Unit.INSTANCE);
            return;
        }
        String method = kind == 2 ? "onFormResubmission" : kind == 3 ? "onReceivedSslError"
                : kind == 22 ? "onReceivedHttpError" : kind == 26 ? "onReceivedClientCertRequest"
                : kind == 27 ? "requestLoading" : "onReceivedRequestError";
        callback.invoke(ResultKt.createFailure(new ApiError("channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.WebViewClient." + method + "'.", "")));
    }
}
