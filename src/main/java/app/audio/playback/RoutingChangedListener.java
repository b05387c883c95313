package app.audio.playback;

import android.media.AudioRouting;

import base.BackgroundExecutor;
import core.QueuedTask;
import core.RoutingOwner;

public final class RoutingChangedListener implements AudioRouting.OnRoutingChangedListener {
    public final RoutingOwner owner;

    public RoutingChangedListener(RoutingOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onRoutingChanged(AudioRouting router) {
        RoutingChangedListener listener = (RoutingChangedListener) owner.routingListener;
        // Does nothing when the owner no longer has a routing listener. Otherwise the work runs
        // on the background executor, not on the callback thread.
        if (listener == null) return;
        BackgroundExecutor.get().execute(new QueuedTask(8, owner, router));
    }
}
