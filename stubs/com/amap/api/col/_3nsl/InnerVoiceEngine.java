// Stand-in for an AMap SDK internal (_3nsl): the SDK's built-in voice. The stand-in has no speech
// engine, so it keeps its state and never plays.
package com.amap.api.col._3nsl;

import android.content.Context;

import com.amap.api.navi.SimpleNaviListener;
import com.amap.api.navi.TTSPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InnerVoiceEngine extends SimpleNaviListener {
    private final List<TTSPlayListener> listeners = new CopyOnWriteArrayList<>();
    private boolean started;
    private boolean paused;
    private int volume = 100;

    public static InnerVoiceEngine create(Context context) {
        return new InnerVoiceEngine();
    }

    public void start() { started = true; }

    public void resume() { paused = false; }

    public void pause() { paused = true; }

    public void destroy() {
        started = false;
        listeners.clear();
    }

    public boolean isPlaying() { return false; }

    public void setVolume(int volume) { this.volume = volume; }

    public int getVolume() { return volume; }

    public void addListener(TTSPlayListener listener) { listeners.add(listener); }

    public void removeListener(TTSPlayListener listener) { listeners.remove(listener); }
}
