// Replaces the Aliyun player's InfoCode (com.aliyun.player.bean), not served by any registry.
package com.aliyun.player.bean;

public enum InfoCode {
    Unknown,
    CurrentPosition,
    AutoPlayStart
}
