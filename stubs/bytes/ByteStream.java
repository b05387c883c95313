// Stand-in for androidx.media3.common.util.ParsableByteArray (big-endian reads over a byte array).
package bytes;

public final class ByteStream {
    private final byte[] data;
    private int position;

    public ByteStream(byte[] data) {
        this.data = data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int bytesLeft() {
        return data.length - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 255;
    }

    public int readInt() {
        return (readUnsignedByte() << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
    }

    /** Copies length bytes into buffer from offset on. */
    public void readBytes(int offset, int length, byte[] buffer) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
