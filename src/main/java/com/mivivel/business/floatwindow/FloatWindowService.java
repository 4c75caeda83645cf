/*
 * Started service that owns one FloatAllOperationView for its lifetime and acts as its listener. A
 * main-thread Handler drives a one-second recording timer through the tick runnable and the shared
 * seconds counter; favorite toggles from the view are written with FavoriteStore.setFavorite.
 */
package com.mivivel.business.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.mivivel.business.cache.FavoriteStore;

/**
 * 悬浮窗服务：创建并显示 FloatAllOperationView，录音计时，收藏变更。
 * 录音、变声和发送属于本项目之外的部分，这里只记日志。
 */
public class FloatWindowService extends Service implements FloatAllOperationView.FloatOperationListener {
    private static final String TAG = "FloatWindowService";

    /**
     * Main-looper handler, so tick updates the view on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FloatAllOperationView floatView;
    private int seconds = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Pre-increment: the first tick, one second after start, shows 1.
            floatView.setTimer(++seconds);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new FloatAllOperationView(this);
        floatView.setListener(this);
        floatView.resetView();
        floatView.show(true);
    }

    @Override
    public void onDestroy() {
        // Cancel tick before hiding so no pending tick touches the view afterwards.
        handler.removeCallbacks(tick);
        floatView.hideWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onClose() {
        stopSelf();
    }

    @Override
    public void onPause() {
        // Stops the timer but keeps seconds; the next onRecordStart resets it to 0.
        handler.removeCallbacks(tick);
    }

    @Override
    public void onHide() {
        Log.d(TAG, "onHide");
    }

    @Override
    public void onSend() {
        Log.d(TAG, "onSend");
    }

    @Override
    public void onRecordStart() {
        // Resetting first removes any earlier tick, so two starts never run two timers: the
        // display reads 0, then 1, 2 and so on.
        onRecordReset();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onRecordReset() {
        handler.removeCallbacks(tick);
        seconds = 0;
        floatView.setTimer(seconds);
    }

    @Override
    public void onEffectChosen() {
        Log.d(TAG, "onEffectChosen " + floatView.getSelectedEffect());
    }

    @Override
    public void onBackgroundChosen() {
        Log.d(TAG, "onBackgroundChosen " + floatView.getSelectedBackground());
    }

    @Override
    public void onPageChanged() {
        Log.d(TAG, "onPageChanged");
    }

    @Override
    public void onMyVoiceSelected(String mainUrl) {
        Log.d(TAG, "onMyVoiceSelected " + mainUrl);
    }

    @Override
    public void onVoiceDeleted(String mainUrl, int voicePackId) {
        Log.d(TAG, "onVoiceDeleted " + mainUrl + " " + voicePackId);
    }

    @Override
    public void onMyVoiceToggled(String mainUrl, boolean toFavorite) {
        // Recorded voices belong to no voice pack, so id 0 is stored.
        FavoriteStore.setFavorite(mainUrl, 0, toFavorite);
    }

    @Override
    public void onVoiceFavoriteToggled(String mainUrl, int voicePackId, boolean toFavorite) {
        FavoriteStore.setFavorite(mainUrl, voicePackId, toFavorite);
    }
}
