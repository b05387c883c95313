// Stand-in for flutter_blue_plus's plugin: its method channel (null once closed) and its leveled log.
package channel;

import android.util.Log;

import app.bridge.MethodChannel;

public class ChannelHost {
    public MethodChannel channel;
    /** Messages of a level above this one (1 none, 2 error, 3 warning, 4 info, 5 debug, 6 verbose) are dropped. */
    public int logLevel = 5;

    public void log(int level, String message) {
        if (level <= logLevel) {
            Log.println(level <= 2 ? Log.ERROR : level == 3 ? Log.WARN : Log.DEBUG, "FlutterBluePlus", message);
        }
    }
}
