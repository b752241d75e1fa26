package com.melmemex.arts.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One page of the home banner: a video under a cover image, with a play button in the middle.
 * setGone switches the children by the item's file type ("1" image, "2" video, "3" GIF).
 */
public class BannerView extends FrameLayout {

    private VideoView videoVV;
    private ImageView imageIV;
    private AppCompatImageView startVideoAIV;

    public BannerView(Context context) {
        super(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Children added later draw on top: the video at the bottom, the image over it, the play
        // button over both.
        videoVV = new VideoView(context);
        addView(videoVV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        imageIV = new ImageView(context);
        imageIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageIV, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        startVideoAIV = new AppCompatImageView(context);
        startVideoAIV.setImageResource(android.R.drawable.ic_media_play);
        // 48dp in pixels, e.g. 144 px at density 3.0.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(startVideoAIV, new LayoutParams(size, size, Gravity.CENTER));
    }

    public ImageView getImageIV() {
        return imageIV;
    }

    public AppCompatImageView getStartVideoAIV() {
        return startVideoAIV;
    }

    public VideoView getVideoVV() {
        return videoVV;
    }

    /**
     * The image (or a video's cover) always shows first; the video stays hidden until it is
     * played, and the play button shows only for videos.
     */
    public void setGone(String fileType) {
        imageIV.setVisibility(VISIBLE);
        // Hidden on every call, so a reused page that played a video starts as an image again.
        videoVV.setVisibility(GONE);
        // Only "2" shows the button; "1", "3", null or any other value hide it.
        startVideoAIV.setVisibility("2".equals(fileType) ? VISIBLE : GONE);
    }
}
