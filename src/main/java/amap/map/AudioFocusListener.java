package amap.map;

import android.media.AudioManager;

import com.evdavel.gls.MainActivity;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int i) {
        int i2 = MainActivity.DEFAULT_STATE;
    }
}
