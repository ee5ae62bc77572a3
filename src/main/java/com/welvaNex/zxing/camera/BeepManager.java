package com.welvaNex.zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.welvaNex.R;

/**
 * Beeps and vibrates once a code is read. The beep sounds only while the phone's ringer is on
 * normal.
 */
public class BeepManager implements MediaPlayer.OnCompletionListener {

    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the ringer mode again and builds the player when the beep is wanted.
     */
    public void updatePrefs() {
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
        if (playBeep && mediaPlayer == null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = buildMediaPlayer();
        }
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds the beep for the next code.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        player.seekTo(0);
    }

    /**
     * A player that can't be built leaves the scan silent.
     */
    private MediaPlayer buildMediaPlayer() {
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
            try {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            } finally {
                file.close();
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            player.prepare();
            return player;
        } catch (Exception e) {
            player.release();
            return null;
        }
    }
}
