// Stand-in for Tink's size-limit failure in Bytes.concat (a GeneralSecurityException upstream; unchecked here, as the caller declares none).
package engine;

public final class DiagnosticLog {
    public static void warn(String message) {
        throw new IllegalArgumentException(message);
    }
}
