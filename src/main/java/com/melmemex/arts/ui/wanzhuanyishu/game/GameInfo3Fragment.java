/*
 * Runs a three-choice picture quiz for one content item of a course chapter. The player taps one
 * of three option images in each round and gets a sound and a badge for a right or wrong answer.
 * show packs the chapter, the content item, both positions and the game info into a Bundle, and
 * onBundler unpacks them. initView(Bundle) wires the views, and initData loads the chapter list,
 * may play a start video, then fetches the game's rounds. A correct tap runs cleanView and then
 * goOneGame, which steps currPosition through gameWheelEntities and plays the content's end video
 * after the last round; the onGoAIV, onBackGoAIV, xiayigeTV and zaixueTV clicks then leave for the
 * next content item or chapter through getCcContentData, getEndCcContentData and getGameInfo.
 * Three MediaPlayer fields and two timer Disposables are shared state, released in onDestroy.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Fragment opened through ReflexFragmentActivity. Both timers observe on
 * AndroidSchedulers.mainThread(), so their callbacks touch the views and players on the main
 * thread.
 */
public class GameInfo3Fragment extends ViewHolderFragment {

    /**
     * Index of entity in courseChapterEntityList; the next chapter is read as
     * courseChapterEntityList.get(chapterPosition + 1).
     */
    private int chapterPosition;
    /**
     * Index of ccContentEntity within its chapter's content list. 0 means the first item, which
     * makes initData play the chapter's start video, and position + 1 names the next item.
     */
    private int position;
    private XfgCourseChapterEntity entity;
    private XfgCcContentEntity ccContentEntity;
    private XfgGameInfoEntity gameInfoEntity;
    private AppCompatImageView goBackIV, backgroundAIV, tishiAIV, suuccessAIV, suuccessBackgroundAIV;
    private RoundedImageView item1RIV, item2RIV, item3RIV, item1StatusRIV, item2StatusRIV, item3StatusRIV;
    private FrameLayout allFL, item1FL, item2FL, item3FL, successFL;
    private int currStatus = 0;
    /**
     * longFlowable holds the one pending feedback timer (500 ms in cleanView, 3 s in goOneGame).
     * SecondDisposables is non-null only while the next-chapter countdown runs, and onGoAIV
     * branches on that.
     */
    private Disposable longFlowable, SecondDisposables;
    private LottieAnimationView lottie_likeanim;
    /**
     * Rounds of the game, filled by getGameWeek. Each round's option list is read at indices 0, 1
     * and 2, so it must hold at least three options.
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    /**
     * Index into gameWheelEntities of the round on screen; it is reset to 0 whenever the game
     * starts over.
     */
    private int currPosition;
    GameOtherVideoView gameOtherVideV;
    /**
     * Replaced by the chapter list when getCourse succeeds; until then it is the empty list set in
     * initData.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    /**
     * Value shown on the countdown. It is reset to 3 before each countdown and lowered once per
     * tick, so it shows 2, 1 and then 0.
     */
    private int secondNum = 3;
    private List<XfgCcContentEntity> ccContentEntities;

