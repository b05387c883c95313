// Stand-in for androidx ExifInterface's attribute reading, handed on to the platform's android.media.ExifInterface.
package exif;

import android.media.ExifInterface;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;

public class ExifReader {
    private final ExifInterface exif;
    /** The platform reader hands values over already decoded; they are labelled with EXIF's default (Motorola) order. */
    public final ByteOrder byteOrder = ByteOrder.BIG_ENDIAN;

    public ExifReader(InputStream in) throws IOException {
        exif = new ExifInterface(in);
    }

    /** The tag's value, or null when the image has none. */
    public ExifTag getTag(String name) {
        String value = exif.getAttribute(name);
        return value == null ? null : new ExifTag(value);
    }
}
