/*
 * Overlay for the game screen that plays a second video and switches between panels: the video
 * area, buttons over a clear background, a summary with user info on white, and an end-of-chapter
 * panel. Construction inflates the layout and hides the whole view through setStatus(0). The host
 * then calls setCupType to match video and image scaling, setOtherVVData to start playback with a
 * completion listener, and setStatus to choose the panel. endVideo and startVideo pause and resume
 * the player, and detaching from the window releases it.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.melmemex.arts.utils.ImageUtils;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class GameOtherVideoView extends FrameLayout {

    private Context mContext;
    /**
     * Last value passed to setCupType; it starts at 2, the value setCupType treats as the
     * center-crop case.
     */
    private int cupType = 2;
    private int playerType = 1;

    private View whiteBackgroundVW;
    private LinearLayout userLL;
    private LinearLayout updateLL;
    private RoundedImageView userImageRIV;
    private LinearLayout userInfoLL;
    private AppCompatImageView lastImageAIV;

    private LinearLayout endChapterLL;
    private AppCompatImageView onBackGoAIV;
    private AppCompatImageView onGoAIV;

    private EmptyControlVideo otherVV;
    private RelativeLayout otherRL;

    private TextView secondTV;

    public GameOtherVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GameOtherVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameOtherVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GameOtherVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    //初始化
    private void init(Context context) {
        mContext = context;
        // Inflating into this adds the layout's views as children, so the findViewById calls below
        // resolve against them; it must come before setStatus, which uses these fields.
        LayoutInflater.from(context).inflate(R.layout.view_game_other_video, this);
        whiteBackgroundVW = findViewById(R.id.whiteBackgroundVW);
        userLL = findViewById(R.id.userLL);
        lastImageAIV = findViewById(R.id.lastImageAIV);
        userInfoLL = findViewById(R.id.userInfoLL);
        onGoAIV = findViewById(R.id.onGoAIV);
        onBackGoAIV = findViewById(R.id.onBackGoAIV);

        updateLL = findViewById(R.id.updateLL);
        endChapterLL = findViewById(R.id.endChapterLL);
        otherRL = findViewById(R.id.otherRL);
        otherVV = (EmptyControlVideo) findViewById(R.id.otherVV);
        userImageRIV = (RoundedImageView) findViewById(R.id.userImageRIV);

        secondTV = (TextView) findViewById(R.id.secondTV);

        // Start hidden: status 0 sets the whole view and every panel to GONE until the host
        // chooses a status.
        setStatus(0);

    }


    /**
     * 设置课包类型
     *
     * @param cupType
     */
    public void setCupType(int cupType) {
        this.cupType = cupType;
        // Only 1 and 2 change anything; any other value is stored but leaves the video show type
        // and the image scale type as they were. GSYVideoType.setShowType is a static setting of
        // the player library, so it applies to the library's other players as well as this one.
        if (cupType == 1) {
            GSYVideoType.setShowType(0);
            lastImageAIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (cupType == 2) {
            lastImageAIV.setScaleType(ImageView.ScaleType.CENTER_CROP);

            GSYVideoType.setShowType(4);
        }
    }

    /**
     * 监听事件
     *
     * @param onClickListener
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Overridden without calling super: the listener goes to the four button children, not to
        // this view, so callers must switch on the child id.
        findViewById(R.id.zaixueTV).setOnClickListener(onClickListener);
        findViewById(R.id.xiayigeTV).setOnClickListener(onClickListener);
        findViewById(R.id.onBackGoAIV).setOnClickListener(onClickListener);
        findViewById(R.id.onGoAIV).setOnClickListener(onClickListener);
        // Returning true for every touch on the overlay itself consumes taps that miss the
        // buttons, so they do not reach views underneath; this is installed only once this method
        // is called.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    //设置倒计时
    public void setNumberTV(String number) {
        // The text is shown exactly as given; any countdown formatting is up to the caller.
        secondTV.setText(number);
    }

    /***
     * 设置视频信息
     */
    public void setOtherVVData(String videoPath, final MediaPlayer.OnCompletionListener onCompletionListener) {

        // Playback starts at once; the true argument asks the library to cache while playing, and
        // the empty string is the title.
        otherVV.setUp(videoPath, true, "");
        otherVV.startPlayLogic();
        // This replaces any callback set by an earlier call on the same player.
        otherVV.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
            }


            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Completion is forwarded with a null MediaPlayer, so the listener must not use
                // its argument, and the listener itself must be non-null or this throws when the
                // video ends.
                onCompletionListener.onCompletion(null);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                // Only the first extra argument from the library is logged; the caller is not told
                // about the error.
                KLog.e(objects[0]);
            }
        });
    }

    //停止视频播放
    public void endVideo() {
        // Pauses rather than stops, so startVideo can resume from the same position.
        otherVV.onVideoPause();
    }

    //开始视频播放
    public void startVideo() {
        otherVV.onVideoResume();
    }


    /**
     * 设置用户图片
     *
     * @param imageLoader
     */
    public void setUserImageUrl(ViewHolder.Callback imageLoader, final String url) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback is cleared before release so events raised while the player is torn down do
        // not reach the caller's listener after the view is gone.
        if (otherVV != null) {
            otherVV.setVideoAllCallBack(null);
            otherVV.release();
        }
    }

    /**
     * Status 0 hides everything; 1 shows the video area on black; 2 shows the buttons near the
     * bottom on a transparent background without user info; 3 centers the buttons with user info
     * on white; 4 shows the end-of-chapter panel on black. Any other value leaves the view visible
     * with only endChapterLL hidden.
     */
    public void setStatus(int status) {
        // Made visible first so every non-zero status shows the overlay; status 0 hides it again
        // below.
        setVisibility(View.VISIBLE);      //可见

        endChapterLL.setVisibility(View.GONE);

        if (status == 0) {                      //隐藏
            setVisibility(View.GONE);
            otherRL.setVisibility(GONE);
            whiteBackgroundVW.setVisibility(GONE);
            userLL.setVisibility(GONE);
            endChapterLL.setVisibility(GONE);
        } else if (status == 1) {               //反馈
            otherRL.setVisibility(View.VISIBLE);
            whiteBackgroundVW.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            whiteBackgroundVW.setVisibility(VISIBLE);
            userLL.setVisibility(GONE);
            endChapterLL.setVisibility(GONE);
        } else if (status == 2) {               //反馈游戏结束 //线段
            // LayoutParams here is FrameLayout.LayoutParams, so userLL must sit directly in a
            // FrameLayout or the cast throws. Statuses 2 and 3 both set gravity and bottom margin,
            // so switching between them fully restores the position: 200dp is converted to pixels
            // for 2 and reset to 0 for 3.
            LayoutParams layoutParams = (LayoutParams) userLL.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = ImageUtils.dip2px(getContext(), 200);
            userLL.setLayoutParams(layoutParams);
            // Statuses 2 and 3 each set their own button images, so the images follow whichever of
            // the two ran last.
            onBackGoAIV.setImageResource(R.mipmap.on_back_go3);
            onGoAIV.setImageResource(R.mipmap.on_go3);
            otherRL.setVisibility(GONE);
            whiteBackgroundVW.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_transparent));
            whiteBackgroundVW.setVisibility(VISIBLE);
            endChapterLL.setVisibility(GONE);
            userInfoLL.setVisibility(View.GONE);            //隐藏用户
            userLL.setVisibility(VISIBLE);
            updateLL.setVisibility(VISIBLE);
        } else if (status == 3) {               //反馈游戏结束 //展示总结
            LayoutParams layoutParams = (LayoutParams) userLL.getLayoutParams();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.bottomMargin = 0;
            userLL.setLayoutParams(layoutParams);
            otherRL.setVisibility(GONE);
            onBackGoAIV.setImageResource(R.mipmap.on_back_go1);
            onGoAIV.setImageResource(R.mipmap.on_go1);
            whiteBackgroundVW.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            whiteBackgroundVW.setVisibility(VISIBLE);
            endChapterLL.setVisibility(GONE);
            userInfoLL.setVisibility(View.VISIBLE);            //显示用户
            userLL.setVisibility(VISIBLE);
            updateLL.setVisibility(VISIBLE);
        } else if (status == 4) {               //反馈课程结束
            // Status 4 leaves userInfoLL and the button images as the previous status set them and
            // only switches containers.
            otherRL.setVisibility(GONE);
            endChapterLL.setVisibility(VISIBLE);
            userLL.setVisibility(GONE);
            updateLL.setVisibility(GONE);
            findViewById(R.id.whiteBackgroundVW).setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            whiteBackgroundVW.setVisibility(VISIBLE);
        }
    }

}
