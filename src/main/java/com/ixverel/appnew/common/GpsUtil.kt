package com.ixverel.appnew.common

import android.content.Context
import android.location.LocationManager

object GpsUtil {
    /**
     * GPS 或网络定位任一打开即可定位
     */
    fun isOPen(context: Context?): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        val gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }
}
