package bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import app.audio.CommonUtils;

/** API 33+ registration of a receiver for Bluetooth broadcasts, which come from another process. */
public final class ReceiverRegistrar {
    public static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        CommonUtils.registerReceiverCompat(context, receiver, filter);
    }
}
