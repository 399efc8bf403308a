/*
 * Callback that receives an integer progress value through onUpdate.
 */
package com.ixverel.appnew.interfaces;

public interface OnUpdateListener {

    /**
     * 进度
     */
    void onUpdate(int progress);

}
