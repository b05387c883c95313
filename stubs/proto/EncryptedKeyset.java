// Stand-in for Tink's proto KeyTemplate (type_url = 1, value = 2, output_prefix_type = 3), read and written in protobuf wire format.
package proto;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class EncryptedKeyset {
    private String typeUrl = "";
    private byte[] value = new byte[0];
    private int outputPrefixType;
    private final ByteArrayOutputStream unknownFields = new ByteArrayOutputStream();

    /**
     * Every failure here is a plain IOException, while protobuf's parser throws its subclass
     * InvalidProtocolBufferException.
     */
    public static EncryptedKeyset parseFrom(byte[] data, ExtensionRegistryLite registry) throws IOException {
        EncryptedKeyset t = new EncryptedKeyset();
        int[] pos = {0};
        while (pos[0] < data.length) {
            int start = pos[0];
            long tag = readVarint(data, pos);
            int field = (int) (tag >>> 3);
            // Wire types 3 and 4 (groups) end the parse with an error below, while protobuf skips
            // a start-group field and keeps it as unknown.
            int wireType = (int) (tag & 7);
            if (field == 1 && wireType == 2) {
                // Bytes that are not valid UTF-8 are replaced here, while protobuf's proto3 string
                // parsing rejects them.
                t.typeUrl = new String(readBytes(data, pos), StandardCharsets.UTF_8);
            } else if (field == 2 && wireType == 2) {
                t.value = readBytes(data, pos);
            } else if (field == 3 && wireType == 0) {
                t.outputPrefixType = (int) readVarint(data, pos);
            } else if (field == 0) {
                throw new IOException("Protocol message contained an invalid tag (zero).");
            } else {
                // Unknown fields are kept as they came and written back after the known ones.
                if (wireType == 0) readVarint(data, pos);
                else if (wireType == 1) pos[0] += 8;
                else if (wireType == 2) readBytes(data, pos);
                else if (wireType == 5) pos[0] += 4;
                else throw new IOException("Protocol message tag had invalid wire type.");
                if (pos[0] > data.length) throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
                t.unknownFields.write(data, start, pos[0] - start);
            }
        }
        return t;
    }

    /** The type URL of the key this template describes. */
    public String getKeyData() {
        return typeUrl;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!typeUrl.isEmpty()) writeBytes(out, 1, typeUrl.getBytes(StandardCharsets.UTF_8));
        if (value.length > 0) writeBytes(out, 2, value);
        if (outputPrefixType != 0) {
            writeVarint(out, 3 << 3);
            writeVarint(out, outputPrefixType);
        }
        byte[] unknown = unknownFields.toByteArray();
        out.write(unknown, 0, unknown.length);
        return out.toByteArray();
    }

    private static long readVarint(byte[] data, int[] pos) throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos[0] >= data.length) throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
            byte b = data[pos[0]++];
            result |= (long) (b & 0x7f) << shift;
            if (b >= 0) return result;
        }
        throw new IOException("CodedInputStream encountered a malformed varint.");
    }

    private static byte[] readBytes(byte[] data, int[] pos) throws IOException {
        long length = readVarint(data, pos);
        if (length < 0 || length > data.length - pos[0]) {
            throw new IOException("While parsing a protocol message, the input ended unexpectedly.");
        }
        byte[] bytes = new byte[(int) length];
        System.arraycopy(data, pos[0], bytes, 0, bytes.length);
        pos[0] += bytes.length;
        return bytes;
    }

    private static void writeBytes(ByteArrayOutputStream out, int field, byte[] bytes) {
        writeVarint(out, field << 3 | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    private static void writeVarint(ByteArrayOutputStream out, long v) {
        while ((v & ~0x7fL) != 0) {
            out.write((int) (v & 0x7f) | 0x80);
            v >>>= 7;
        }
        out.write((int) v);
    }
}
