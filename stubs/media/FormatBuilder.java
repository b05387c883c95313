// Stand-in for androidx.media3.common.Format.Builder.
package media;

public final class FormatBuilder {
    public String sampleMimeType;
}
