/*
 * Plays audio through one MediaPlayer held in a static field behind a lazily created singleton.
 * Both start overloads replace a playing or broken player, then reset it, set the source and call
 * prepareAsync. Playback begins in onPrepared, and onError and onCompletion forward to the
 * listener from the URL overload. PLAY_CODE tracks the init, playing, paused and ended states.
 * pause, the no-argument start and stop act on the current player and do nothing when it is null.
 */
package com.ixverel.appnew.common.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixverel.appnew.interfaces.MediaPlayerListener;

import java.io.IOException;

public class MediaPlayerUtils implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    private static MediaPlayerUtils mediaPlayerUtils;
    private boolean isPlaying = false;
    private static MediaPlayer mPlayer;
    private MediaPlayerListener mediaPlayerListener;
    //初始化
    public static final int PLAY_INIT = 0;
    //正在播放
    public static final int PLAYING = 1;
    //暂停
    public static final int PLAY_PAUSE = 2;
    //结束
    public static final int PLAY_END = 3;
    //初始状态为初始化
    public int PLAY_CODE = PLAY_INIT;


    /**
     * The instance is created on first call without locking.
     */
    public static MediaPlayerUtils getInstance() {
        if (mediaPlayerUtils == null) {
            mediaPlayerUtils = new MediaPlayerUtils();
        }
        return mediaPlayerUtils;
    }

    public void start(String varourl, MediaPlayerListener mediaPlayerListener) {
        this.mediaPlayerListener = mediaPlayerListener;
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        //先判断是不是再播放
        try {
            // isPlaying throws IllegalStateException when the player is in an invalid state; such
            // a player is released and replaced.
            isPlaying = mPlayer.isPlaying();
        } catch (IllegalStateException ex) {
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
        }
        // A player that is still playing is stopped and released instead of reused, so the new
        // source starts on a fresh player.
        if (isPlaying) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
        }

        try {
            // reset returns the player to the idle state, which setDataSource requires.
            mPlayer.reset();
            mPlayer.setDataSource(varourl);
            // 播放器异步准备
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnCompletionListener(this);
            // prepareAsync returns at once, and onPrepared starts playback once preparation
            // finishes.
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Plays the bundled "mht.mp3" asset on a loop. The listener from the last URL call stays
     * attached.
     */
    public void start(Context context) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        boolean playing = false;
        try {
            playing = mPlayer.isPlaying();
        } catch (IllegalStateException ex) {
            mPlayer = null;
            mPlayer = new MediaPlayer();
        }
        if (playing) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            mPlayer = new MediaPlayer();
        }

        try {
            mPlayer.reset();
            AssetFileDescriptor fileDescriptor =context.getAssets().openFd("mht.mp3");
            try {
                // The asset is a slice of the package file, so the descriptor's offset and length
                // select its bytes. The descriptor is closed in finally even if setDataSource
                // fails.
                mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            } finally {
                fileDescriptor.close();
            }
            mPlayer.setLooping(true);
            // 播放器异步准备
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnErrorListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * 停止播放
     */
    public void stop() {
        // Acts only while audio is playing, and reports the stop to the listener through onError;
        // a paused player is left as it is.
        if (mPlayer!=null&&mPlayer.isPlaying()) {
            if (mediaPlayerListener != null) {
                mediaPlayerListener.onError();
            }
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
            PLAY_CODE = PLAY_INIT;

        }
    }

    /**
     * Returns the flag captured at the last URL start and cleared on completion, not the player's
     * live state.
     */
    public Boolean isPlaying() {
        return isPlaying;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mPlayer.start();
        PLAY_CODE = PLAYING;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d("ly","播放错误 = "+what+","+extra);
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onError();
        }
        // Returning false makes MediaPlayer also call onCompletion after the error, so the
        // listener hears both events.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mediaPlayerListener != null) {
            mediaPlayerListener.onCompletion();
        }
        isPlaying = false;
        PLAY_CODE = PLAY_END;
        Log.d("ly","播放完成");
    }

    /**
     * Playback resumes through the no-argument start.
     */
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            PLAY_CODE = PLAY_PAUSE;
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
            PLAY_CODE = PLAYING;
        }
    }
}
