/*
 * Runs a three-choice picture quiz inside a course chapter: each round ("wheel") shows a topic
 * image and topic audio over three option images, and tapping the right option advances to the
 * next round. Setup runs in the order show, onBundler, initView, initData, which may play a
 * chapter start video before getGameWeek loads the wheels and initView(wheel) starts the looping
 * background audio and the topic audio. Each answer tap goes through cleanView and, on a correct
 * answer, goOneGame; both share the single timer held in longFlowable, so starting one delay
 * cancels any pending one. After the last wheel an end video plays, and buttons on the video view
 * call getCcContentData or getEndCcContentData, which fetch content lists and open the next lesson
 * screen before finishing this one. The three MediaPlayer fields and both timers are released or
 * disposed in onDestroy.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.XfgCcContentEntity;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgGameInfoEntity;
import com.melmemex.arts.entity.XfgGameWheelEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.game.view.GameOtherVideoView;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.ContentFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;
import com.melmemex.arts.utils.ImageUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * initView reads entity directly, so onBundler must already have filled the fields from the bundle
 * before the views are set up.
 */
public class GameInfo5Fragment extends ViewHolderFragment {

    /**
     * Slot n on screen shows option n-1 of the current wheel's option list, and every bottom image
     * in the row shows the same topic image.
     */
    private AppCompatImageView item1BottomAIV, item2BottomAIV, item3BottomAIV;
    private FrameLayout item1FL, item2FL, item3FL, successFL, allFL;
    private AppCompatImageView goBackIV, tishiAIV, backgroundAIV, suuccessAIV, suuccessBackgroundAIV;
    private RoundedImageView item1RIV, item2RIV, item3RIV, item1StatusRIV, item2StatusRIV, item3StatusRIV;
    private GameOtherVideoView gameOtherVideV;
    private LinearLayout bottomLL;

