/*
 * Maps string keys to SoundPool sample ids loaded by register(). play() starts the matching sample
 * and records its stream id so that stopAll() can stop every stream started since the last
 * stopAll(). The enabled flag gates both the pool and the fallback beep. The ToneGenerator is
 * created lazily on the first beep and is freed together with the pool in release().
 */
package lib.android.applet.base.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sound effects by key, played through a SoundPool. Keys that were never registered play nothing,
 * except "beep" (BaseGame's connection error), which then is the system's short beep tone.
 */
public class SoundPlayer {
    private final Context context;
    private final SoundPool pool;
    private final Map<String, Integer> sounds = new HashMap<String, Integer>();
    private final List<Integer> streams = new ArrayList<Integer>();
    private boolean enabled = true;
    private ToneGenerator tone;

    public SoundPlayer(Context context) {
        this.context = context;
        // At most 8 streams sound at once.
        pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
    }

    public void register(String key, int rawId) {
        sounds.put(key, pool.load(context, rawId, 1));
    }

    public void play(String key) {
        Integer id = sounds.get(key);
        if (enabled && id != null) {
            // The stream id is kept until stopAll(), which is the only place the list is emptied.
            streams.add(pool.play(id, 1f, 1f, 1, 0, 1f));
        } else if (enabled && key.equals("beep")) {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME / 2);
            }
            // Each beep lasts 150 ms and reuses the one generator created above.
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
    }

    public void stopAll() {
        for (int stream : streams) {
            pool.stop(stream);
        }
        streams.clear();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    void release() {
        pool.release();
        if (tone != null) {
            tone.release();
        }
    }
}
