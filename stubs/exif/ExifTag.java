// Stand-in for androidx ExifInterface.ExifAttribute: one tag's value.
package exif;

import java.nio.ByteOrder;

public class ExifTag {
    private final String value;

    public ExifTag(String value) {
        this.value = value;
    }

    /** Throws NumberFormatException when the value is not a whole number. */
    public int getIntValue(ByteOrder byteOrder) {
        return Integer.parseInt(value.trim());
    }
}
