/*
 * The five states a page can be in while it loads.
 */
package com.ixverel.appnew.common.constant

/**
 * 页面加载状态
 */
enum class StateType {
    SUCCESS,
    ERROR,
    NETWORK,
    LOADING,
    EMPTY
}
