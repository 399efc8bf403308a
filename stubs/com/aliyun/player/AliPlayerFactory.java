// Replaces the Aliyun player's AliPlayerFactory (com.aliyun.player), not served by any registry.
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {
    public static AliPlayer createAliPlayer(Context context) {
        return new StandInPlayer();
    }
}
