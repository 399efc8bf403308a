// Replaces the Aliyun player's ErrorCode (com.aliyun.player.bean), not served by any registry.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN,
    ERROR_SERVER_POP_TOKEN_EXPIRED
}
