package com.brinedor.solitaire.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;

/** Short sound effects (by their index in init's array) and the looping background music. */
public class ClickSoundUtil {

    private static ClickSoundUtil instance;

    // Plays the click when a touch ends and lets the view handle the event as before.
    private static final View.OnTouchListener clickSoundListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                getInstance().playSound(0);
            }
            return false;
        }
    };

    private Context context;
    private SoundPool soundPool;
    private int[] soundIds;
    private boolean soundEnable = true;
    private boolean bgMusicEnable = false;
    private MediaPlayer bgPlayer;

    public static synchronized ClickSoundUtil getInstance() {
        if (instance == null) {
            instance = new ClickSoundUtil();
        }
        return instance;
    }

    public void init(Context context, int[] rawIds) {
        this.context = context;
        soundPool = new SoundPool(rawIds.length, AudioManager.STREAM_MUSIC, 0);
        soundIds = new int[rawIds.length];
        for (int i = 0; i < rawIds.length; i++) {
            soundIds[i] = soundPool.load(context, rawIds[i], 1);
        }
    }

    public void playSound(int index) {
        if (soundEnable && soundPool != null) {
            soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
        }
    }

    public void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }

    public void setBgMusicEnable(boolean enable) {
        bgMusicEnable = enable;
        if (enable) {
            playBgMusic();
        } else {
            stopBgMusic();
        }
    }

    public void playBgMusic() {
        if (!bgMusicEnable || context == null) {
            return;
        }
        if (bgPlayer == null) {
            bgPlayer = MediaPlayer.create(context, R.raw.bg_music);
            if (bgPlayer == null) {
                return;
            }
            bgPlayer.setLooping(true);
        }
        if (!bgPlayer.isPlaying()) {
            bgPlayer.start();
        }
    }

    /** Pauses the music; the enable flag is kept, so playBgMusic resumes it. */
    public void stopBgMusic() {
        if (bgPlayer != null && bgPlayer.isPlaying()) {
            bgPlayer.pause();
        }
    }

    /** Adds the click sound to a view without touching its OnClickListener. */
    public static void bindClickSound(View view) {
        view.setOnTouchListener(clickSoundListener);
    }
}
