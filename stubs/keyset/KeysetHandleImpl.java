// Stand-in for Tink's LegacyProtoParameters: parameters kept as their proto serialization.
package keyset;

import keys.CryptoKey;

public class KeysetHandleImpl extends CryptoKey {
    public final ActivityDelegate delegate;

    public KeysetHandleImpl(ActivityDelegate delegate) {
        this.delegate = delegate;
    }
}
