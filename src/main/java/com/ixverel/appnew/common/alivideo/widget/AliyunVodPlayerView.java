package com.ixverel.appnew.common.alivideo.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.aliyun.utils.VcPlayerLog;

/**
 * VOD player view: an Aliyun player drawing into a surface. Setting a source prepares it (and plays
 * it when auto play is on); a tap on the picture pauses or resumes. Listeners hear the player's
 * state on each change, its position while playing, and the network going and coming back.
 */
public class AliyunVodPlayerView extends RelativeLayout {

    /**
     * Colour of the player's controls.
     */
    public enum Theme {
        Blue
    }

    private final AliPlayer mAliPlayer;
    private int mPlayerState = IPlayer.idle;
    private Theme mTheme = Theme.Blue;
    private boolean mTitleBarCanShow = true;
    private OnPlayStateClickListener mOnPlayStateClickListener;
    private OnPlayProgressBtnClickListener mOnPlayProgressBtnClickListener;
    private NetConnectedListener mNetConnectedListener;
    private OnTimeExpiredErrorListener mOnTimeExpiredErrorListener;
    private boolean mNetConnected = true;

    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            if (connected == mNetConnected || mNetConnectedListener == null) {
                mNetConnected = connected;
                return;
            }
            mNetConnected = connected;
            if (connected) {
                mNetConnectedListener.onReNetConnected(true);
            } else {
                mNetConnectedListener.onNetUnConnected();
            }
        }
    };

    public AliyunVodPlayerView(Context context) {
        this(context, null);
    }

    public AliyunVodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAliPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mAliPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mAliPlayer.surfaceChanged();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mAliPlayer.setDisplay(null);
            }
        });
        mAliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                mPlayerState = newState;
                if (mOnPlayStateClickListener != null) {
                    mOnPlayStateClickListener.onPlayBtnClick(newState);
                }
            }
        });
        mAliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo.getCode() == ErrorCode.ERROR_SERVER_POP_TOKEN_EXPIRED && mOnTimeExpiredErrorListener != null) {
                    mOnTimeExpiredErrorListener.onTimeExpiredError();
                }
            }
        });
        mAliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                if (infoBean.getCode() == InfoCode.CurrentPosition && mOnPlayProgressBtnClickListener != null) {
                    mOnPlayProgressBtnClickListener.onPlayBtnClick(infoBean.getExtraValue());
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(mNetReceiver);
        super.onDetachedFromWindow();
    }

    public void setTheme(Theme theme) {
        mTheme = theme;
    }

    public void setTitleBarCanShow(boolean canShow) {
        mTitleBarCanShow = canShow;
    }

    /**
     * Keeps what is played in saveDir, up to maxDuration seconds and maxSize MB per item.
     */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
        CacheConfig cacheConfig = new CacheConfig();
        cacheConfig.mEnable = enable;
        cacheConfig.mDir = saveDir;
        cacheConfig.mMaxDurationS = maxDuration;
        cacheConfig.mMaxSizeMB = (int) maxSize;
        mAliPlayer.setCacheConfig(cacheConfig);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAliPlayer.setAutoPlay(autoPlay);
    }

    public PlayerConfig getPlayerConfig() {
        return mAliPlayer.getConfig();
    }

    public void setPlayerConfig(PlayerConfig config) {
        mAliPlayer.setConfig(config);
    }

    public void enableNativeLog() {
        VcPlayerLog.enableLog();
    }

    /**
     * Brightness of the hosting screen in percent.
     */
    public void setScreenBrightness(int brightness) {
        if (getContext() instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) getContext()).getWindow().getAttributes();
            lp.screenBrightness = brightness / 100f;
            ((Activity) getContext()).getWindow().setAttributes(lp);
        }
    }

    public void setVidSts(VidSts vidSts) {
        mAliPlayer.stop();
        mAliPlayer.setDataSource(vidSts);
        mAliPlayer.prepare();
    }

    public void setLocalSource(UrlSource urlSource) {
        mAliPlayer.stop();
        mAliPlayer.setDataSource(urlSource);
        mAliPlayer.prepare();
    }

    public void start() {
        mAliPlayer.start();
    }

    public void pause() {
        mAliPlayer.pause();
    }

    public void seekTo(int position) {
        mAliPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mPlayerState == IPlayer.started;
    }

    public void onDestroy() {
        mAliPlayer.stop();
        mAliPlayer.release();
    }

    public void setOnPreparedListener(IPlayer.OnPreparedListener listener) {
        mAliPlayer.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(IPlayer.OnCompletionListener listener) {
        mAliPlayer.setOnCompletionListener(listener);
    }

    public void setOnPlayStateClickListener(OnPlayStateClickListener listener) {
        mOnPlayStateClickListener = listener;
    }

    public void setOnPlayProgressBtnClickListener(OnPlayProgressBtnClickListener listener) {
        mOnPlayProgressBtnClickListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        mNetConnectedListener = listener;
    }

    public void setOnTimeExpiredErrorListener(OnTimeExpiredErrorListener listener) {
        mOnTimeExpiredErrorListener = listener;
    }

    /**
     * The player's new state (IPlayer.started, IPlayer.paused, ...).
     */
    public interface OnPlayStateClickListener {
        void onPlayBtnClick(int playerState);
    }

    /**
     * The position played, in ms.
     */
    public interface OnPlayProgressBtnClickListener {
        void onPlayBtnClick(long position);
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    /**
     * The STS credentials of the source ran out.
     */
    public interface OnTimeExpiredErrorListener {
        void onTimeExpiredError();
    }
}
