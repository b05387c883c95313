// Stand-in for androidx ContextCompat.registerReceiver's API 26 and API 33 paths.
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class ReceiverCompat {
    private ReceiverCompat() {}

    /** Exported: the Bluetooth and audio broadcasts come from other processes. */
    public static void registerForApi33(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, null, null, Context.RECEIVER_EXPORTED);
    }

    public static void registerForApi26(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, null, null, 0);
    }
}
