/*
 * Two no-argument hooks, one called before a request and one after it.
 */
package com.ixverel.appnew.interfaces;

public interface OnRequestPermissionsListener {

    /**
     * 请求前
     */
    void onRequestBefore();

    /**
     * 请求后
     */
    void onRequestLater();

}
