// Stand-in for Tink's SerializationRegistry: parsers keyed by BindingKey, serializers keyed by parameters class.
package keyset;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class RegistryEntry {
    public final Map<BindingKey, Function<ProtoParametersSerialization, keys.CryptoKey>> bindings = new HashMap<>();
    public final Map<Class<?>, Function<keys.CryptoKey, ProtoParametersSerialization>> serializers = new HashMap<>();
}
