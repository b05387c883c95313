// Stand-in for Tink's LegacyProtoParameters: parameters kept as their proto serialization.
package keyset;

import keys.CryptoKey;

public class KeysetHandleImpl extends CryptoKey {
    public final ProtoParametersSerialization delegate;

    public KeysetHandleImpl(ProtoParametersSerialization delegate) {
        this.delegate = delegate;
    }
}
