/*
 * Describes an audio encoding with how many channels it can carry, either as a bare maximum count
 * or as a set of channel masks from which the maximum is derived. A shared DEFAULT profile for
 * 16-bit PCM is built once at class load, with its form chosen by platform API level. Equality and
 * hashing cover all three fields.
 */
package app.audio.playback;

import android.media.AudioFormat;
import android.os.Build;

import java.util.Iterator;
import java.util.Objects;
import java.util.Set;

import base.AudioChannels;
import com.google.common.collect.ImmutableSet;

public final class AudioProfile {
    public static final AudioProfile DEFAULT;

    static {
        // On API 33 and above the default lists one mask per channel count from 1 to 10; below
        // that only the count 10 is stored and channelMasks stays null.
        if (Build.VERSION.SDK_INT >= 33) {
            ImmutableSet.Builder builder = ImmutableSet.builderWithExpectedSize(4);
            for (int j = 1; j <= 10; j++) {
                builder.add(AudioChannels.channelMaskForCount(j));
            }
            DEFAULT = new AudioProfile(AudioFormat.ENCODING_PCM_16BIT, builder.build());
        } else {
            DEFAULT = new AudioProfile(AudioFormat.ENCODING_PCM_16BIT, 10);
        }
    }

    public final int format;
    public final int maxChannelCount;
    public final ImmutableSet channelMasks;

    public AudioProfile(int format, int maxChannelCount) {
        this.format = format;
        this.maxChannelCount = maxChannelCount;
        this.channelMasks = null;
    }

    public AudioProfile(int format, Set<Integer> channelMasks) {
        this.format = format;
        this.channelMasks = ImmutableSet.copyOf(channelMasks);
        // The maximum is the highest number of set bits among the masks, one bit per channel:
        // masks 0b11 and 0b1100 give 2, and an empty set gives 0.
        int maxChannelCount = 0;
        Iterator iterator = this.channelMasks.iterator();
        while (iterator.hasNext()) {
            maxChannelCount = Math.max(maxChannelCount, Integer.bitCount(((Integer) iterator.next()).intValue()));
        }
        this.maxChannelCount = maxChannelCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AudioProfile)) {
            return false;
        }
        AudioProfile other = (AudioProfile) o;
        return format == other.format
                && maxChannelCount == other.maxChannelCount
                && Objects.equals(channelMasks, other.channelMasks);
    }

    @Override
    public int hashCode() {
        int result = (format * 31 + maxChannelCount) * 31;
        return result + (channelMasks == null ? 0 : channelMasks.hashCode());
    }

    @Override
    public String toString() {
        return "AudioProfile[format=" + format + ", maxChannelCount=" + maxChannelCount + ", channelMasks=" + channelMasks + "]";
    }
}
