// Stand-in for the Tink Prf that handles inputs of up to one block.
package hashing;

import bytes.ByteTransformer;

public interface ShortInputTransformer extends ByteTransformer {
}
