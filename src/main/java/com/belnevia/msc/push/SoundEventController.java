/*
 * Plays a raw sound resource mapped to an event key and keeps at most one MediaPlayer alive.
 * addSoundEvent fills the map. publicPlaySound looks up the event and either starts its sound or,
 * for an unmapped event, stops whatever is playing.
 */
package com.belnevia.msc.push;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

public class SoundEventController<T> {
    private final Context mContext;
    private final HashMap<T, Integer> mSoundMap;
    private MediaPlayer mCurrentMediaPlayer;

    public SoundEventController(Context context) {
        this.mContext = context;
        mSoundMap = new HashMap<>();
    }

    public void publicPlaySound(T event) {
        Integer soundResIdObj = mSoundMap.get(event);
        if (soundResIdObj != null) {
            playSound(soundResIdObj);
        } else {
            stop();
        }
    }

    public void addSoundEvent(T event, int resId) {
        mSoundMap.put(event, resId);
    }

    private void stop() {
        if (mCurrentMediaPlayer != null) {
            try {
                mCurrentMediaPlayer.stop();
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The previous player is stopped and released before a new one is created, so a new event cuts
     * off the earlier sound instead of overlapping it. MediaPlayer.create returns null when the
     * resource cannot be played, which leaves nothing playing.
     */
    private void playSound(int resId) {
        if (mCurrentMediaPlayer != null) {
            try {
                mCurrentMediaPlayer.stop();
                mCurrentMediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mCurrentMediaPlayer = MediaPlayer.create(mContext, resId);
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.start();
        }
    }
}
