// Stand-in for Tink's Prf: computes length output bytes from an input.
package bytes;

public interface ByteTransformer {
    byte[] transformBytes(byte[] bytes, int length);
}
