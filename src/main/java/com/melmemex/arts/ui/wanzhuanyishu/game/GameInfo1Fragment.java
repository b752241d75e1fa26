/*
 * Runs one drag-and-drop quiz game inside a course chapter: each round shows a topic image and
 * four option images, and the learner drags an option onto the topic area. initData may first play
 * a start video, then getGameWeek loads the rounds and initView sets up the first one; TabImgTouch
 * judges each drop. cleanView and goOneGame chain timers through longFlowable to move to the next
 * round or to the end video. The on-screen buttons and getCcContentData, getEndCcContentData and
 * getGameInfo then open the next content item or chapter. paceStatusChapter records chapter
 * progress at the start and end.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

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
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Screen for game template 1. Its state lives in plain fields, and the touch listener and the
 * RxJava timers change it on the main thread.
 */
public class GameInfo1Fragment extends ViewHolderFragment {

    /**
     * Packs the arguments into a Bundle under the same keys that onBundler reads back, then has
     * ReflexFragmentActivity host this fragment. position is the index of the game inside the
     * chapter's content list, and chapterPosition is the chapter's index in the course list.
     */
    public static void show(Context context, XfgCourseChapterEntity entity, int chapterPosition, XfgCcContentEntity ccContentEntity, int position, XfgGameInfoEntity gameInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, GameInfo1Fragment.class, bundle);
    }

    /**
     * Waits 3 seconds after a correct answer has been cleaned up, then moves on. If more rounds
     * remain, the next round is loaded with initViewInfo. After the last round the end video
     * plays: status 1 while it plays, then status 2 when it completes. Example: with 3 rounds and
     * currPosition 1, the timer advances to round 2. With currPosition 2, the end video plays. The
     * pending timer is disposed first, so only one longFlowable callback is ever pending.
     */
    private void goOneGame() {
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        longFlowable = Flowable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    lottie_likeanim.cancelAnimation();
                    successFL.setVisibility(View.GONE);
                    if (currPosition < gameWheelEntities.size() - 1) {
                        currPosition++;
                        showWaitDialog();
                        initViewInfo(gameWheelEntities.get(currPosition));
                    } else {
                        gameOtherVideV.setStatus(1);
                        gameOtherVideV.setOtherVVData(ccContentEntity.getVideoEnd(), mp -> gameOtherVideV.setStatus(2));
                    }
                });
    }


    /*======================================================================*/
    /**
     * 参数
     */
    List<Integer> itemTop = new ArrayList<>();
    /**
     * These four lists and itemTop hold the dragged option's bounds. Index 0 is the position at
     * ACTION_DOWN, and it is what ACTION_UP snaps the view back to. Later entries are the
     * positions passed through while dragging.
     */
    List<Integer> itemLeft = new ArrayList<>();
    List<Integer> itemBottom = new ArrayList<>();
    List<Integer> itemRight = new ArrayList<>();
    private XfgCourseChapterEntity entity;
    /**
     * Index of the round now shown in gameWheelEntities. getGameWeek and onBackGoAIV reset it to
     * 0, and goOneGame increments it.
     */
    private int currPosition;
    private GameOtherVideoView gameOtherVideV;//初始视频或者是结束视频


    /**
     * 游戏参数
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    private XfgGameInfoEntity gameInfoEntity;
    /**
     * Touch state. 0 means idle and 1 means dragging, and only these two accept touches. 2 means a
     * drop is being judged, and the 500 ms cleanView timer sets it back to 0.
     */
    private int currStatus = 0;


    /**
     * The one timer slot shared by goOneGame, cleanView and LayoutAnim. Each disposes the old
     * subscription before storing a new one, and onDestroy disposes whatever is left.
     */
    private Disposable longFlowable;
    private FrameLayout item5FL;
    private FrameLayout item1FL;
    private FrameLayout item2FL;
    private FrameLayout item3FL;
    private FrameLayout item4FL;
    private RoundedImageView item1RIV;
    private RoundedImageView item2RIV;
    private RoundedImageView item3RIV;
    private RoundedImageView item4RIV;
    private RoundedImageView item5RIV;
    private RoundedImageView item1StatusRIV;
    private RoundedImageView item2StatusRIV;
    private RoundedImageView item3StatusRIV;
    private RoundedImageView item4StatusRIV;
    private FrameLayout successFL;
    private FrameLayout allFL;
    private LottieAnimationView lottie_likeanim;
    private AppCompatImageView backgroundAIV;
    private AppCompatImageView tishiAIV;
    private AppCompatImageView suuccessBackgroundAIV;
    private AppCompatImageView suuccessAIV;
    private MediaPlayer mp;
    private MediaPlayer tishiMP;
    private MediaPlayer wenziMP;
    /**
     * True only once the topic audio player has finished preparing. The hint button checks it so
     * that start() is never called on a player still loading.
     */
    private boolean wenziPrepared;

    private List<XfgCourseChapterEntity> courseChapterEntityList;
    private List<XfgCcContentEntity> ccContentEntities;

    private XfgCcContentEntity ccContentEntity;
    private int chapterPosition;
    private int position;
    private AppCompatImageView goBackIV;
    /**
     * Non-null while the next-chapter countdown runs. onGoAIV checks this to decide whether to
     * skip the countdown or advance within the chapter.
     */
    private Disposable SecondDisposables;
    /**
     * Countdown value shown on the video view. It is reset to 3 each time a countdown starts.
     */
    private int secondNum = 3;


    @Override
    protected void onBundler(Bundle bundle) {
        // A missing or wrongly typed argument is only printed. The fields then stay null or 0, and
        // later calls such as entity.getCutType() depend on them being set.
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
        // Layout view lookups and listeners. The tags 0 to 3 set below are the option indexes that
        // onTouch parses to pick the option entry and its status image.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAIV);
        item1FL = (FrameLayout) findView(R.id.item1FL);
        item5FL = (FrameLayout) findView(R.id.item5FL);
        tishiAIV = (AppCompatImageView) findView(R.id.tishiAIV);
        item2FL = (FrameLayout) findView(R.id.item2FL);
        item3FL = (FrameLayout) findView(R.id.item3FL);
        item4FL = (FrameLayout) findView(R.id.item4FL);
        item5RIV = (RoundedImageView) findView(R.id.item5RIV);
        gameOtherVideV = (GameOtherVideoView) findView(R.id.gameOtherVideV);
        successFL = (FrameLayout) findView(R.id.successFL);
        lottie_likeanim = (LottieAnimationView) findView(R.id.lottie_likeanim);
        backgroundAIV = (AppCompatImageView) findView(R.id.backgroundAIV);
        suuccessBackgroundAIV = (AppCompatImageView) findView(R.id.suuccessBackgroundAIV);
        suuccessAIV = (AppCompatImageView) findView(R.id.suuccessAIV);
        allFL = (FrameLayout) findView(R.id.allFL);
        item1RIV = (RoundedImageView) findView(R.id.item1RIV);
        item2RIV = (RoundedImageView) findView(R.id.item2RIV);
        item3RIV = (RoundedImageView) findView(R.id.item3RIV);
        item4RIV = (RoundedImageView) findView(R.id.item4RIV);
        item1StatusRIV = (RoundedImageView) findView(R.id.item1StatusRIV);
        item2StatusRIV = (RoundedImageView) findView(R.id.item2StatusRIV);
        item3StatusRIV = (RoundedImageView) findView(R.id.item3StatusRIV);
        item4StatusRIV = (RoundedImageView) findView(R.id.item4StatusRIV);
       

        // Only the four option frames are draggable. item5FL is just the drop target.
        item1FL.setOnTouchListener(new TabImgTouch());
        item2FL.setOnTouchListener(new TabImgTouch());
        item4FL.setOnTouchListener(new TabImgTouch());
        item3FL.setOnTouchListener(new TabImgTouch());

        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        item4FL.setTag(3);

        gameOtherVideV.setOnClickListener(this);

        gameOtherVideV.setCupType(entity.getCutType());

        FrameLayout.LayoutParams item1RIV_LP = (FrameLayout.LayoutParams) item1RIV.getLayoutParams();
        FrameLayout.LayoutParams item2RIV_LP = (FrameLayout.LayoutParams) item2RIV.getLayoutParams();
        FrameLayout.LayoutParams item3RIV_LP = (FrameLayout.LayoutParams) item3RIV.getLayoutParams();
        FrameLayout.LayoutParams item4RIV_LP = (FrameLayout.LayoutParams) item4RIV.getLayoutParams();
        FrameLayout.LayoutParams item5RIV_LP = (FrameLayout.LayoutParams) item5RIV.getLayoutParams();
        FrameLayout.LayoutParams item1StatusRIV_LP = (FrameLayout.LayoutParams) item1StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item2StatusRIV_LP = (FrameLayout.LayoutParams) item2StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item3StatusRIV_LP = (FrameLayout.LayoutParams) item3StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item4StatusRIV_LP = (FrameLayout.LayoutParams) item4StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item4FL_LP = (FrameLayout.LayoutParams) item4FL.getLayoutParams();
        FrameLayout.LayoutParams item3FL_LP = (FrameLayout.LayoutParams) item3FL.getLayoutParams();
        // On devices reported as "pad", the option, status and topic images are resized to twice
        // the pixel value returned for 200 (260 for the topic). The lower two options get a
        // doubled top margin from 300. Each changed LayoutParams is written back with
        // setLayoutParams so the new size is applied. On other devices the sizes from the layout
        // file stay.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            item1RIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;
            item1RIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;

            item2RIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item2RIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item3RIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item3RIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;
            item3FL_LP.topMargin = ImageUtils.dip2px(getContext(), 300) * 2;

            item1StatusRIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item1StatusRIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item2StatusRIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item2StatusRIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item3StatusRIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item3StatusRIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item4StatusRIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item4StatusRIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item4RIV_LP.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item4RIV_LP.height = ImageUtils.dip2px(getContext(), 200) * 2;
            item4FL_LP.topMargin = ImageUtils.dip2px(getContext(), 300) * 2;

            item5RIV_LP.width = ImageUtils.dip2px(getContext(), 260) * 2;
            item5RIV_LP.height = ImageUtils.dip2px(getContext(), 260) * 2;
            item1RIV.setLayoutParams(item1RIV_LP);
            item2RIV.setLayoutParams(item2RIV_LP);
            item3RIV.setLayoutParams(item3RIV_LP);
            item4RIV.setLayoutParams(item4RIV_LP);
            item5RIV.setLayoutParams(item5RIV_LP);
            item4FL.setLayoutParams(item4FL_LP);
            item3FL.setLayoutParams(item3FL_LP);
            item1StatusRIV.setLayoutParams(item1StatusRIV_LP);
            item2StatusRIV.setLayoutParams(item2StatusRIV_LP);
            item3StatusRIV.setLayoutParams(item3StatusRIV_LP);
            item4StatusRIV.setLayoutParams(item4StatusRIV_LP);
        }
    }


    @Override
    protected void initData() {
        courseChapterEntityList = new ArrayList<>();
        getCourse();
        if (position == 0) {
            gameOtherVideV.setStatus(1);
            gameOtherVideV.setOtherVVData(entity.getVideoStart(), mp -> {
                gameOtherVideV.setStatus(0);
                getGameWeek();
            });
        } else {
            getGameWeek();
        }

    }

    /**
     * 获取游戏轮数
     */
    private void getGameWeek() {
        // Loads every round of this game by its id. On code 200 it stores the rounds, resets to
        // round 0 and calls the round-level initView overload, not the lifecycle initView. get(0)
        // needs the list to hold at least one round. On a non-200 code or a network error, the
        // wait dialog is hidden and a toast shows the message.
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.arts-api.example/api/system/app/gameinfo/gainAllGameInfoById/" + gameInfoEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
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
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern that JsonCallback receives for this response. The same
                        // pattern is used by every request here.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 初始化信息
     * 初始化需要显示的控件和图片 以及播放音频
     */
    private void initView(XfgGameWheelEntity xfgGameWheelEntity) {
        // First-round setup. It reports progress status 1, loads the background and the round's
        // images, and starts both audio tracks. The option list must hold at least four entries,
        // since indexes 0 to 3 are read directly.
        paceStatusChapter(1);
        ImageLoader.loadImage(getImageLoader(), backgroundAIV, gameInfoEntity.getBackgroudImg());

        ImageLoader.loadImage(getImageLoader(), item5RIV, xfgGameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item1RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), item4RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(3).getImg());


        // New players are created here, and initViewInfo later replaces only wenziMP. The
        // background player stays the same for the whole game.
        mp = new MediaPlayer();
        wenziMP = new MediaPlayer();
        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            // prepareAsync() loads each audio source in the background, and each player starts
            // once it is ready. The background track repeats until it is stopped on back, on a
            // correct answer or on destroy.
            mp.setLooping(true);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();

            wenziMP.setDataSource(xfgGameWheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared = true;
                player.start();
            });
            // Reset before preparing, so a hint tap during loading is ignored until the prepared
            // listener sets it.
            wenziPrepared = false;
            wenziMP.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs as soon as loading has been started, not when the audio is ready.
        hideWaitDialog();
    }

    /**
     * 初始化信息
     * 初始化需要显示的控件和图片 以及播放音频
     */
    private void initViewInfo(XfgGameWheelEntity xfgGameWheelEntity) {
        // Sets up later rounds and the replay. It hides otherRL, swaps the five images and
        // replaces only the topic audio player. Here prepare() blocks until the audio is ready, so
        // wenziPrepared is true before start(). The hint icon shows the animated image while the
        // topic audio plays and reverts to the static one on completion. No progress is reported
        // and the background track is left alone.
        findView(R.id.otherRL).setVisibility(View.GONE);
        ImageLoader.loadImage(getImageLoader(), item5RIV, xfgGameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(), item1RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), item4RIV, xfgGameWheelEntity.getXfgGameWheelOptionList().get(3).getImg());

        if (wenziMP != null) {
            wenziMP.release();
        }
        wenziMP = new MediaPlayer();
        wenziPrepared = false;
        try {
            wenziMP.setDataSource(xfgGameWheelEntity.getTopicAudio());
            wenziMP.prepare();
            wenziPrepared = true;
            wenziMP.start();
            ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
            wenziMP.setOnCompletionListener(mp -> ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi));
        } catch (IOException e) {
            e.printStackTrace();
        }
        hideWaitDialog();
    }


    /**
     * 显示章节信息
     */
    private void getCourse() {
        // Loads up to 100 chapters of the course, page 1 only. Navigation later indexes this list
        // with chapterPosition + 1 and 0. If the request fails, the list stays the empty one
        // created in initData.
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.arts-api.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", entity.getCourseId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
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


    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_1;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stops every player that is playing and closes the screen. The players are released
            // in onDestroy.
            case R.id.goBackIV:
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
            // If the next-chapter countdown is running, it is cancelled and the next chapter opens
            // at once. Otherwise the next content item of this chapter is requested, and
            // getCcContentData handles the case where no item is left.
            case R.id.onGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                } else {
                    getCcContentData(entity, position + 1);
                }
                break;
            case R.id.xiayigeTV://下一个
                // Opens the task screen for the following chapter and closes this one.
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            case R.id.zaixueTV://再学一遍
                // Starts the course over from the first chapter's first content item.
                getEndCcContentData(courseChapterEntityList.get(0), 0);
                break;
            case R.id.tishiAIV://提示
                // Tapping the hint replays the topic audio, unless it is already playing or still
                // loading.
                if (wenziMP != null && wenziPrepared) {
                    if (wenziMP.isPlaying()) {
                        return;
                    }
                    wenziMP.start();
                    ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
                }
                break;
            // Replays this game from round 0. Any countdown is cancelled and the success overlay
            // is hidden. initViewInfo is used, so the background player is kept and no new start
            // progress is sent.
            case R.id.onBackGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                currPosition = 0;
                initViewInfo(gameWheelEntities.get(0));
                break;
        }
    }


    /**
     * 自定义touch事件
     */
    private class TabImgTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            if (currStatus == 0 || currStatus == 1) {
                switch (event.getAction()) {
                    // Clears the previous drag's path and records the option's starting bounds as
                    // entry 0.
                    case MotionEvent.ACTION_DOWN:
                        long downtime = event.getDownTime();
                        itemTop.clear();
                        itemLeft.clear();
                        itemBottom.clear();
                        itemRight.clear();
                        itemTop.add(view.getTop());
                        itemLeft.add(view.getLeft());
                        itemBottom.add(view.getBottom());
                        itemRight.add(view.getRight());
                        currStatus = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Centres the option on the finger, with the raw Y moved up 150 px, and
                        // appends the new bounds to the path. Example: the finger is at raw (500,
                        // 800) and the view is 200 by 200. Then top = 650, and layout receives
                        // (400, 550, 600, 750).
                        long moveTime = event.getEventTime();
                        if (moveTime - 0 > 1500) {
                            int left = (int) event.getRawX();
                            int top = (int) (event.getRawY() - 150);
                            itemTop.add(top - view.getHeight() / 2);
                            itemLeft.add(left - view.getWidth() / 2);
                            itemBottom.add(top + view.getHeight() / 2);
                            itemRight.add(left + view.getWidth() / 2);
                            view.layout(left - view.getWidth() / 2, top - view.getHeight() / 2,
                                    left + view.getWidth() / 2, top + view.getHeight() / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Entering state 2 blocks new drags while the answer is judged. A drop
                        // counts only when all four edges of the option lie strictly inside
                        // item5FL's bounds. Example: with a target of (100, 100, 700, 700), an
                        // option at (150, 150, 350, 350) counts, and one at (100, 150, 300, 350)
                        // does not, because its left edge equals the target's left edge.
                        currStatus = 2;
                        if (view.getTop() > item5FL.getTop() &&
                                view.getBottom() < item5FL.getBottom() &&
                                view.getLeft() > item5FL.getLeft() &&
                                view.getRight() < item5FL.getRight()) {
                            // The view tag is the option index, so tag "2" checks the third
                            // option's isRight flag. Only the value 1 is treated as correct.
                            if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(Integer.parseInt(view.getTag().toString())).getIsRight() == 1) {
                                // The previous feedback player is released before a new one is
                                // created, so right and wrong cues never overlap.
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
                                switch (view.getTag().toString()) {
                                    case "0":
                                        ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgRight());
                                        item1StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "1":
                                        ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgRight());
                                        item2StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "2":
                                        ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgRight());
                                        item3StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "3":
                                        ImageLoader.loadImage(getImageLoader(), item4StatusRIV, gameInfoEntity.getImgRight());
                                        item4StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                }
                                //500毫秒后移除
                                cleanView(1);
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
                                // After the feedback mark, this shows the success overlay and
                                // plays the Lottie animation. Through cleanView(1) and then
                                // goOneGame, the next round starts about 3.5 seconds after the
                                // drop.
                                ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                                ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                                successFL.setVisibility(View.VISIBLE);
                                lottie_likeanim.playAnimation();
                            } else {
                                // A wrong drop plays the error audio and marks the chosen option.
                                // cleanView(0) only hides the mark after 500 ms and allows
                                // dragging again, so the same round stays.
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
                                switch (view.getTag().toString()) {
                                    case "0":
                                        ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgError());
                                        item1StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "1":
                                        ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgError());
                                        item2StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "2":
                                        ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgError());
                                        item3StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "3":
                                        ImageLoader.loadImage(getImageLoader(), item4StatusRIV, gameInfoEntity.getImgError());
                                        item4StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                }
                                cleanView(0);

                            }
                        } else {
                            // A drop outside the target allows dragging again at once, without any
                            // feedback.
                            currStatus = 0;
                        }
                        // Whatever the outcome, the option returns to its bounds from ACTION_DOWN.
                        view.layout(itemLeft.get(0), itemTop.get(0), itemRight.get(0), itemBottom.get(0));
                        break;
                }
            }
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The start or end video on gameOtherVideV pauses and resumes with the fragment's
        // visibility.
        gameOtherVideV.endVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    @Override
    public void onDestroy() {
        // Pending timers are cancelled so that callbacks cannot touch views after destroy. Players
        // are released.
        super.onDestroy();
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

    /**
     * 移除掉所有的状态
     */
    private void cleanView(int state) {
        // After 500 ms, this resets the touch state to 0 and hides all four status marks. It
        // replaces any pending longFlowable timer. With state 1 it also stops the topic audio if
        // it is still playing, resets the hint icon, and chains goOneGame. goOneGame then takes
        // over longFlowable, whose 500 ms timer has already fired by that point.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        longFlowable = Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    currStatus = 0;
                    item1StatusRIV.setVisibility(View.GONE);
                    item2StatusRIV.setVisibility(View.GONE);
                    item3StatusRIV.setVisibility(View.GONE);
                    item4StatusRIV.setVisibility(View.GONE);
                    if (state == 1) {
                        if (wenziMP != null && wenziMP.isPlaying()) {
                            wenziMP.stop();
                            ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
                        }
                        goOneGame();
                    }
                });
    }


    /**
     * 自定义布局动画
     *
     * @param view
     */
    private void LayoutAnim(View view) {
        // Plays the recorded drag path backwards, one point every 50 ms, in state 2, and sets the
        // state back to 0 when done. The lists are reversed in place, so entry 0 becomes the last
        // drag point. intervalRange(0, size - 1) emits indexes 0 to size - 2. Example: with 4
        // recorded points it moves the view 3 times, at 0, 50 and 100 ms.
        currStatus = 2;
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        Collections.reverse(itemTop);
        Collections.reverse(itemLeft);
        Collections.reverse(itemRight);
        Collections.reverse(itemBottom);
        longFlowable = Flowable.intervalRange(0, itemTop.size() - 1, 0, 50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> currStatus = 0)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        view.layout(itemLeft.get(aLong.intValue()), itemTop.get(aLong.intValue()), itemRight.get(aLong.intValue()), itemBottom.get(aLong.intValue()));
                    }
                });
    }


    /**
     * 获取当前章节的所有显示样式
     */
    private void getCcContentData(XfgCourseChapterEntity ccContentEntity, int position) {
        // Opens the content item at position in the given chapter. A position past the end means
        // the chapter is finished: progress status 2 is saved, and then the next chapter is
        // offered or, after the last chapter, a toast shows and the screen closes. Otherwise type
        // 1 opens ContentFragment. Type 2 with game type 1 goes through getGameInfo, and game type
        // 2 opens GameInfo4Fragment. Any other type or game type does nothing.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.arts-api.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", ccContentEntity.getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> list = response.body().getRows();
                                if (position >= list.size()) {
                                    if (chapterPosition < courseChapterEntityList.size() - 1) {
                                        paceStatusChapter(2);
                                        // If the next chapter's ccType is 4, status 4 is shown
                                        // without a countdown. Any other type gets status 3 and an
                                        // automatic 3-second countdown.
                                        if (courseChapterEntityList.get(chapterPosition + 1).getCcType() == 4) {
                                            gameOtherVideV.setStatus(4);
                                        } else {
                                            gameOtherVideV.setStatus(3);
                                            secondNum = 3;
                                            // Emits at 0, 1 and 2 seconds. secondNum goes 3 → 2 →
                                            // 1 → 0, so the view shows "2", "1" and "0". On
                                            // completion the field is cleared before the next
                                            // chapter's first item is opened, so onGoAIV no longer
                                            // sees a running countdown.
                                            SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnComplete(() -> {
                                                        SecondDisposables.dispose();
                                                        SecondDisposables = null;
                                                        getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                                                    }).subscribe(aLong -> {
                                                        secondNum--;
                                                        gameOtherVideV.setNumberTV("" + secondNum);
                                                    });
                                        }
                                    } else {
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                    return;
                                }
                                if (list.get(position).getType() == 1) {
                                    ContentFragment.show(mActivity, ccContentEntity, chapterPosition, position);
                                    finish();
                                } else if (list.get(position).getType() == 2) {
                                    if (list.get(position).getGameType() == 1) {
                                        getGameInfo(ccContentEntity, chapterPosition, list.get(position), position);
                                    } else if (list.get(position).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, ccContentEntity, chapterPosition, list.get(position), position, list.get(position).getGameId() + "");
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


    /**
     * 获取当前章节的所有显示样式
     */
    private void getEndCcContentData(XfgCourseChapterEntity ccContentEntity, int position) {
        // Same routing as getCcContentData, but it always opens the first content item (index 0)
        // of the given chapter. Here position is that chapter's index in the course list, and it
        // is passed on as chapterPosition.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.arts-api.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", ccContentEntity.getId().longValue())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> list = response.body().getRows();
                                if (list.get(0).getType() == 1) {
                                    ContentFragment.show(mActivity, ccContentEntity, position, 0);
                                    finish();
                                } else if (list.get(0).getType() == 2) {
                                    if (list.get(0).getGameType() == 1) {
                                        getGameInfo(ccContentEntity, position, list.get(0), 0);
                                    } else if (list.get(0).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, ccContentEntity, position, list.get(0), 0, list.get(0).getGameId() + "");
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


    /**
     * 获取游戏信息与模板
     *
     * @param ccContentEntity
     * @param position
     */
    private void getGameInfo(XfgCourseChapterEntity ccContentEntity, int position, XfgCcContentEntity xfgCcContentEntity, int ccPosition) {
        // Fetches the game's data and opens the fragment that matches its templateNo: 1, 2, 3, 5,
        // 6 or 7. Template 1 opens this same class again with new arguments. Each branch then
        // finishes this screen. Any other templateNo leaves the screen open with nothing changed.
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.arts-api.example/api/system/app/gameinfo/" + xfgCcContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, ccContentEntity, position, xfgCcContentEntity, ccPosition, response.body().getData());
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
     * 保存学习进度
     * 1.开始学习 2.结束学习
     */
    private void paceStatusChapter(int paceStatus) {
        // Reports the current chapter's progress for the logged-in user. Status 2 posts to the
        // save endpoint, and any other value posts to the start endpoint. The body is built as
        // JSON from the map. On code 200 a toast shows and "ok" is posted on the EventBus under
        // "change_course_jindu". Other codes are silently ignored, and network errors show a
        // toast.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", paceStatus);
        OkGo.<MyResponse<String>>post(paceStatus == 2 ? "https://www.arts-api.example/api/system/app/ccpace/save" : "https://www.arts-api.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ToastUtils.showShort("进度保存成功");
                            EventBus.getDefault().post("ok", "change_course_jindu");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }


}
