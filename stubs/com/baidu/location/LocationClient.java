// Replaces Baidu location's LocationClient (com.baidu.location), a location service no registry serves.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the location service: there is no positioning service here. Each start() and each
 * requestLocation() while started reports, on the main thread, to every registered listener: the position
 * that the setting appnew.location gives ("latitude,longitude,province,city", a JVM system property) as a
 * GPS fix, or without that setting a result with no fix (TypeCriteriaException).
 */
public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final List<BDLocationListener> plainListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public LocationClient(Context context, LocationClientOption option) {
        this.option = new LocationClientOption(option);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = new LocationClientOption(option);
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !plainListeners.contains(listener)) plainListeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        plainListeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) return;
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public void restart() {
        stop();
        start();
    }

    /** Asks for one more result; answers 0 when one will be reported, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) return 1;
        report();
        return 0;
    }

    private void report() {
        final BDLocation location = new BDLocation();
        String[] position = System.getProperty("appnew.location", "").split(",");
        if (position.length == 4) {
            location.setLocType(BDLocation.TypeGpsLocation);
            location.setPosition(Double.parseDouble(position[0].trim()), Double.parseDouble(position[1].trim()),
                    position[2].trim(), position[3].trim());
        } else {
            location.setLocType(BDLocation.TypeCriteriaException);
            location.setLocTypeDescription("没有可用的定位服务");
        }
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        main.post(() -> {
            if (!started) return;
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            for (BDLocationListener l : new ArrayList<>(plainListeners)) l.onReceiveLocation(location);
        });
    }
}
