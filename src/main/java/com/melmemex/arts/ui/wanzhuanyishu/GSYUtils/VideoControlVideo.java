/*
 * Extends the standard video player with a custom bottom control layout and exposes its sound icon
 * to callers. Each constructor calls init after super, so the icon is looked up in the layout the
 * superclass has already set up. setListener attaches one click listener to both the sound icon
 * and the speed view, so that listener has to tell the two apart by view id.
 */
package com.melmemex.arts.ui.wanzhuanyishu.GSYUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class VideoControlVideo extends StandardGSYVideoPlayer {
    // 全局控件声音
    private AppCompatImageView startSoundIcon;

    public VideoControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
        init();
    }

    public VideoControlVideo(Context context) {
        super(context);
        init();
    }

    public VideoControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化需要的UI控件
     */
    private void init() {
        // This runs after the superclass constructor, so the layout from getLayoutId is already in
        // place when the lookup happens.
        startSoundIcon = findViewById(R.id.startSoundIcon);
    }

    /**
     * 对外暴露控件
     */
    public AppCompatImageView getStartSoundIcon() {
        return startSoundIcon;
    }

    /**
     * 对外添加监听
     */
    public void setListener(View.OnClickListener clickListener) {
        // 旁白
        findViewById(R.id.startSoundIcon).setOnClickListener(clickListener);
        // 倍速
        findViewById(R.id.beisuTV).setOnClickListener(clickListener);
    }

    @Override
    public int getLayoutId() {
        // The replacement layout must contain startSoundIcon and beisuTV, because init and
        // setListener look up both of those ids.
        return R.layout.video_bottom_ll;
    }
}
