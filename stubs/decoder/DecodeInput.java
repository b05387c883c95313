// Stand-in for media3's MetadataInputBuffer: the buffer a metadata decoder reads.
package decoder;

import java.nio.ByteBuffer;

public class DecodeInput {
    public ByteBuffer buffer;
}
