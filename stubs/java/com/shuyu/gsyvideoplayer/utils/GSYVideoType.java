// Stand-in for GSYVideoPlayer's GSYVideoType: the global show (scale) type of the players.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    // 0 = default (fit), 4 = full (crop to fill), as in GSYVideoPlayer.
    private static int sShowType = 0;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
