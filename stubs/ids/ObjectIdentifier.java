// Stand-in for Tink's util.Bytes: an immutable byte string compared by content.
package ids;

import java.util.Arrays;

public final class ObjectIdentifier {
    private final byte[] data;

    public ObjectIdentifier(byte[] data) {
        this.data = data.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ObjectIdentifier && Arrays.equals(data, ((ObjectIdentifier) o).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
