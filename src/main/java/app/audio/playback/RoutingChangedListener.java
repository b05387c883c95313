package app.audio.playback;

import android.media.AudioRouting;

import base.BackgroundExecutor;
import core.QueuedTask;
import core.RoutingOwner;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final RoutingOwner channel;

    public RoutingChangedListener(RoutingOwner channel) {
        this.channel = channel;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        RoutingOwner c = channel;
        RoutingChangedListener listener = (RoutingChangedListener) c.routingListener;
        // Does nothing when the channel no longer has a routing listener. Otherwise the work runs
        // on the background executor, not on the callback thread.
        if (listener == null) return;
        BackgroundExecutor.get().execute(new QueuedTask(8, c, router));
    }
}
