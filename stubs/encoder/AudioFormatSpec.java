// Stand-in for the audio encoder configuration an encoder plug-in fills once a codec accepts the format.
package encoder;

public class AudioFormatSpec {
    public int sampleRate;
    public int channelCount;
    public int bitrate;
}
