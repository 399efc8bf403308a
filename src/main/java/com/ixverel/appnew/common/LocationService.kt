package com.ixverel.appnew.common

import android.content.Context

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.ixverel.appnew.interfaces.MyLocationListener

/**
 * One location client for the app (made in BaseApplication). Each result goes to the listener set
 * by setLocationListener (HomeActivity) and to the one set by setAllLocationListener (the nearby
 * lists): a GPS, network or offline fix to getLocationSuccess, anything else to getLocationFail.
 */
class LocationService(context: Context) {

    private val client = LocationClient(context)
    private var mLocationListener: MyLocationListener? = null
    private var mAllLocationListener: MyLocationListener? = null

    val mListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            val isFix = location != null && (location.locType == BDLocation.TypeGpsLocation
                    || location.locType == BDLocation.TypeNetWorkLocation
                    || location.locType == BDLocation.TypeOffLineLocation)
            for (listener in listOfNotNull(mLocationListener, mAllLocationListener)) {
                if (isFix) {
                    listener.getLocationSuccess(location)
                } else {
                    listener.getLocationFail("定位失败：" + (location?.locTypeDescription ?: ""))
                }
            }
        }
    }

    init {
        val option = LocationClientOption()
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        option.setOpenGps(true)
        client.locOption = option
        client.registerLocationListener(mListener)
    }

    fun setLocationListener(listener: MyLocationListener) {
        mLocationListener = listener
    }

    fun setAllLocationListener(listener: MyLocationListener) {
        mAllLocationListener = listener
    }

    fun requestLocation() {
        client.requestLocation()
    }

    fun start() {
        client.start()
    }

    fun stop() {
        client.stop()
    }

    fun unregisterListener(listener: BDAbstractLocationListener) {
        client.unRegisterLocationListener(listener)
    }
}
