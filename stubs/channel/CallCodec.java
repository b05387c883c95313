// Stand-in for the Flutter embedding's StandardMethodCodec: envelopes are plain Java lists, [result] or [code, message, details].
package channel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CallCodec {
    public static final CallCodec INSTANCE = new CallCodec();

    public Object encodeSuccess(Object result) {
        return Collections.singletonList(result);
    }

    public Object encodeError(String code, String message, Object details) {
        return Arrays.asList(code, message, details);
    }

    /** Reads an envelope back (the Dart side's part); null means notImplemented. */
    public void decode(Object envelope, ResultCallback to) {
        List<?> list = (List<?>) envelope;
        if (list == null) to.notImplemented();
        else if (list.size() == 1) to.success(list.get(0));
        else to.error((String) list.get(0), (String) list.get(1), list.get(2));
    }
}
