// Stand-in for the Flutter engine's image decoder metadata (decoded size in, oriented size and rotation out).
package metadata;

public final class ImageMetadata {
    public int decodedWidth;
    public int decodedHeight;
    public int width;
    public int height;
    public int rotation;
}
