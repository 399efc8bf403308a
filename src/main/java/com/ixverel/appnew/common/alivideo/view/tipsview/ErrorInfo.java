package com.ixverel.appnew.common.alivideo.view.tipsview;

/**
 * 错误类型
 */
public enum ErrorInfo {
    /**
     * Normal means no error; every other value names where a failure arose.
     */
    Normal, // 正常
    UnConnectInternet, // 没有连接网络
    ServerResponseError, // 服务异常
    ServerRequestError, // 上行请求异常, 如没鉴权成功
}
