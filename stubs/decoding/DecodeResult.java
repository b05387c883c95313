// Stand-in for media3's Metadata, the result type of a metadata decoder (the tree only names the type).
package decoding;

public class DecodeResult {
}
