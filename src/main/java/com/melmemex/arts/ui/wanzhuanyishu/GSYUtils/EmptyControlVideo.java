package com.melmemex.arts.ui.wanzhuanyishu.GSYUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.melmemex.arts.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * GSY player without any controls: it only shows the video (splash, chapter clips, game videos).
 */
public class EmptyControlVideo extends StandardGSYVideoPlayer {

    /**
     * These constructors mirror the parent's, so the player can be built in code or inflated from
     * XML.
     */
    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        // This layout has no control views; only the video is shown.
        return R.layout.empty_control_video;
    }
}
