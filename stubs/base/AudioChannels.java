// Stand-in for androidx.media3.common.util.Util.getAudioTrackChannelConfig.
package base;

import android.media.AudioFormat;
import android.os.Build;

public final class AudioChannels {
    /** The AudioTrack output mask for channelCount channels, or CHANNEL_INVALID when there is none. */
    public static int channelMaskForCount(int channelCount) {
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 3:
                return AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 4:
                return AudioFormat.CHANNEL_OUT_QUAD;
            case 5:
                return AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 7:
                return AudioFormat.CHANNEL_OUT_5POINT1 | AudioFormat.CHANNEL_OUT_BACK_CENTER;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            case 10:
                return Build.VERSION.SDK_INT >= 32 ? AudioFormat.CHANNEL_OUT_5POINT1POINT4 : AudioFormat.CHANNEL_INVALID;
            case 12:
                return AudioFormat.CHANNEL_OUT_7POINT1POINT4;
            default:
                return AudioFormat.CHANNEL_INVALID;
        }
    }
}
