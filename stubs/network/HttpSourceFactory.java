// Stand-in for media3's DefaultHttpDataSource.Factory: each create() gives a new HTTP source.
package network;

import datasource.CloseableSource;

import java.net.HttpURLConnection;

public class HttpSourceFactory {
    public HttpSourceFactory(int kind) {
    }

    public HttpSource create() {
        return new HttpSource();
    }

    /** Stand-in for media3's DefaultHttpDataSource: the connection it has open, if any. */
    public static class HttpSource implements CloseableSource {
        public HttpURLConnection connection;

        @Override
        public void close() {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
