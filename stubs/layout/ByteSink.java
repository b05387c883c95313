// Stand-in for a writer of an unidentified library: the stream its bytes go to.
package layout;

import java.io.OutputStream;

public class ByteSink {
    public OutputStream output;
}
