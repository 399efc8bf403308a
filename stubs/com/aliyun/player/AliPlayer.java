// Replaces the Aliyun player's AliPlayer (com.aliyun.player), not served by any registry.
package com.aliyun.player;

import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

/** A player that takes a media address or a VOD id with STS credentials. */
public interface AliPlayer extends IPlayer {
    void setDataSource(UrlSource source);

    void setDataSource(VidSts source);
}
