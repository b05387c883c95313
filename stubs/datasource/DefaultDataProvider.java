// Stand-in for media3's DefaultDataSource: serves through its upstream source.
package datasource;

import android.content.Context;

import java.io.IOException;

public class DefaultDataProvider implements CloseableSource {
    public final Context context;
    public final CloseableSource upstream;

    public DefaultDataProvider(Context context, CloseableSource upstream) {
        this.context = context;
        this.upstream = upstream;
    }

    @Override
    public void close() throws IOException {
        // Always closes upstream; DefaultDataSource closes only its open source.
        upstream.close();
    }
}
