package app.audio.playback;

import android.media.AudioRouting;

import app.bridge.MethodChannel;
import base.BackgroundExecutor;
import core.QueuedTask;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final MethodChannel channel;

    public RoutingChangedListener(MethodChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        MethodChannel c = channel;
        RoutingChangedListener listener = (RoutingChangedListener) c.routingListener;
        // Does nothing when the channel no longer has a routing listener. Otherwise the work runs
        // on the background executor, not on the callback thread.
        if (listener == null) return;
        BackgroundExecutor.get().execute(new QueuedTask(8, c, router));
    }
}
