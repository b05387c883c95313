// Stand-in for androidx.media3.common.Format.
package media;

/**
 * Only this field is kept here, while media3's Format has many more.
 */
public final class Format {
    public final String sampleMimeType;

    public Format(FormatBuilder builder) {
        this.sampleMimeType = builder.sampleMimeType;
    }
}
