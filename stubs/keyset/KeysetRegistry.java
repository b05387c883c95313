// Stand-in for Tink's MutableSerializationRegistry.globalInstance(): parameters to and from their proto serialization.
package keyset;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import keys.CryptoKey;

public final class KeysetRegistry {
    public static final KeysetRegistry INSTANCE = new KeysetRegistry();
    public final AtomicReference<RegistryEntry> state = new AtomicReference<>(new RegistryEntry());

    /** serializeParameters(parameters, ProtoParametersSerialization.class) */
    public Object unwrapKeyset(CryptoKey parameters) throws GeneralSecurityException {
        // Keyed by parameters class alone; Tink also keys on the target serialization class.
        Function<CryptoKey, ProtoParametersSerialization> serializer = state.get().serializers.get(parameters.getClass());
        if (serializer == null) {
            throw new GeneralSecurityException("No Parameters serializer for " + parameters.getClass() + " available");
        }
        return serializer.apply(parameters);
    }

    /** parseParameters(serialization) */
    public CryptoKey wrapDelegate(ProtoParametersSerialization serialization) throws GeneralSecurityException {
        // Keys on ProtoParametersSerialization.class, not the argument's runtime class as Tink
        // does.
        Function<ProtoParametersSerialization, CryptoKey> parser =
                state.get().bindings.get(new BindingKey(ProtoParametersSerialization.class, serialization.objectIdentifier));
        if (parser == null) {
            throw new GeneralSecurityException("No Parameters parser for the requested type URL available");
        }
        return parser.apply(serialization);
    }
}
