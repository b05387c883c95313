// Stand-in for androidx.media3.exoplayer.mediacodec.MediaCodecUtil (decoder queries over the platform codec list).
package mediacodec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

import media.Format;

public final class MediaCodecUtil {
    /** Decoders of mimeType that support (secure, tunneling) playback when asked, in platform order. */
    public static List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws DecoderQueryException {
        ArrayList infos = new ArrayList();
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(type);
                        if ((!secure || capabilities.isFeatureSupported("secure-playback"))
                                && (!tunneling || capabilities.isFeatureSupported("tunneled-playback"))) {
                            infos.add(new DecoderInfo(capabilities));
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            throw new DecoderQueryException(e);
        }
        return infos;
    }

    /** E-AC3 JOC streams can also be played by plain E-AC3 decoders; other types have no alternative. */
    public static String getAlternativeCodecMimeType(Format format) {
        return "audio/eac3-joc".equals(format.sampleMimeType) ? "audio/eac3" : null;
    }
}
