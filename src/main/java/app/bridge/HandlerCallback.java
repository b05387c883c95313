/*
 * Implements a three-way result callback whose mode decides what target and owner hold. Mode 0
 * wraps another HandlerCallback and posts every success, not-implemented and error call to a
 * main-looper Handler; errors travel through a kind 0 DispatchTask to the wrapped callback. Mode 1
 * stores owner's bytes into a ModuleItem on success and logs errors. Any other mode encodes the
 * outcome with the channel codec of a BleAclHandler and replies through owner.
 */
package app.bridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ble.BleAclHandler;

import channel.CallCodec;
import channel.ResultCallback;

import java.util.Objects;

import messaging.ReplySink;

import restoration.ModuleItem;

import tasks.ForwardingRunnable;
import tasks.NotImplementedRunnable;

public final class HandlerCallback implements ResultCallback {
    /**
     * Fixed at construction. Modes 0 and 1 have their own branches, and every other value uses the
     * reply-encoding branch.
     */
    public final int mode;
    public final Object target;
    public final Object owner;

    /**
     * Mode 0 wrapper. The Handler is bound to the main looper, so every posted call runs on the
     * main thread.
     */
    public HandlerCallback(HandlerCallback callback) {
        mode = 0;
        target = new android.os.Handler(Looper.getMainLooper());
        owner = callback;
    }

    private void noop() {}

    @Override
    public final void success(Object result) {
        switch (mode) {
            case 0: {
                ((Handler) target).post(new ForwardingRunnable(5, this, result));
                break;
            }
            case 1: {
                // Mode 1 stores the bytes held in owner, not the reply value result.
                ModuleItem item = (ModuleItem) target;
                byte[] data = (byte[]) owner;
                item.data = data;
                break;
            }
            default: {
                // The reply is encoded with the channel's codec. The target's channel must be a
                // MethodChannel whose codec is a CallCodec.
                ReplySink callback = (ReplySink) owner;
                callback.reply(((CallCodec) ((MethodChannel) ((BleAclHandler) target).channel).codec).encodeSuccess(result));
                break;
            }
        }
    }

    @Override
    public final void notImplemented() {
        switch (mode) {
            case 0: {
                Handler handler = (Handler) target;
                HandlerCallback callback = (HandlerCallback) owner;
                Objects.requireNonNull(callback);
                handler.post(new NotImplementedRunnable(callback, 1));
                break;
            }
            // Mode 1 ignores the not-implemented signal; nothing is stored or logged.
            case 1: {
                break;
            }
            default: {
                ReplySink callback = (ReplySink) owner;
                callback.reply(null);
                break;
            }
        }
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        switch (mode) {
            case 0: {
                ((Handler) target).post(new DispatchTask(this, errorCode, errorMessage, errorDetails, 0));
                break;
            }
            case 1: {
                Log.e("RestorationChannel", "Error " + errorCode + " while sending restoration data to framework: " + errorMessage);
                break;
            }
            default: {
                ReplySink callback = (ReplySink) owner;
                callback.reply(((CallCodec) ((MethodChannel) ((BleAclHandler) target).channel).codec).encodeError(errorCode, errorMessage, errorDetails));
                break;
            }
        }
    }

    /**
     * General constructor. Callers must pair mode with matching target and owner types, since each
     * branch casts them.
     */
    public HandlerCallback(int mode, Object target, Object owner) {
        this.mode = mode;
        this.target = target;
        this.owner = owner;
    }
}
