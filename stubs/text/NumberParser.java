// Stand-in for kotlin.text.StringsKt (isBlank, toLongOrNull), from kotlin-stdlib.
package text;

import kotlin.text.StringsKt;

public final class NumberParser {
    public static boolean isBlankString(CharSequence s) {
        return StringsKt.isBlank(s);
    }

    public static Long toLongOrNull(String s) {
        return StringsKt.toLongOrNull(s);
    }
}