    /**
     * currStatus is only ever reset to 0 in this class; secondNum is the value of the next-chapter
     * countdown and is set back to 3 before each countdown starts.
     */
    private int currStatus = 0, secondNum = 3;
    private MediaPlayer mp;
    private MediaPlayer tishiMP;
    private MediaPlayer wenziMP;
    /**
     * True only once the current topic player has reached the prepared state; the tap-to-replay
     * handler checks it because start() is not allowed on a MediaPlayer that is still preparing.
     */
    private boolean wenziPrepared;
    /**
     * Wheels loaded by getGameWeek and indexed by currPosition; each wheel's option list is read
     * at indices 0, 1 and 2, so every wheel needs at least three options.
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    /**
     * The one pending delay of the answer flow: the 500 ms hide in cleanView or the 3 s advance in
     * goOneGame. Each new timer disposes the previous one first, so at most one callback is
     * waiting.
     */
    private Disposable longFlowable;
    /**
     * Not null only while the next-chapter countdown runs; onGoAIV uses this to decide between
     * jumping to the next chapter and moving to the next content item.
     */
    private Disposable SecondDisposables;
    private int currPosition;
    /**
     * Moves a view from its place to half its own height upward; a bottom image 200 px tall ends
     * 100 px higher. The duration is set in initView, and the same instance is shared by all three
     * bottom images.
     */
    private TranslateAnimation translateAnimation = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, -0.5f);
    private XfgCourseChapterEntity entity;
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    private XfgCcContentEntity ccContentEntity;
    private List<XfgCcContentEntity> ccContentEntities;
    private XfgGameInfoEntity gameInfoEntity;
    /**
     * chapterPosition is the index of entity in the course's chapter list and position is this
     * game's index in the chapter's content list; the next content is position + 1 and the next
     * chapter chapterPosition + 1.
     */
    private int chapterPosition;
    private int position;
    private LottieAnimationView lottie_likeanim;

    /**
     * Packs the chapter, content item, game info and both indices into a bundle under the keys
     * onBundler reads back, then opens this fragment through ReflexFragmentActivity.
     */
    public static void show(Context context, XfgCourseChapterEntity entity, int chapterPosition, XfgCcContentEntity ccContentEntity, int position, XfgGameInfoEntity gameInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, GameInfo5Fragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A failed cast or read is only printed, leaving the fields null or 0; initView and
        // initData then dereference entity and gameInfoEntity regardless.
        try {
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
            ccContentEntity = (XfgCcContentEntity) bundle.getSerializable("ccContentEntity");
            gameInfoEntity = (XfgGameInfoEntity) bundle.getSerializable("gameInfoEntity");
            chapterPosition = bundle.getInt("chapterPosition");
            position = bundle.getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Clicks on these ids are routed to onClick, which switches on the view id.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAideo);

        item1FL = findView(R.id.item1FL);
        item2FL = findView(R.id.item2FL);
        item3FL = findView(R.id.item3FL);

        tishiAIV = findView(R.id.tishiAIV);
        successFL = findView(R.id.successFL);
        gameOtherVideV = findView(R.id.gameOtherVideV);
        lottie_likeanim = findView(R.id.lottie_likeanim);
        backgroundAIV = findView(R.id.backgroundAIV);

        suuccessBackgroundAIV = findView(R.id.suuccessBackgroundAIV);
        suuccessAIV = findView(R.id.suuccessAIV);
        allFL = findView(R.id.allFL);
        goBackIV = findView(R.id.goBackIV);
        bottomLL = findView(R.id.bottomLL);

        item1RIV = findView(R.id.item1RIV);
        item2RIV = findView(R.id.item2RIV);
        item3RIV = findView(R.id.item3RIV);

        item1BottomAIV = findView(R.id.item1BottomAIV);
        item2BottomAIV = findView(R.id.item2BottomAIV);
        item3BottomAIV = findView(R.id.item3BottomAIV);

        item1StatusRIV = findView(R.id.item1StatusRIV);
        item2StatusRIV = findView(R.id.item2StatusRIV);
        item3StatusRIV = findView(R.id.item3StatusRIV);

        addOnClickById(R.id.item1RIV);
        addOnClickById(R.id.item2RIV);
        addOnClickById(R.id.item3RIV);

        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);

        // 500 ms matches the 500 ms timer in cleanView, so after a wrong answer the status image
        // is hidden about when the bounce of the bottom image ends.
        translateAnimation.setDuration(500);

        gameOtherVideV.setOnClickListener(this);
        gameOtherVideV.setCupType(entity.getCutType());

        FrameLayout.LayoutParams tishiAIVLayoutParams = (FrameLayout.LayoutParams) tishiAIV.getLayoutParams();
        FrameLayout.LayoutParams item1RIVLayoutParams = (FrameLayout.LayoutParams) item1RIV.getLayoutParams();
        FrameLayout.LayoutParams item2RIVLayoutParams = (FrameLayout.LayoutParams) item2RIV.getLayoutParams();
        FrameLayout.LayoutParams item3RIVLayoutParams = (FrameLayout.LayoutParams) item3RIV.getLayoutParams();
        FrameLayout.LayoutParams item1StatusRIVLayoutParams = (FrameLayout.LayoutParams) item1StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item2StatusRIVLayoutParams = (FrameLayout.LayoutParams) item2StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item3StatusRIVLayoutParams = (FrameLayout.LayoutParams) item3StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams bottomLLLayoutParams = (FrameLayout.LayoutParams) bottomLL.getLayoutParams();
        LinearLayout.LayoutParams item1BottomAIVLayoutParams = (LinearLayout.LayoutParams) item1BottomAIV.getLayoutParams();
        LinearLayout.LayoutParams item2BottomAIVLayoutParams = (LinearLayout.LayoutParams) item2BottomAIV.getLayoutParams();
        LinearLayout.LayoutParams item3BottomAIVLayoutParams = (LinearLayout.LayoutParams) item3BottomAIV.getLayoutParams();

        // Only pad devices are resized; other devices keep the sizes from the layout file. Each
        // size is the dp value converted by dip2px and then doubled, so option, status and tip
        // images become twice dip2px(150) square, bottom images twice dip2px(150) by twice
        // dip2px(260), and the bottom row twice dip2px(300) tall.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            item1RIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item1RIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item2RIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item2RIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item3RIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item3RIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;

            item1StatusRIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item1StatusRIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item2StatusRIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item2StatusRIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item3StatusRIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            item3StatusRIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;

            tishiAIVLayoutParams.height = ImageUtils.dip2px(getContext(), 150) * 2;
            tishiAIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;

            item1BottomAIVLayoutParams.height = ImageUtils.dip2px(getContext(), 260) * 2;
            item1BottomAIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item2BottomAIVLayoutParams.height = ImageUtils.dip2px(getContext(), 260) * 2;
            item2BottomAIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;
            item3BottomAIVLayoutParams.height = ImageUtils.dip2px(getContext(), 260) * 2;
            item3BottomAIVLayoutParams.width = ImageUtils.dip2px(getContext(), 150) * 2;

            bottomLLLayoutParams.height = ImageUtils.dip2px(getContext(), 300) * 2;

            // Changing a LayoutParams object does not relayout its view; setting it back on the
            // view requests a new layout with the changed sizes.
            tishiAIV.setLayoutParams(tishiAIVLayoutParams);
            item1RIV.setLayoutParams(item1RIVLayoutParams);
            item2RIV.setLayoutParams(item2RIVLayoutParams);
            item3RIV.setLayoutParams(item3RIVLayoutParams);
            item1StatusRIV.setLayoutParams(item1StatusRIVLayoutParams);
            item2StatusRIV.setLayoutParams(item2StatusRIVLayoutParams);
            item3StatusRIV.setLayoutParams(item3StatusRIVLayoutParams);
            bottomLL.setLayoutParams(bottomLLLayoutParams);
            item1BottomAIV.setLayoutParams(item1BottomAIVLayoutParams);
            item2BottomAIV.setLayoutParams(item2BottomAIVLayoutParams);
            item3BottomAIV.setLayoutParams(item3BottomAIVLayoutParams);
        }
    }

    @Override
    protected void initData() {
        // Starts with an empty list so the size checks in getCcContentData work before getCourse's
        // response arrives; with size 0, size() - 1 is -1 and every chapter counts as the last
        // one.
        courseChapterEntityList = new ArrayList<>();
        getCourse();
        // Position 0 is the first item of the chapter, so the chapter start video plays first and
        // the wheels load only when it completes; later items load the wheels at once.
        if (position == 0) {
            gameOtherVideV.setStatus(1);
            gameOtherVideV.setOtherVVData(entity.getVideoStart(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    gameOtherVideV.setStatus(0);
                    getGameWeek();
                }
            });
        } else {
            getGameWeek();
        }
    }

    private void getGameWeek() {
        // The wait dialog is hidden either by initView(wheel) on success or by the failure
        // branches here.
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.learning-site.example/api/system/app/gameinfo/gainAllGameInfoById/" + gameInfoEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        // Only code 200 counts as success; the wheel list replaces any earlier one
                        // and play restarts at wheel 0, so the list must not be empty.
                        if (response.body().getCode() == 200) {
                            gameWheelEntities = response.body().getData().getXfgGameWheelList();
                            currPosition = 0;
                            initView(gameWheelEntities.get(0));
                        } else {
                            hideWaitDialog();
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Concatenating with an empty string turns a null exception message into
                        // the text "null" instead of passing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Sets up the first wheel: it reports that the chapter was started, loads the game-wide
     * background once, and creates both players with asynchronous preparation so the UI thread is
     * not blocked while the audio loads.
     */
    private void initView(XfgGameWheelEntity wheelEntity) {

        paceStatusChapter(1);

        ImageLoader.loadImage(getImageLoader(), backgroundAIV, gameInfoEntity.getBackgroudImg());
        ImageLoader.loadImage(getImageLoader(), tishiAIV, wheelEntity.getImgTip());

        // Option images come from indices 0 to 2 of the wheel's option list, matching the three
        // click handlers in onClick.
        ImageLoader.loadImage(getImageLoader(), item1RIV, wheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, wheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, wheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), item1BottomAIV, wheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item2BottomAIV, wheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item3BottomAIV, wheelEntity.getTopicImg());

        // Fresh players are created on each call; the ones created here are released in onDestroy
        // or, for the topic player, by initViewInfo.
        mp = new MediaPlayer();
        wenziMP = new MediaPlayer();

        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            // prepareAsync() loads the audio source in the background, and each player starts once it is ready.
            mp.setLooping(true);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();//准备

            wenziMP.setDataSource(wheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared = true;
                player.start();
            });
            // The flag is cleared before prepareAsync, and the listener can only fire after that
            // call, so a replay tap never sees a stale true.
            wenziPrepared = false;
            wenziMP.prepareAsync();//准备

            // The animated tip plays while the topic audio speaks; the completion listener below
            // switches it back to the still image.
            ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);

            wenziMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dialog closes as soon as loading has been queued, not when the audio is ready to
        // play.
        hideWaitDialog();
    }

    /**
     * Shows a later wheel, or wheel 0 again after a replay, reusing the background image; it
     * replaces only the topic player and leaves the background player as it is.
     */
    private void initViewInfo(XfgGameWheelEntity wheelEntity) {

        ImageLoader.loadImage(getImageLoader(), tishiAIV, wheelEntity.getImgTip());

        ImageLoader.loadImage(getImageLoader(), item1RIV, wheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, wheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, wheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), item1BottomAIV, wheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item2BottomAIV, wheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item3BottomAIV, wheelEntity.getTopicImg());

        // The old topic player is released before the replacement so its resources are freed and
        // its completion listener can no longer reset the tip image during the new round.
        if (wenziMP != null) {
            wenziMP.release();
        }
        wenziMP = new MediaPlayer();
        wenziPrepared = false;

        try {
            wenziMP.setDataSource(wheelEntity.getTopicAudio());
            // prepare() is synchronous and returns only when the audio is ready, so the flag is
            // set true only if it did not throw.
            wenziMP.prepare();//准备
            wenziPrepared = true;
            wenziMP.start();//开始

            ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);

            wenziMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Closes the wait dialog that goOneGame opened before calling this method.
        hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached from the end-of-game video view. While the countdown runs, the tap cancels
            // it and jumps straight to the first item of the next chapter; otherwise it opens the
            // next item of this chapter.
            case R.id.onGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                } else {
                    getCcContentData(entity, position + 1);
                }
                break;
            // Restarts the game: cancels any countdown, hides the video overlay and shows wheel 0
            // again.
            case R.id.onBackGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                }
                gameOtherVideV.setStatus(0);
                currPosition = 0;
                initViewInfo(gameWheelEntities.get(0));
                break;
            // Opens the first content item of the course's first chapter through
            // getEndCcContentData.
            case R.id.zaixueTV:
                getEndCcContentData(courseChapterEntityList.get(0), 0);
                break;
            case R.id.xiayigeTV:
                // Needs the chapter list from getCourse to hold a chapter after chapterPosition.
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            case R.id.goBackIV:
                // Only players that are still playing are stopped here; releasing them is left to
                // onDestroy.
                if (tishiMP != null && tishiMP.isPlaying()) {
                    tishiMP.stop();
                }
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
                if (wenziMP != null && wenziMP.isPlaying()) {
                    wenziMP.stop();
                }
                finish();
                break;
            case R.id.item1RIV:
                // An option counts as correct only when its isRight value is 1; any other value
                // takes the wrong-answer branch.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(0).getIsRight() == 1) {
                    //停止语音 播放成功语音
                    if (tishiMP != null) {
                        // The previous feedback player is released before a new one is created, so
                        // repeated taps do not leave older players holding resources.
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        // Synchronous preparation means the feedback sound starts before the
                        // overlays are shown; if loading throws, the error is printed and the
                        // visual feedback still runs.
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示成功页面
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgRight());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // Status 1 stops the topic and background audio and, after the delay, moves on
                    // to the next wheel, or after the last wheel starts the end video.
                    cleanView(1);
                    // The success overlay combines the game-wide background with the success image
                    // of the current wheel.
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    // The like animation plays with the success overlay and is cancelled when the
                    // overlay is hidden, in goOneGame or before the end video.
                    lottie_likeanim.playAnimation();
                } else {
                    //停止语音 播放错误语音
                    if (tishiMP != null) {
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示错误页面
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgError());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // Status 0 leaves the topic and background audio playing and only hides the
                    // status image after 500 ms; the round stays on the same wheel so the child
                    // can try again.
                    cleanView(0);
                    // A new AnimationSet wraps the shared translation on each wrong tap; with
                    // fillAfter false the bottom image jumps back to its place when the bounce
                    // ends.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillAfter(false);
                    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    item1BottomAIV.startAnimation(animationSet);
                }
                break;
            case R.id.item2RIV:
                // Same handling as the first slot, checking and marking option index 1.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(1).getIsRight() == 1) {
                    //停止语音 播放成功语音
                    if (tishiMP != null) {
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示成功页面
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgRight());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                } else {
                    //停止语音 播放错误语音
                    if (tishiMP != null) {
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示错误页面
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgError());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillAfter(false);
                    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    item2BottomAIV.startAnimation(animationSet);
                }
                break;
            case R.id.item3RIV:
                // Same handling as the first slot, checking and marking option index 2.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(2).getIsRight() == 1) {
                    //停止语音 播放成功语音
                    if (tishiMP != null) {
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示成功页面
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgRight());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                } else {
                    //停止语音 播放错误语音
                    if (tishiMP != null) {
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    //停止当前操作  显示错误页面
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgError());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setFillAfter(false);
                    animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                    item3BottomAIV.startAnimation(animationSet);
                }
                break;
            case R.id.tishiAideo:
                //点击小人播放语音
                if (wenziMP != null && wenziPrepared) {
                    if (!wenziMP.isPlaying()) {
                        wenziMP.start();
                        ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are disposed before the players are released, so no pending callback runs against
        // a released player or a destroyed view; fields are set to null after release.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        if (SecondDisposables != null) {
            SecondDisposables.dispose();
            SecondDisposables = null;
        }
        if (tishiMP != null) {
            tishiMP.release();
            tishiMP = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (wenziMP != null) {
            wenziMP.release();
            wenziMP = null;
        }
    }

    //清除资源
    private void cleanView(int status) {
        // Status 1 marks a correct answer and status 0 a wrong one; only a correct answer silences
        // the topic and background audio.
        if (status == 1) {
            // A player still loading must not start once it is ready.
            if (wenziMP != null) {
                wenziMP.setOnPreparedListener(null);
            }
            if (mp != null) {
                mp.setOnPreparedListener(null);
            }
            if (wenziMP != null && wenziMP.isPlaying()) {
                wenziMP.stop();
            }
            if (mp != null && mp.isPlaying()) {
                mp.stop();
            }
        }
        // Disposes the earlier pending delay so the new 500 ms timer is the only one that can
        // fire.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        // Emits once after 500 ms on the main thread, where the status images are hidden; a wrong
        // answer ends there.
        longFlowable = Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    currStatus = 0;
                    item1StatusRIV.setVisibility(View.GONE);
                    item2StatusRIV.setVisibility(View.GONE);
                    item3StatusRIV.setVisibility(View.GONE);
                    // After a correct answer goOneGame shows the next wheel while wheels remain.
                    // After the last wheel the overlay is hidden and the end video plays. Its
                    // completion sets status 2, the screen shown once the video is over.
                    if (status == 1 && currPosition < gameWheelEntities.size() - 1) {
                        goOneGame();
                    } else if (status == 1) {
                        //正确
                        lottie_likeanim.cancelAnimation();
                        successFL.setVisibility(View.GONE);
                        gameOtherVideV.setStatus(1);
                        gameOtherVideV.setOtherVVData(ccContentEntity.getVideoEnd(), new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                gameOtherVideV.setStatus(2);
                            }
                        });
                    }
                });
    }

    private void goOneGame() {
        // Replaces the pending delay with a 3 s one, giving the success overlay and like animation
        // that long on screen before the next step.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        longFlowable = Flowable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    lottie_likeanim.cancelAnimation();
                    successFL.setVisibility(View.GONE);
                    // With three wheels, currPosition goes 0, 1, 2 across correct answers; the
                    // wait dialog is closed again at the end of initViewInfo.
                    if (currPosition < gameWheelEntities.size() - 1) {
                        currPosition = currPosition + 1;
                        showWaitDialog();
                        initViewInfo(gameWheelEntities.get(currPosition));
                    } else {
                        //当前小节完成
                        getCcContentData(entity, position + 1);
                    }
                });
    }

    /**
     * Loads up to 100 content items of a chapter and opens the item at the given position. This
     * method reads the chapterPosition field, while entity here is the parameter.
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int position) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.learning-site.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> datas = response.body().getRows();
                                // An index past the list means the chapter is finished: with 4
                                // items and this game at index 3, position is 4 and 4 >= 4.
                                if (position >= datas.size()) {
                                    // Another chapter follows only while chapterPosition is below
                                    // the last index; an unloaded chapter list of size 0 gives -1,
                                    // which sends control to the last-chapter branch.
                                    if (chapterPosition < courseChapterEntityList.size() - 1) {
                                        paceStatusChapter(2);
                                        // For a next chapter of ccType 4 the video view shows
                                        // status 4 without a countdown, and the user moves on with
                                        // its buttons.
                                        if (courseChapterEntityList.get(chapterPosition + 1).getCcType() == 4) {
                                            gameOtherVideV.setStatus(4);
                                        } else {
                                            gameOtherVideV.setStatus(3);
                                            // intervalRange(0, 3, 0, 1, SECONDS) emits three
                                            // values at 0 s, 1 s and 2 s, so the label reads 2,
                                            // then 1, then 0 as secondNum drops from 3, and the
                                            // sequence completes right after the third value.
                                            secondNum = 3;
                                            SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnComplete(() -> {
                                                        // The disposable is cleared on completion so that
                                                        // onGoAIV and onBackGoAIV no longer treat the
                                                        // countdown as running once the jump to the next
                                                        // chapter has started.
                                                        SecondDisposables.dispose();
                                                        SecondDisposables = null;
                                                        getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                                                    })
                                                    .subscribe(aLong -> {
                                                        secondNum--;
                                                        gameOtherVideV.setNumberTV("" + secondNum);
                                                    });
                                        }
                                    } else {
                                        // On the last chapter progress is saved, a completion
                                        // toast is shown and the screen closes.
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                } else {
                                    // Type 1 items open ContentFragment; type 2 items are games,
                                    // with game type 1 resolved through getGameInfo and game type
                                    // 2 opened as GameInfo4Fragment. Any other type does nothing
                                    // and this screen stays open.
                                    if (datas.get(position).getType() == 1) {
                                        ContentFragment.show(mActivity, entity, chapterPosition, position);
                                        finish();
                                    } else if (datas.get(position).getType() == 2) {
                                        //游戏
                                        if (datas.get(position).getGameType() == 1) {
                                            getGameInfo(entity, chapterPosition, datas.get(position), position);
                                        } else if (datas.get(position).getGameType() == 2) {
                                            GameInfo4Fragment.show(mActivity, entity, chapterPosition, datas.get(position), position, "" + datas.get(position).getGameId());
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                // An empty content list only shows a toast and leaves the screen
                                // open.
                                ToastUtils.showShort("当前课程章节没有内容");
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getCourse() {
        // Loads up to 100 chapters of the course; the next-chapter steps in this class index into
        // this list.
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.learning-site.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", entity.getCourseId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Replaces the empty list set in initData; on failure it stays empty
                            // and the chapter checks see size 0.
                            courseChapterEntityList = response.body().getRows();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Here position is the chapter index and ccPosition the item index within that chapter. The
     * game info is fetched to pick the screen for its template.
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int position, XfgCcContentEntity ccContentEntity, int ccPosition) {
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.learning-site.example/api/system/app/gameinfo/" + ccContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Template numbers 1, 2, 3, 5, 6 and 7 each open their own game screen
                            // and close this one; any other number does nothing and this screen
                            // stays open.
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                // Template 5 opens this same fragment class as a new screen for
                                // the new game, and this instance finishes.
                                GameInfo5Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, entity, position, ccContentEntity, ccPosition,
                                        response.body().getData());
                                finish();
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Like getCcContentData but always opens item 0 of the given chapter, and position here is the
     * chapter index passed on as the new chapter position.
     */
    private void getEndCcContentData(XfgCourseChapterEntity entity, int position) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.learning-site.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> datas = response.body().getRows();
                                if (datas.get(0).getType() == 1) {
                                    ContentFragment.show(mActivity, entity, position, 0);
                                    finish();
                                } else if (datas.get(0).getType() == 2) {
                                    //游戏
                                    if (datas.get(0).getGameType() == 1) {
                                        // A game of type 1 still needs its template number, so
                                        // getGameInfo decides which screen opens.
                                        getGameInfo(entity, position, datas.get(0), 0);
                                    } else if (datas.get(0).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, entity, position, datas.get(0), 0, "" + datas.get(0).getGameId());
                                        finish();
                                    }
                                }
                            } else {
                                ToastUtils.showShort("当前课程章节没有内容");
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video view is paused when the fragment pauses and resumed by startVideo in onResume.
        gameOtherVideV.endVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    /**
     * 上报课程进度（1 开始，2 保存）
     */
    private void paceStatusChapter(int type) {
        // The body carries the user id and nickname, the chapter, course and course-package ids
        // and the status; type 2 posts to the save endpoint and any other type to the start
        // endpoint. The account must have user info loaded, as getUserInfo() is dereferenced.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", type);
        OkGo.<MyResponse<String>>post(type == 2 ? "https://www.learning-site.example/api/system/app/ccpace/save"
                        : "https://www.learning-site.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        // On code 200 an event with tag change_course_jindu is posted so other
                        // screens can refresh course progress; other codes are ignored without a
                        // message.
                        if (response.body().getCode() == 200) {
                            EventBus.getDefault().post("ok", "change_course_jindu");
                            ToastUtils.showShort("进度保存成功");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        // The layout must contain every view id looked up in initView and handled in onClick.
        return R.layout.fragment_game_info_5;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }
}