    /**
     * Keys written here must match the ones onBundler reads; the three entities travel as
     * Serializable.
     */
    public static void show(Context context, XfgCourseChapterEntity entity, int chapterPosition, XfgCcContentEntity ccContentEntity, int position, XfgGameInfoEntity gameInfoEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, GameInfo3Fragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_3;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A missing key gives null for the entities and 0 for the positions, which are the Bundle
        // defaults. Any exception inside is only printed, and the fields keep their values.
        try {
            this.entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
            this.ccContentEntity = (XfgCcContentEntity) bundle.getSerializable("ccContentEntity");
            this.gameInfoEntity = (XfgGameInfoEntity) bundle.getSerializable("gameInfoEntity");
            this.chapterPosition = bundle.getInt("chapterPosition");
            this.position = bundle.getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle bundle) {
        // Clicks of goBackIV, tishiAIV and the three option images all go to onClick below.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAIV);
        item1FL = findView(R.id.item1FL);
        item2FL = findView(R.id.item2FL);
        item3FL = findView(R.id.item3FL);
        tishiAIV = findView(R.id.tishiAIV);
        successFL = findView(R.id.successFL);
        lottie_likeanim = findView(R.id.lottie_likeanim);
        backgroundAIV = findView(R.id.backgroundAIV);
        gameOtherVideV = findView(R.id.gameOtherVideV);
        suuccessBackgroundAIV = findView(R.id.suuccessBackgroundAIV);
        suuccessAIV = findView(R.id.suuccessAIV);
        allFL = findView(R.id.allFL);
        goBackIV = findView(R.id.goBackIV);
        item1RIV = findView(R.id.item1RIV);
        item2RIV = findView(R.id.item2RIV);
        item3RIV = findView(R.id.item3RIV);
        item1StatusRIV = findView(R.id.item1StatusRIV);
        item2StatusRIV = findView(R.id.item2StatusRIV);
        item3StatusRIV = findView(R.id.item3StatusRIV);
        addOnClickById(R.id.item1RIV);
        addOnClickById(R.id.item2RIV);
        addOnClickById(R.id.item3RIV);
        // Each frame is tagged with its option index: 0, 1 and 2.
        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) item3FL.getLayoutParams();
        FrameLayout.LayoutParams layoutParams33 = (FrameLayout.LayoutParams) item3RIV.getLayoutParams();
        FrameLayout.LayoutParams layoutParams33333 = (FrameLayout.LayoutParams) item3StatusRIV.getLayoutParams();
        // When the phone type is "pad", the frame is set to 260 dp × 2 and the image and its
        // status overlay to 200 dp × 2 each. That leaves 120 dp of frame around the images. The
        // same block follows for item2 and item1.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams3.height = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams3.width = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams33.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams33.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams33333.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams33333.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            item3FL.setLayoutParams(layoutParams3);
            item3RIV.setLayoutParams(layoutParams33);
            item3StatusRIV.setLayoutParams(layoutParams33333);
        }
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) item2FL.getLayoutParams();
        FrameLayout.LayoutParams layoutParams22 = (FrameLayout.LayoutParams) item2RIV.getLayoutParams();
        FrameLayout.LayoutParams layoutParams22222 = (FrameLayout.LayoutParams) item2StatusRIV.getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams2.height = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams2.width = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams22.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams22.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams22222.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams22222.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            item2FL.setLayoutParams(layoutParams2);
            item2RIV.setLayoutParams(layoutParams22);
            item2StatusRIV.setLayoutParams(layoutParams22222);
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) item1FL.getLayoutParams();
        FrameLayout.LayoutParams layoutParams11 = (FrameLayout.LayoutParams) item1RIV.getLayoutParams();
        FrameLayout.LayoutParams layoutParams111 = (FrameLayout.LayoutParams) item1StatusRIV.getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams.height = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams.width = ImageUtils.dip2px(getContext(), 260) * 2;
            layoutParams11.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams11.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams111.width = ImageUtils.dip2px(getContext(), 200) * 2;;
            layoutParams111.height = ImageUtils.dip2px(getContext(), 200) * 2;;
            item1FL.setLayoutParams(layoutParams);
            item1RIV.setLayoutParams(layoutParams11);
            item1StatusRIV.setLayoutParams(layoutParams111);
        }
        // gameOtherVideV reports its clicks to this fragment's onClick, and takes the chapter's
        // cut type.
        gameOtherVideV.setOnClickListener(this);
        gameOtherVideV.setCupType(entity.getCutType());
    }

    /**
     * mp loops the game's background audio, wenziMP plays the current round's topic audio and
     * tishiMP plays the right or wrong feedback. Each is replaced by a new instance as the game
     * goes on, and all are released in onDestroy.
     */
    private MediaPlayer mp,wenziMP,tishiMP;//mp是游戏背景 wenziMP是文字语音
    /**
     * True only after wenziMP has finished preparing. The tishiAIV replay checks it because
     * MediaPlayer.start on an unprepared player is an illegal state.
     */
    private boolean wenziPrepared;

    @Override
    protected void initData() {
        // getCourse runs without being awaited, so the chapter list may still be empty when the
        // game begins.
        courseChapterEntityList = new ArrayList<>();
        getCourse();
        // For the chapter's first content item, the start video plays first, and the rounds are
        // fetched only when it completes. For any later item they are fetched at once.
        if (this.position == 0) {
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

    /**
     * Fetches the whole game by id. On code 200 it keeps the rounds and shows round 0. The wait
     * dialog opened here is closed by initView on success, or in the error branches.
     */
    private void getGameWeek() {
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.app-server.example/api/system/app/gameinfo/gainAllGameInfoById/" + gameInfoEntity.getId()).execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    gameWheelEntities = response.body().getData().getXfgGameWheelList();
                    currPosition = 0;
                    // Expects at least one round, since index 0 is read without a size check.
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

            // Supplies the date pattern that JsonCallback asks for. The same pattern is returned
            // by every callback in this file.
            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * Sets up the first round: it records the chapter as started, loads the background and the
     * three option images, and creates both the background and the topic players. It overloads
     * initView(Bundle), which is a different method.
     */
    private void initView(XfgGameWheelEntity gameWheelEntity){
        // paceStatusChapter(1) posts to the start-pace endpoint. onBackGoAIV replays through
        // initViewInfo instead, so a replay does not post again.
        paceStatusChapter(1);
        ImageLoader.loadImage(getImageLoader(), backgroundAIV, gameInfoEntity.getBackgroudImg());
        ImageLoader.loadImage(getImageLoader(), item1RIV, gameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, gameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, gameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        mp = new MediaPlayer();
        wenziMP = new MediaPlayer();
        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            // prepareAsync() buffers each source in the background, and each player starts once it
            // is ready. An IOException skips the rest of the audio setup, but the dialog is still
            // hidden.
            mp.setLooping(true);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();//缓冲
            wenziMP.setDataSource(gameWheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared = true;
                player.start();
            });
            // The flag is cleared before prepareAsync. The prepared listener set above flips it to
            // true once buffering ends, which comes after this method returns.
            wenziPrepared = false;
            wenziMP.prepareAsync();//缓冲
            // The hint icon runs as a GIF while the topic voice plays, and the completion listener
            // puts back the still image.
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
        hideWaitDialog();
    }

    /**
     * Sets up each later round. Only the option images and the topic voice change, while the
     * background image and the looping mp carry on.
     */
    private void initViewInfo(XfgGameWheelEntity gameWheelEntity){
        ImageLoader.loadImage(getImageLoader(), item1RIV, gameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, gameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, gameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        // The old topic player is released before the new one is made, so only one topic player is
        // held per round.
        if (wenziMP != null){
            wenziMP.release();
        }
        wenziMP = new MediaPlayer();
        wenziPrepared = false;
        try {
            wenziMP.setDataSource(gameWheelEntity.getTopicAudio());
            // prepare() is synchronous, so the flag turns true and start() runs only after the
            // source is ready. An IOException skips both, and wenziPrepared stays false.
            wenziMP.prepare();//缓冲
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
        // Closes the dialog that goOneGame opened before it called this method.
        hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. The option cases use option index 0, 1 and 2 for item1RIV,
        // item2RIV and item3RIV.
        switch (v.getId()){
            case R.id.goBackIV:
                // Back stops whichever players are playing, then finishes the fragment; releasing
                // them is left to onDestroy.
                if (tishiMP != null && tishiMP.isPlaying()){
                    tishiMP.stop();
                }
                if (mp != null && mp.isPlaying()){
                    mp.stop();
                }
                if (wenziMP != null && wenziMP.isPlaying()){
                    wenziMP.stop();
                    ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
                }
                finish();
                break;
            case R.id.tishiAIV:
                // Until the topic player is prepared, taps on the hint do nothing.
                if (wenziMP != null && wenziPrepared){
                    // While the topic voice is loading or playing, taps on the hint are ignored.
                    // Otherwise it replays from where the player stands and the icon animates
                    // again.
                    if(wenziMP.isPlaying()){
                        return;
                    }
                    wenziMP.start();
                    ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
                }
                break;
            case R.id.item1RIV:
                // isRight == 1 marks the correct option, and any other value counts as wrong.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(0).getIsRight() == 1){
                    // A previous feedback player is stopped and released, so the new one is not
                    // layered over it.
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The right badge comes from the game-wide right image and is shown over the
                    // tapped option.
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgRight());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // cleanView(1) stops the round audio and queues the hiding of the badges and
                    // the move to the next round.
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    // Fills and shows the success overlay: the game's success background plus this
                    // round's success image, with the like animation on top.
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                }else{
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        // A wrong tap plays the game's error sound and shows the error badge over
                        // the option.
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgError());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // cleanView(0) leaves the audio running and only hides the badge after 500 ms,
                    // so the player can try again.
                    cleanView(0);
                }
                break;
            case R.id.item2RIV:
                // Same flow as item1RIV, checked against option index 1.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(1).getIsRight() == 1){
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgRight());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                }else{
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgError());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                }
                break;
            case R.id.item3RIV:
                // Same flow as item1RIV, checked against option index 2.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(2).getIsRight() == 1){
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgRight());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                }else{
                    if (tishiMP != null){
                        tishiMP.release();
                    }
                    try {
                        tishiMP = new MediaPlayer();
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();//缓冲
                        tishiMP.start();//开始
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgError());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                }
                break;
            case R.id.onGoAIV:
                // While the countdown runs, this tap cancels it and opens the next chapter's first
                // item at once. Otherwise it asks for this chapter's next item; for example,
                // position 2 asks for item 3, and getCcContentData handles a position past the
                // end.
                if (SecondDisposables != null){
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                }else{
                    getCcContentData(entity, position + 1);
                }
                break;
            case R.id.onBackGoAIV:
                // Plays the game again from round 0. It cancels any countdown, resets the video
                // view and hides the success overlay, then reloads round 0 through initViewInfo;
                // mp is not touched.
                if (SecondDisposables != null){
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                currPosition = 0;
                initViewInfo(gameWheelEntities.get(0));
                break;
            // Leaves for the task page of the next chapter (the task chapter).
            case R.id.xiayigeTV:
                // Opens the task page for the chapter after this one, then closes this fragment.
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            case R.id.zaixueTV:
                // Starts the course over from the first content item of chapter 0.
                getEndCcContentData(courseChapterEntityList.get(0), 0);
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Disposing both timers first keeps a pending callback from running after teardown. Each
        // player is then released and its field set to null.
        super.onDestroy();
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        if (SecondDisposables != null) {
            SecondDisposables.dispose();
            SecondDisposables = null;
        }
        if (tishiMP != null){
            tishiMP.release();
            tishiMP = null;
        }
        if (mp != null){
            mp.release();
            mp = null;
        }
        if (wenziMP != null){
            wenziMP.release();
            wenziMP = null;
        }
    }

    /**
     * 清除页面的东西
     * @param type
     */
    private void cleanView(int type){
        // type 1 is a correct answer and 0 a wrong one. Only a correct answer silences the round:
        // it also removes the prepared listeners.
        if (type == 1){
            // A player still loading must not start once it is ready.
            if (wenziMP != null){
                wenziMP.setOnPreparedListener(null);
            }
            if (mp != null){
                mp.setOnPreparedListener(null);
            }
            // stop() is called only on a playing player, and the hint icon goes back to its still
            // image.
            if (wenziMP != null && wenziMP.isPlaying()){
                wenziMP.stop();
                ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
            }
            if (mp != null && mp.isPlaying()){
                mp.stop();
            }
        }
        // Disposing the old timer before making a new one keeps one timer pending. A second tap
        // within 500 ms restarts the wait.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        // After 500 ms, all three badges are hidden. For a correct answer the callback chains into
        // goOneGame, which reuses the same field.
        longFlowable = Flowable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            currStatus = 0;
            item1StatusRIV.setVisibility(View.GONE);
            item2StatusRIV.setVisibility(View.GONE);
            item3StatusRIV.setVisibility(View.GONE);
            if (type == 1){
                goOneGame();
            }
        });
    }

    /**
     * Waits 3 s after the badges clear, which is 3.5 s after the tap. It then closes the success
     * overlay and goes to the next round or to the end video.
     */
    private void goOneGame(){
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        longFlowable = Flowable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            lottie_likeanim.cancelAnimation();
            successFL.setVisibility(View.GONE);
            // With 4 rounds, currPosition steps 0 → 1 → 2 → 3. When it is 3, which equals size −
            // 1, the content's end video plays instead.
            if (currPosition < gameWheelEntities.size() - 1){//还有游戏
                currPosition = currPosition + 1;
                showWaitDialog();
                initViewInfo(gameWheelEntities.get(currPosition));
            }else{
                // The video view gets status 1 while the end video plays and status 2 once it
                // completes.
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

    /**
     * Fetches up to 100 content items of the chapter, then routes by the item at position and
     * finishes this fragment where a new page opens.
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int position){
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.app-server.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> ccContentEntities = response.body().getRows();
                                // A position past the last item means this chapter is done. If
                                // another chapter follows, the chapter is saved as done, and the
                                // next chapter's ccType picks the view status.
                                if (position >= ccContentEntities.size()) {//最后一个
                                    if (chapterPosition < courseChapterEntityList.size() - 1){//还有章节
                                        paceStatusChapter(2);
                                        // ccType 4 only sets status 4 and waits for a tap. Any
                                        // other type starts the countdown below.
                                        if (courseChapterEntityList.get(chapterPosition + 1).getCcType() == 4){
                                            gameOtherVideV.setStatus(4);
                                        }else{
                                            gameOtherVideV.setStatus(3);
                                            secondNum = 3;
                                            // intervalRange(0, 3, 0, 1 s) ticks at 0, 1 and 2 s,
                                            // so the view shows 2, 1 and 0. Right after the third
                                            // tick it completes, and the completion clears the
                                            // field and opens the next chapter's first item.
                                            SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                                                SecondDisposables.dispose();
                                                SecondDisposables = null;
                                                getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                                            }).subscribe(aLong -> {
                                                secondNum = secondNum - 1;
                                                gameOtherVideV.setNumberTV("" + secondNum);
                                            });
                                        }
                                    } else {//所有学完
                                        // There is no further chapter, so the chapter is saved as
                                        // done and the fragment closes after a toast.
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                } else {
                                    // Type 1 opens ContentFragment. Type 2 with game type 1 goes
                                    // through getGameInfo to pick a template, and game type 2
                                    // opens GameInfo4Fragment with the game id as text. Other
                                    // values do nothing.
                                    if (ccContentEntities.get(position).getType() == 1) {
                                        ContentFragment.show(mActivity, entity, chapterPosition, position);
                                        finish();
                                    } else if (ccContentEntities.get(position).getType() == 2) {
                                        if (ccContentEntities.get(position).getGameType() == 1) {
                                            getGameInfo(entity, chapterPosition, ccContentEntities.get(position), position);
                                        }else if (ccContentEntities.get(position).getGameType() == 2){
                                            GameInfo4Fragment.show(mActivity, entity, chapterPosition, ccContentEntities.get(position), position, "" + ccContentEntities.get(position).getGameId());
                                            finish();
                                        }
                                    }
                                }
                            }else{
                                // An empty content list only shows a toast, and the fragment stays
                                // open.
                                ToastUtils.showShort("当前课程章节没有内容");
                            }
                        }else{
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
     * Loads up to 100 chapters of the course. The next-chapter lookups index into this list, and a
     * failed load leaves it as it was.
     */
    private void getCourse(){
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.app-server.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", entity.getCourseId())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            courseChapterEntityList = response.body().getRows();
                        }else{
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
     * Fetches the game and opens the fragment that matches its template number, where 3 reopens
     * this class. Other numbers, 4 among them, open nothing and leave this fragment as it is.
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int chapterPosition, XfgCcContentEntity ccContentEntity, int position){
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.app-server.example/api/system/app/gameinfo/" + ccContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, entity, chapterPosition, ccContentEntity, position, response.body().getData());
                                finish();
                            }
                        }else{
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
     * Works like getCcContentData, but it always opens item 0 of the given chapter. Here position
     * is the chapter's index, and it is passed on as the chapter position.
     */
    private void getEndCcContentData(XfgCourseChapterEntity entity, int position){
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.app-server.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                 List<XfgCcContentEntity> ccContentEntities = response.body().getRows();
                                    if (ccContentEntities.get(0).getType() == 1) {
                                        ContentFragment.show(mActivity, entity, position, 0);
                                        finish();
                                    } else if (ccContentEntities.get(0).getType() == 2) {
                                        if (ccContentEntities.get(0).getGameType() == 1) {
                                            getGameInfo(entity, position, ccContentEntities.get(0), 0);
                                        }else if (ccContentEntities.get(0).getGameType() == 2){
                                            GameInfo4Fragment.show(mActivity, entity, position, ccContentEntities.get(0), 0, "" + ccContentEntities.get(0).getGameId());
                                            finish();
                                        }
                                    }
                            }else{
                                ToastUtils.showShort("当前课程章节没有内容");
                            }
                        }else{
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
     * The video view's playback follows the fragment: it ends on pause and starts again on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gameOtherVideV.endVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    /**
     * 保存学习记录
     *
     * @param paceStatus
     */
    private void paceStatusChapter(int paceStatus) {
        // Builds the JSON body from the current user and this chapter. paceStatus 2 goes to the
        // save endpoint and any other value to startPace. On code 200 it posts "ok" under the
        // "change_course_jindu" tag on EventBus and shows a toast.
        Map map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", paceStatus);
        OkGo.<MyResponse<String>>post(paceStatus == 2 ? "https://www.app-server.example/api/system/app/ccpace/save" : "https://www.app-server.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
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
}
