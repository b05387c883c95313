// Stand-in for androidx.media3.datasource.DataSource.
package datasource;

import java.io.IOException;

/**
 * Declares only close; media3's DataSource also has open and read.
 */
public interface CloseableSource {
    void close() throws IOException;
}
