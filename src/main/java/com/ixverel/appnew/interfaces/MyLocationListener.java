/*
 * Receives the result of a location request: a Baidu BDLocation on success, or an error message on
 * failure.
 */
package com.ixverel.appnew.interfaces;

import com.baidu.location.BDLocation;

public interface MyLocationListener {

    /**
     * 获取坐标成功
     */
    void getLocationSuccess(BDLocation location);

    /**
     * 获取坐标失败
     */
    void getLocationFail(String errorMessage);

}
