// Stand-in for androidx.media3.exoplayer.image.ImageRenderer (the renderer built on its own decoder factory).
package codec;

import media.MediaRenderer;

public final class CodecRenderer implements MediaRenderer {
    public final CodecFactory codecFactory;

    public CodecRenderer(CodecFactory codecFactory) {
        this.codecFactory = codecFactory;
    }
}
