// Stand-in for Tink's Util.toBytesFromPrintableAscii: a type URL as its identifier bytes.
package keyset;

import ids.ObjectIdentifier;
import java.security.GeneralSecurityException;

public final class KeyDataFactory {
    public static ObjectIdentifier fromKeyData(String typeUrl) throws GeneralSecurityException {
        byte[] bytes = new byte[typeUrl.length()];
        for (int i = 0; i < bytes.length; i++) {
            char c = typeUrl.charAt(i);
            if (c < '!' || c > '~') {
                // Throws the checked GeneralSecurityException, whereas Tink throws an unchecked
                // TinkBugException for a non-printable character.
                throw new GeneralSecurityException("Not a printable ASCII character: " + c);
            }
            bytes[i] = (byte) c;
        }
        return new ObjectIdentifier(bytes);
    }
}
