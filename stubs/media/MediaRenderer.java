// Stand-in for media3's Renderer interface (the renderers are only built and collected here).
package media;

public interface MediaRenderer {
}
