// Replaces the Aliyun player's engine (com.aliyun.player), not served by any registry: a stand-in.
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

/**
 * Player stand-in with no decoder and no renderer: it draws nothing and plays no sound, but keeps the
 * player's state (prepared, started, paused, stopped), the position (advancing with the clock at the set
 * speed while started, moved by seekTo) and calls the listeners as a player does. The media length is
 * unknown here, so getDuration() is 0 and playback runs until paused or stopped.
 */
class StandInPlayer implements AliPlayer {
    private static final long POSITION_INTERVAL_MS = 500;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Object source;
    private int state = idle;
    private long position;
    private long startedAt;
    private boolean rendered;
    private boolean autoPlay;
    private boolean mute;
    private float volume = 1f;
    private float speed = 1f;
    private MirrorMode mirrorMode = MirrorMode.MIRROR_MODE_NONE;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig = new CacheConfig();

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnLoadingStatusListener loadingStatusListener;
    private OnRenderingStartListener renderingStartListener;
    private OnStateChangedListener stateChangedListener;
    private OnSeekCompleteListener seekCompleteListener;

    private final Runnable positionTick = new Runnable() {
        @Override
        public void run() {
            if (state != started) return;
            info(InfoCode.CurrentPosition, position());
            main.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    @Override
    public void setDataSource(UrlSource source) {
        setSource(source);
    }

    @Override
    public void setDataSource(VidSts source) {
        setSource(source);
    }

    private void setSource(Object source) {
        this.source = source;
        position = 0;
        rendered = false;
        changeState(initalized);
    }

    /**
     * Ignores the holder and draws nothing, unlike the Aliyun player, which renders video onto it;
     * setSurface, surfaceChanged and redraw below do nothing either.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void surfaceChanged() {
    }

    @Override
    public void redraw() {
    }

    /**
     * Reaches prepared within this call and loads nothing, whereas the Aliyun player reaches it
     * only after loading the source in the background.
     */
    @Override
    public void prepare() {
        if (source == null) {
            ErrorInfo e = new ErrorInfo();
            e.setCode(ErrorCode.ERROR_UNKNOWN);
            e.setMsg("no data source");
            changeState(error);
            main.post(() -> {
                if (errorListener != null) errorListener.onError(e);
            });
            return;
        }
        main.post(() -> {
            if (loadingStatusListener != null) loadingStatusListener.onLoadingBegin();
        });
        changeState(prepared);
        main.post(() -> {
            if (loadingStatusListener != null) loadingStatusListener.onLoadingEnd();
            if (preparedListener != null) preparedListener.onPrepared();
        });
        if (autoPlay) {
            info(InfoCode.AutoPlayStart, 0);
            start();
        }
    }

    @Override
    public void start() {
        if (state != prepared && state != paused) return;
        startedAt = SystemClock.uptimeMillis();
        changeState(started);
        if (!rendered) {
            rendered = true;
            main.post(() -> {
                if (renderingStartListener != null) renderingStartListener.onRenderingStart();
            });
        }
        main.removeCallbacks(positionTick);
        main.postDelayed(positionTick, POSITION_INTERVAL_MS);
    }

    @Override
    public void pause() {
        if (state != started) return;
        position = position();
        main.removeCallbacks(positionTick);
        changeState(paused);
    }

    @Override
    public void stop() {
        if (state == idle || state == stopped) return;
        position = position();
        main.removeCallbacks(positionTick);
        changeState(stopped);
    }

    @Override
    public void seekTo(long target) {
        if (source == null) return;
        position = Math.max(0, target);
        startedAt = SystemClock.uptimeMillis();
        main.post(() -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete();
        });
        info(InfoCode.CurrentPosition, position);
    }

    @Override
    public void reset() {
        main.removeCallbacks(positionTick);
        source = null;
        position = 0;
        rendered = false;
        changeState(idle);
    }

    @Override
    public void release() {
        main.removeCallbacksAndMessages(null);
        source = null;
        state = idle;
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        loadingStatusListener = null;
        renderingStartListener = null;
        stateChangedListener = null;
        seekCompleteListener = null;
    }

    @Override
    public long getDuration() {
        // Always 0, whereas the Aliyun player gives the media length once prepared; as no end is
        // known, playback never completes and the completion listener is never called.
        return 0;
    }

    /**
     * Comes from the clock and speed alone, not from decoded media as in the Aliyun player, so it
     * never stops at the media's end.
     */
    private long position() {
        if (state != started) return position;
        return position + (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
    }

    private void changeState(int newState) {
        if (state == newState) return;
        state = newState;
        main.post(() -> {
            if (stateChangedListener != null) stateChangedListener.onStateChanged(newState);
        });
    }

    private void info(InfoCode code, long value) {
        InfoBean bean = new InfoBean();
        bean.setCode(code);
        bean.setExtraValue(value);
        main.post(() -> {
            if (infoListener != null) infoListener.onInfo(bean);
        });
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public boolean isAutoPlay() {
        return autoPlay;
    }

    /**
     * Mute, volume, mirror and scale settings are only stored and read back; with nothing played
     * or drawn they change no output, unlike the Aliyun player.
     */
    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public float getVolume() {
        return volume;
    }

    @Override
    public void setSpeed(float speed) {
        position = position();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public void setMirrorMode(MirrorMode mode) {
        mirrorMode = mode;
    }

    @Override
    public MirrorMode getMirrorMode() {
        return mirrorMode;
    }

    @Override
    public void setScaleMode(ScaleMode mode) {
        scaleMode = mode;
    }

    @Override
    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    @Override
    public PlayerConfig getConfig() {
        return config;
    }

    @Override
    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    @Override
    public void setCacheConfig(CacheConfig config) {
        cacheConfig = config;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) {
        loadingStatusListener = l;
    }

    @Override
    public void setOnRenderingStartListener(OnRenderingStartListener l) {
        renderingStartListener = l;
    }

    @Override
    public void setOnStateChangedListener(OnStateChangedListener l) {
        stateChangedListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }
}
