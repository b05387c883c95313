// Stand-in for Tink's SerializationRegistry.ParserIndex: serialization class plus object identifier.
package keyset;

import ids.ObjectIdentifier;
import java.util.Objects;

public final class BindingKey {
    private final Class<?> type;
    private final ObjectIdentifier identifier;

    public BindingKey(Class<?> type, ObjectIdentifier identifier) {
        this.type = type;
        this.identifier = identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BindingKey && type == ((BindingKey) o).type && identifier.equals(((BindingKey) o).identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, identifier);
    }
}
