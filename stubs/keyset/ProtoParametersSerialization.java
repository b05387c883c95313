// Stand-in for Tink's ProtoParametersSerialization: a KeyTemplate proto with its type-URL identifier.
package keyset;

import ids.ObjectIdentifier;
import proto.EncryptedKeyset;

public class ProtoParametersSerialization {
    public final Object message;
    public final ObjectIdentifier objectIdentifier;

    /** kind picks the merged class's role; 0 is the parameters serialization. */
    public ProtoParametersSerialization(int kind, EncryptedKeyset message, ObjectIdentifier objectIdentifier) {
        this.message = message;
        this.objectIdentifier = objectIdentifier;
    }
}
