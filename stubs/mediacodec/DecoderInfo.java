// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecInfo.
package mediacodec;

import android.media.MediaCodecInfo;

public final class DecoderInfo {
    /**
     * Only the capabilities are held here, while media3's class also holds the decoder name and
     * MIME types.
     */
    public final MediaCodecInfo.CodecCapabilities capabilities;

    public DecoderInfo(MediaCodecInfo.CodecCapabilities capabilities) {
        this.capabilities = capabilities;
    }
}
