// Replaces the Aliyun player's UrlSource (com.aliyun.player.source), not served by any registry.
package com.aliyun.player.source;

/** A media address (http(s), rtmp, artp or a local path). */
public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
