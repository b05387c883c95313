// Stand-in for media3's renderer output/listener interfaces (video, audio, text, metadata), only handed to renderers here.
package media;

public interface RendererListener {
}
