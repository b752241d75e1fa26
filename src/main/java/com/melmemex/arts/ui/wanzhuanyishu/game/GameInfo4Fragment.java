/*
 * Runs a picture-matching game over several rounds. In each round the user drags a line from one
 * of three left pictures to one of three right pictures, and a drop counts as a match when both
 * options share a serial number. show() packs the chapter, content item and game id into a Bundle.
 * onBundler() and initView(Bundle) read the arguments and bind the views. initData() loads the
 * course's chapter list and the game, then plays an intro video first when this is the chapter's
 * first item. LineTouch judges each drop; after three matches cleanView() and goOneGame() load the
 * next round, or after the last round navigate to the next content item or chapter and report
 * progress. The rounds, the split option lists, the timers and the media players are shared fields
 * that these callbacks read and replace.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCcContentEntity;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgGameInfoEntity;
import com.melmemex.arts.entity.XfgGameInfoLlkEntity;
import com.melmemex.arts.entity.XfgGameWheelLlkEntity;
import com.melmemex.arts.entity.XfgGameWheelOptionLlkEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.game.view.GameOtherVideoView;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.ContentFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;
import com.melmemex.arts.utils.CanvasView;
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

public class GameInfo4Fragment extends ViewHolderFragment {

    /**
     * Set to 1 when a drag starts and 2 when it ends, and set back to 0 by the half-second timer
     * in cleanView.
     */
    private int currStatus = 0;
    /**
     * The countdown value shown before the next chapter opens; getCcContentData resets it to 3 and
     * lowers it by one on each tick.
     */
    private int secondNum = 3;

    /**
     * The chapter this game belongs to; its id, course id and cut type feed the requests, the
     * progress report and the video view, so most methods assume it is non-null.
     */
    private XfgCourseChapterEntity entity;
    private XfgCcContentEntity ccContentEntity;
    private List<XfgCcContentEntity> ccContentEntities;
    /**
     * Starts as an empty list in initData and is replaced when getCourse returns; chapterPosition
     * indexes it, and chapterPosition + 1 is taken to be the next chapter.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    private String gameId;
    private XfgGameInfoLlkEntity gameInfoEntity;
    /**
     * The game's rounds from the server; currPosition indexes the round on screen.
     */
    private List<XfgGameWheelLlkEntity> gameWheelEntities;
    /**
     * Options of the current round with locationType 1 (leftList) and 2 (rightList); the tags 0 to
     * 2 on the item views index these lists, so each needs at least three entries.
     */
    private List<XfgGameWheelOptionLlkEntity> leftList;
    private List<XfgGameWheelOptionLlkEntity> rightList;
    private int chapterPosition;
    private int position;

    private CanvasView canvasView;

    private FrameLayout item1FL, item2FL, item3FL, successFL;
    private LinearLayout leftLL, rightLL;
    private RoundedImageView item1RIV, item2RIV, item3RIV, itemB1RIV, itemB2RIV, itemB3RIV;
    private AppCompatImageView goBackIV, tishiAIV, backgroundAIV, suuccessBackgroundAIV, suuccessAIV;

    private FrameLayout itemB1FL, itemB2FL, itemB3FL;
    /**
     * Holds at most one pending round-transition timer, either the 500 ms delay from cleanView or
     * the 3 s delay from goOneGame; each new timer disposes the previous one first.
     */
    private Disposable longFlowable;
    /**
     * Non-null only while the countdown to the next chapter is running; onGoAIV reads this to
     * decide between skipping the countdown and moving to the next item.
     */
    private Disposable SecondDisposables;
    private LottieAnimationView lottie_likeanim;
    private GameOtherVideoView gameOtherVideV;

    /**
     * Looping background track, created once in the first round's setup and kept for the later
     * rounds.
     */
    private MediaPlayer mp;
    /**
     * Plays the right or wrong sound after a drop; a fresh player is built for each drop.
     */
    private MediaPlayer tishiMP;
    private MediaPlayer wenziMP;
    /**
     * True only once wenziMP has finished preparing, so the hint button never calls start() on a
     * player that is still loading.
     */
    private boolean wenziPrepared;


    /**
     * Opens this screen through ReflexFragmentActivity, passing everything onBundler reads back:
     * the two entities and the game id as Serializable values and the two positions as ints.
     */
    public static void show(Context context,
                            XfgCourseChapterEntity entity,
                            int chapterPosition,
                            XfgCcContentEntity ccContentEntity,
                            int position,
                            String gameId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameId", gameId);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, GameInfo4Fragment.class, bundle);
    }

    /**
     * Any exception while reading is printed and swallowed, so a missing argument leaves its field
     * at its default and fails later, for example at entity.getCutType() in initView.
     */
    @Override
    protected void onBundler(Bundle bundle) {
        try {
            entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
            ccContentEntity = (XfgCcContentEntity) bundle.getSerializable("ccContentEntity");
            gameId = bundle.getString("gameId");
            chapterPosition = bundle.getInt("chapterPosition");
            position = bundle.getInt("position");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_4;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    /**
     * Binds the views and registers the click ids. On a pad it also enlarges the six pictures. The
     * touch listeners go only on the left items, because the right items only serve as drop
     * targets.
     */
    @Override
    protected void initView(Bundle bundle) {
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAIV);
        item1FL = (FrameLayout) findView(R.id.item1FL);
        item2FL = (FrameLayout) findView(R.id.item2FL);
        item3FL = (FrameLayout) findView(R.id.item3FL);
        gameOtherVideV = (GameOtherVideoView) findView(R.id.gameOtherVideV);
        successFL = (FrameLayout) findView(R.id.successFL);
        leftLL = (LinearLayout) findView(R.id.leftLL);
        rightLL = (LinearLayout) findView(R.id.rightLL);
        tishiAIV = (AppCompatImageView) findView(R.id.tishiAIV);
        lottie_likeanim = (LottieAnimationView) findView(R.id.lottie_likeanim);
        backgroundAIV = (AppCompatImageView) findView(R.id.backgroundAIV);
        suuccessBackgroundAIV = (AppCompatImageView) findView(R.id.suuccessBackgroundAIV);
        suuccessAIV = (AppCompatImageView) findView(R.id.suuccessAIV);
        goBackIV = (AppCompatImageView) findView(R.id.goBackIV);
        item1RIV = (RoundedImageView) findView(R.id.item1RIV);
        item2RIV = (RoundedImageView) findView(R.id.item2RIV);
        item3RIV = (RoundedImageView) findView(R.id.item3RIV);
        canvasView = (CanvasView) findView(R.id.canvasView);

        itemB1FL = (FrameLayout) findView(R.id.itemB1FL);
        itemB2FL = (FrameLayout) findView(R.id.itemB2FL);
        itemB3FL = (FrameLayout) findView(R.id.itemB3FL);
        itemB1RIV = (RoundedImageView) findView(R.id.itemB1RIV);
        itemB2RIV = (RoundedImageView) findView(R.id.itemB2RIV);
        itemB3RIV = (RoundedImageView) findView(R.id.itemB3RIV);
        // Tags 0, 1 and 2 are the indexes LineTouch passes to
        // Integer.parseInt(v.getTag().toString()) to pick the left option under the finger.
        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        itemB1FL.setTag(0);
        itemB2FL.setTag(1);
        itemB3FL.setTag(2);
        initOnTouch();
        gameOtherVideV.setOnClickListener(this);
        gameOtherVideV.setCupType(entity.getCutType());

        FrameLayout.LayoutParams item1Paramsc = ((FrameLayout.LayoutParams) item1RIV.getLayoutParams());
        FrameLayout.LayoutParams item2Paramsc = ((FrameLayout.LayoutParams) item2RIV.getLayoutParams());
        FrameLayout.LayoutParams item3Paramsc = ((FrameLayout.LayoutParams) item3RIV.getLayoutParams());

        FrameLayout.LayoutParams itemB1Paramsc = ((FrameLayout.LayoutParams) itemB1RIV.getLayoutParams());
        FrameLayout.LayoutParams itemB2Paramsc = ((FrameLayout.LayoutParams) itemB2RIV.getLayoutParams());
        FrameLayout.LayoutParams itemB3Paramsc = ((FrameLayout.LayoutParams) itemB3RIV.getLayoutParams());
        // On a pad each picture is set to twice the pixel size that ImageUtils.dip2px gives for
        // 200, in both directions; other devices keep the sizes from the layout file.
        if(AccountManage.getInstance().getPhoneType().equals("pad")) {
            item1Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;
            item1Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;

            item2Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item2Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item3Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;
            item3Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;

            itemB1Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;
            itemB1Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;

            itemB2Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;
            itemB2Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;

            itemB3Paramsc.width = ImageUtils.dip2px(getContext(), 200) * 2;
            itemB3Paramsc.height = ImageUtils.dip2px(getContext(), 200) * 2;

            item1RIV.setLayoutParams(item1Paramsc);
            item2RIV.setLayoutParams(item2Paramsc);
            item3RIV.setLayoutParams(item3Paramsc);

            itemB1RIV.setLayoutParams(itemB1Paramsc);
            itemB2RIV.setLayoutParams(itemB2Paramsc);
            itemB3RIV.setLayoutParams(itemB3Paramsc);
        }
    }

    /**
     * The chapter list and the game are fetched separately. The game is only requested after the
     * intro video finishes when position is 0, so the first round cannot appear over the video.
     */
    @Override
    protected void initData() {
        courseChapterEntityList = new ArrayList<>();
        getCourse();
        // Status 1 shows the intro video; the completion listener switches it back to 0 before the
        // game is requested.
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


    /**
     * Pausing and resuming the screen also ends and restarts the video view, so the intro video
     * does not keep playing in the background.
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
     * Rebuilds both lists from scratch for the given round. Options with a location type other
     * than 1 or 2 are dropped. Options keep their server order, which decides which picture slot
     * each one fills.
     */
    private void splitOptions(XfgGameWheelLlkEntity wheel) {
        leftList = new ArrayList<>();
        rightList = new ArrayList<>();
        for (int j = 0; j < wheel.getXfgGameWheelOptionList().size(); j++) {
            XfgGameWheelOptionLlkEntity xfgGameWheelOptionEntity = wheel.getXfgGameWheelOptionList().get(j);
            if (xfgGameWheelOptionEntity.getLocationType() == 1) {
                leftList.add(xfgGameWheelOptionEntity);
            } else if (xfgGameWheelOptionEntity.getLocationType() == 2) {
                rightList.add(xfgGameWheelOptionEntity);
            }
        }
    }

    /**
     * Fetches the game and its rounds by gameId and shows the first round. The wait dialog opened
     * here is closed by initView(XfgGameWheelLlkEntity) on success, or here on a non-200 code or a
     * network error.
     */
    private void getGameWeek() {
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoLlkEntity>>get("https://api.artcourse.example/api/system/app/gameinfollk/gainAllGameInfoById/" + gameId).execute(new JsonCallback<MyResponse<XfgGameInfoLlkEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgGameInfoLlkEntity>> response) {
                super.onSuccess(response);
                if ((response.body().getCode() == 200)) {
                    gameInfoEntity = response.body().getData();
                    gameWheelEntities = response.body().getData().getXfgGameWheelList();
                    // Requires at least one round; an empty round list from the server throws
                    // here.
                    splitOptions(gameWheelEntities.get(0));
                    // Round 0 is the one shown, and goOneGame advances from this index.
                    currPosition = 0;
                    initView(gameWheelEntities.get(0));
                } else {
                    hideWaitDialog();
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgGameInfoLlkEntity>> response) {
                super.onError(response);
                hideWaitDialog();
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * Sets up the first round: marks the chapter as started, loads images, starts the looping
     * background track, and plays the topic audio. prepareAsync() fetches each audio source in the
     * background, and each player starts once it is ready. An IOException only skips the
     * remaining audio setup.
     */
    private void initView(XfgGameWheelLlkEntity xfgGameWheelEntity) {
        paceStatusChapter(1);
        ImageLoader.loadImage(getImageLoader(), backgroundAIV, gameInfoEntity.getBackgroudImg());
        // Only the first three options on each side are shown, so lists shorter than three throw
        // IndexOutOfBoundsException here.
        ImageLoader.loadImage(getImageLoader(), item1RIV, leftList.get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, leftList.get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, leftList.get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB1RIV, rightList.get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB2RIV, rightList.get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB3RIV, rightList.get(2).getImg());

        mp = new MediaPlayer();
        wenziMP = new MediaPlayer();
        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            mp.setLooping(true);
            // The background track starts only when its asynchronous prepare completes; cleanView
            // removes this listener so a track still loading stays silent once the game ends.
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();

            wenziMP.setDataSource(xfgGameWheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared = true;
                player.start();
            });
            // Cleared before prepareAsync so a tap on the hint button during loading is ignored
            // until the prepared listener sets it.
            wenziPrepared = false;
            wenziMP.prepareAsync();

            // The animated hint icon plays while the topic audio speaks; the completion listener
            // below swaps it back to the still icon.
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
        // The dialog closes as soon as the audio loading has been started; it does not wait for
        // either player to be ready.
        hideWaitDialog();
    }


    /**
     * Shows a later round, or round 0 again after a replay. It reloads the six pictures from the
     * freshly split lists, rebuilds the topic player, and re-arms the touch listeners, which also
     * clears the drawn lines.
     */
    private void initViewInfo(XfgGameWheelLlkEntity xfgGameWheelEntity) {
        ImageLoader.loadImage(getImageLoader(), item1RIV, leftList.get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, leftList.get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, leftList.get(2).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB1RIV, rightList.get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB2RIV, rightList.get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), itemB3RIV, rightList.get(2).getImg());

        // This releases the previous topic player and replaces it.
        if (wenziMP != null) {
            wenziMP.release();
        }
        wenziMP = new MediaPlayer();
        wenziPrepared = false;
        try {

            wenziMP.setDataSource(xfgGameWheelEntity.getTopicAudio());
            // Unlike the first round, this prepare() is synchronous. start() and wenziPrepared =
            // true only run after the source has loaded, and the calling thread waits until then.
            wenziMP.prepare();
            wenziPrepared = true;
            wenziMP.start();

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
        // The correct matches of the previous round removed their items' listeners, so all three
        // are installed again here.
        initOnTouch();
        hideWaitDialog();
    }

    /**
     * Handles the back button, the hint button and the buttons routed here by the video view's
     * click listener. Navigation cases reuse courseChapterEntityList, so they depend on getCourse
     * having returned.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Stops every playing player before leaving. The players are released in onDestroy.
            case R.id.goBackIV:
                if (tishiMP != null) {
                    if (tishiMP.isPlaying()) {
                        tishiMP.stop();
                    }
                }
                if (mp != null) {
                    if (mp.isPlaying()) {
                        mp.stop();
                    }
                }
                if (wenziMP != null) {
                    if (wenziMP.isPlaying()) {
                        wenziMP.stop();
                    }
                }
                finish();
                break;


            // Replays the whole game from round 0: cancels any chapter countdown, hides the
            // success overlay and the video status, then re-splits and shows the first round.
            case R.id.onBackGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                currPosition = 0;
                splitOptions(gameWheelEntities.get(0));
                initViewInfo(gameWheelEntities.get(0));
                break;

            // While the countdown runs, this skips it and opens the next chapter at once.
            // Otherwise it opens the next item of this chapter, as the end of the game does.
            case R.id.onGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                } else {
                    getCcContentData(entity, position + 1);
                }
                break;

            // Opens the first content item of the course's first chapter.
            case R.id.zaixueTV:
                getEndCcContentData(courseChapterEntityList.get(0), 0);
                break;

            // Goes straight to the next chapter's task screen, without the content-list lookup.
            case R.id.xiayigeTV:
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;


            // Replays the topic audio only when it is loaded and not already playing, and restarts
            // the hint animation with it.
            case R.id.tishiAIV:
                if (wenziMP != null && wenziPrepared) {
                    if (wenziMP.isPlaying()) {
                        return;
                    } else {
                        wenziMP.start();
                        ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
                    }
                }
                break;
        }
    }

    /**
     * Cancels the pending round timer and the countdown timer, and stops and releases the players.
     */
    @Override
    public void onDestroy() {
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
            if (tishiMP.isPlaying()) {
                tishiMP.stop();
            }
            tishiMP.release();
            tishiMP = null;
        }
        if (mp != null) {
           if (mp.isPlaying()){
                mp.stop();
            }
            mp.release();
        }
        if (wenziMP != null) {
            if (wenziMP.isPlaying()) {
                wenziMP.stop();
            }
            wenziMP.release();
            wenziMP = null;
        }
    }

    /**
     * Called with 1 when a round is complete: it silences the topic and background players, resets
     * the hint icon, and then schedules goOneGame after 500 ms. Other values skip both the audio
     * steps and goOneGame, and only reset currStatus.
     */
    private void cleanView(int type) {
        if (type == 1) {
            // A player still loading must not start once it is ready.
            if (wenziMP != null) {
                wenziMP.setOnPreparedListener(null);
            }
            if (mp != null) {
                mp.setOnPreparedListener(null);
            }
            // The still hint icon is loaded only when the topic audio was actually cut off;
            // otherwise its completion listener has already done this.
            if (wenziMP != null) {
                if (wenziMP.isPlaying()) {
                    wenziMP.stop();
                    ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
                }
            }
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
            }
        }

        // Disposing first keeps a single transition timer alive, so a repeated call cannot trigger
        // goOneGame twice.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }

        // The timer fires once and delivers on the main thread, so views can be touched in the
        // subscriber. On the round-end path the next step comes 500 ms plus goOneGame's 3 s after
        // the last match.
        longFlowable = Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    currStatus = 0;
                    if (type == 1) {
                        goOneGame();
                    }
                });
    }

    /**
     * Each left item gets its own LineTouch instance. Clearing the canvas's stored lines makes
     * getLinesListSize count from zero for the new round.
     */
    private void initOnTouch() {
        item1FL.setOnTouchListener(new LineTouch());
        item2FL.setOnTouchListener(new LineTouch());
        item3FL.setOnTouchListener(new LineTouch());
        canvasView.clearLinesList();
    }

    /**
     * Index of the round on screen; it is reset to 0 in getGameWeek and onBackGoAIV and raised
     * only in goOneGame.
     */
    private int currPosition;

    /**
     * Leaves the success overlay up for three seconds. It then either shows the next round or asks
     * getCcContentData for the next content item of this chapter.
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
                    // With 3 rounds the index goes 0 to 1 to 2; at 2 the test 2 < 2 fails and the
                    // next content item at position + 1 is opened instead.
                    if (currPosition < (gameWheelEntities.size() - 1)) {
                        currPosition = currPosition + 1;
                        splitOptions(gameWheelEntities.get(currPosition));
                        initOnTouch();
                        showWaitDialog();
                        initViewInfo(gameWheelEntities.get(currPosition));
                    } else {
                        getCcContentData(entity, position + 1);
                    }

                });
    }

    /**
     * Lists the chapter's content (first page, up to 100 items) and opens the item at the given
     * index. Past the end it finishes the chapter. Here position is the parameter, not the field,
     * while chapterPosition is always this screen's chapter.
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int position) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://api.artcourse.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> list = response.body().getRows();
                                // The index passed the last item, so the chapter is done. If
                                // getCourse has not yet replaced the empty list, size() - 1 is -1
                                // and the else branch treats this as the course's last chapter.
                                if (position >= list.size()) {
                                    if (chapterPosition < (courseChapterEntityList.size() - 1)) {
                                        paceStatusChapter(2);
                                        // When the next chapter has ccType 4 the video view shows
                                        // status 4 and no countdown starts; the user continues
                                        // with the zaixueTV or xiayigeTV buttons.
                                        if (courseChapterEntityList.get(chapterPosition + 1).getCcType() == 4) {
                                            gameOtherVideV.setStatus(4);
                                            return;
                                        }
                                        gameOtherVideV.setStatus(3);
                                        secondNum = 3;
                                        // intervalRange(0, 3, 0, 1 s) emits three ticks at 0, 1
                                        // and 2 seconds, so secondNum goes 3 to 2 to 1 to 0 and
                                        // the view shows "2", "1", "0". The completion right after
                                        // the last tick opens the next chapter's first item.
                                        SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .doOnComplete(() -> {
                                                    // By the time completion arrives, subscribe() has
                                                    // long returned and SecondDisposables holds this
                                                    // subscription, so the dispose and null here end the
                                                    // countdown state read by onGoAIV.
                                                    SecondDisposables.dispose();
                                                    SecondDisposables = null;
                                                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                                                })
                                                .subscribe(s -> {
                                                    secondNum = secondNum - 1;
                                                    gameOtherVideV.setNumberTV("" + secondNum);
                                                });
                                    } else {
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                } else {
                                    // Type 1 is shown by ContentFragment. Type 2 games go to
                                    // getGameInfo when gameType is 1, or to a new instance of this
                                    // screen when it is 2. Any other combination leaves this
                                    // screen open and does nothing.
                                    if (list.get(position).getType() == 1) {
                                        ContentFragment.show(mActivity, entity, chapterPosition, position);
                                        finish();
                                    } else if (list.get(position).getType() == 2) {
                                        if (list.get(position).getGameType() == 1) {
                                            getGameInfo(entity, chapterPosition, list.get(position), position);
                                        } else if (list.get(position).getGameType() == 2) {
                                            GameInfo4Fragment.show(mActivity, entity, chapterPosition, list.get(position), position, "" + list.get(position).getGameId());
                                            finish();
                                        }
                                    }
                                }

                            } else {
                                // An empty chapter only shows a toast, and the success overlay or
                                // current round stays on screen.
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
     * Loads the chapters of this course (first page, up to 100) for the later next-chapter
     * lookups. On a non-200 code or an error the list stays empty.
     */
    private void getCourse() {
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://api.artcourse.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", entity.getCourseId())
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

    /**
     * Here position is the chapter index and positon the item index within it. The game is fetched
     * by the item's game id, and its template number selects which fragment opens.
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int position,
                             XfgCcContentEntity ccContentEntity,
                             int positon) {
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://api.artcourse.example/api/system/app/gameinfo/" + ccContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Template numbers 1, 2, 3, 5, 6 and 7 each open their own fragment
                            // and close this one; any other number, including 4, does nothing.
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, entity, position, ccContentEntity, positon, response.body().getData());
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
     * Like getCcContentData, but it always opens item 0 of the given chapter, and position here is
     * that chapter's index in the course list.
     */
    private void getEndCcContentData(XfgCourseChapterEntity entity, int position) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://api.artcourse.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> list = response.body().getRows();
                                // For a content page the item index is fixed at 0. For a type 2
                                // game it goes through the same gameType split as
                                // getCcContentData.
                                if (list.get(0).getType() == 1) {
                                    ContentFragment.show(mActivity, entity, position, 0);
                                    KLog.e(entity.getName());
                                    finish();
                                } else if (list.get(0).getType() == 2) {
                                    if (list.get(0).getGameType() == 1) {
                                        getGameInfo(entity, position, list.get(0), 0);
                                    } else if (list.get(0).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, entity, position, list.get(0), 0, "" + list.get(0).getGameId());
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

    // Reports progress: 1 starts the chapter, 2 saves it as finished
    private void paceStatusChapter(int paceStatus) {
        // The user id and nickname come from the signed-in account, and cpId, courseId and ccId
        // come from this screen's chapter, so the report always concerns the chapter the game
        // belongs to.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", paceStatus);
        // Value 2 goes to the save endpoint and any other value to startPace; the map is sent as a
        // JSON body.
        OkGo.<MyResponse<String>>post(paceStatus == 2 ? "https://api.artcourse.example/api/system/app/ccpace/save"
                : "https://api.artcourse.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // On success, "ok" is posted under the tag "change_course_jindu", and
                            // a toast confirms it. Non-200 codes are ignored without a message.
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

    // Draws a line from a left item and checks where it is dropped among the right items
    private class LineTouch implements View.OnTouchListener {

        /**
         * A line is kept only when the drop lands on the right item with the same serial number.
         * Returning true claims the whole gesture, so the same view receives the following MOVE
         * and UP events.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    event.getDownTime();
                    currStatus = 1;
                    // The start point is the item's right edge, with y = bottom + height minus 300
                    // on a pad or 15 elsewhere; a phone item with bottom 600 and height 200 starts
                    // at y = 600 + 200 - 15 = 785.
                    canvasView.setStartLines(new Float[]{Integer.valueOf(v.getRight()).floatValue(), Integer.valueOf(v.getBottom() + v.getHeight() - (AccountManage.getInstance().getPhoneType().equals("pad") ? 300 : 15)).floatValue()});
                    break;


                // The end point follows the finger's raw screen position, and the canvas is
                // redrawn with the current line.
                case MotionEvent.ACTION_MOVE:
                    long endTime = event.getEventTime() - 0;
                    if (endTime > 1500) {
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        canvasView.setEndLines(new Float[]{Integer.valueOf(x).floatValue(), Integer.valueOf(y).floatValue()});
                        canvasView.initView();
                    }

                    break;

                // The drop is tested against three vertical bands stacked inside rightLL's
                // horizontal span, one per right item. Nothing happens when the finger ends
                // outside all of them.
                case MotionEvent.ACTION_UP:
                    currStatus = 2;
                    if (event.getRawX() > rightLL.getLeft() && event.getRawX() < rightLL.getRight()) {
                        // The first band runs from rightLL's top to rightLL.top + itemB1FL.bottom.
                        // With rightLL.top = 100, a drop at raw y = 250 falls in it when
                        // itemB1FL.bottom is 200, since 250 < 300.
                        if (event.getRawY() > rightLL.getTop() && event.getRawY() < rightLL.getTop() + itemB1FL.getBottom()) {
                            // A match means the pressed left option and this right option have
                            // equal serial numbers. The line is then stored and the left item's
                            // listener removed, so it cannot be dragged again.
                            if (leftList.get(Integer.parseInt(v.getTag().toString())).getSerialNum().equals(rightList.get(0).getSerialNum())) {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
                                    tishiMP.release();
                                }
                                try {
                                    // A new player is created for every hint, and the previous one
                                    // is stopped and released first.
                                    tishiMP = new MediaPlayer();
                                    tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                                    tishiMP.prepare();
                                    tishiMP.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The finished line joins the stored list before the start and end
                                // points are cleared below, so it stays drawn.
                                canvasView.addLinesList(canvasView.getLines());
                                v.setOnTouchListener(null);
                            } else {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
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
                            }
                        } else if (event.getRawY() > rightLL.getTop() + itemB2FL.getTop() && event.getRawY() < rightLL.getTop() + itemB2FL.getBottom()) {
                            // Second band: rightLL.top + itemB2FL.top up to rightLL.top +
                            // itemB2FL.bottom; for example 100 + 300 to 100 + 500 catches raw y
                            // 400 to 600.
                            if (leftList.get(Integer.parseInt(v.getTag().toString())).getSerialNum().equals(rightList.get(1).getSerialNum())) {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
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
                                canvasView.addLinesList(canvasView.getLines());
                                v.setOnTouchListener(null);
                            } else {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
                                }
                                try {
                                    if (tishiMP != null) {
                                        tishiMP.release();
                                    }
                                    tishiMP = new MediaPlayer();
                                    tishiMP.setDataSource(gameInfoEntity.getAudioError());
                                    tishiMP.prepare();
                                    tishiMP.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (event.getRawY() > rightLL.getTop() + itemB3FL.getTop() && event.getRawY() < rightLL.getTop() + itemB3FL.getBottom()) {
                            // Third band, built the same way from itemB3FL; a drop between two
                            // bands or below the last one matches nothing.
                            if (leftList.get(Integer.parseInt(v.getTag().toString())).getSerialNum().equals(rightList.get(2).getSerialNum())) {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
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
                                canvasView.addLinesList(canvasView.getLines());
                                v.setOnTouchListener(null);
                            } else {
                                if (tishiMP != null) {
                                    if (tishiMP.isPlaying()) {
                                        tishiMP.stop();
                                    }
                                }
                                try {
                                    tishiMP = new MediaPlayer();
                                    tishiMP.setDataSource(gameInfoEntity.getAudioError());
                                    tishiMP.prepare();
                                    tishiMP.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Clearing both ends after every drop means a wrong or missed drop leaves
                    // no line behind.
                    canvasView.setStartLines(null);
                    canvasView.setEndLines(null);
                    canvasView.initView();
                    // Each correct drop stores one line and removes its item's listener, so three
                    // stored lines mean every left item was matched. The round then ends: the
                    // audio stops, the success overlay and animation show, and cleanView starts
                    // the timed move to the next round.
                    if (canvasView.getLinesListSize() == 3) {
                        cleanView(1);
                        ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                        ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                        successFL.setVisibility(View.VISIBLE);
                        lottie_likeanim.playAnimation();
                    }
                    break;
            }
            return true;
        }
    }
}
