// Stand-in for media3's ParsableBitArray: reads a byte array bit by bit, most significant bit first.
package bitstream;

public class DelayedAction {
    private final byte[] data;
    private int bitPosition;

    public DelayedAction(byte[] data) {
        this.data = data;
    }

    public int bitsAvailable() {
        return data.length * 8 - bitPosition;
    }

    public boolean readBit() {
        boolean bit = (data[bitPosition >> 3] & (0x80 >> (bitPosition & 7))) != 0;
        bitPosition++;
        return bit;
    }

    public int readBits(int numBits) {
        int value = 0;
        for (int i = 0; i < numBits; i++) {
            value = (value << 1) | (readBit() ? 1 : 0);
        }
        return value;
    }

    public void skipBit() {
        skipBits(1);
    }

    public void skipBits(int numBits) {
        bitPosition += numBits;
        if (bitPosition < 0 || bitPosition > data.length * 8) {
            throw new IllegalStateException("position " + bitPosition + " outside " + data.length + " bytes");
        }
    }
}
