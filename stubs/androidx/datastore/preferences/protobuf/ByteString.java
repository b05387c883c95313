// Stand-in for androidx.datastore.preferences.protobuf.ByteString (datastore's shaded protobuf-lite).
package androidx.datastore.preferences.protobuf;

public abstract class ByteString {
    public abstract byte d(int index);

    public abstract int size();
}
