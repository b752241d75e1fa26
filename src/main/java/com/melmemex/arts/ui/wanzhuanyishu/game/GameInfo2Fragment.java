/*
 * Runs a picture-choice game. After an optional intro video, it fetches the game's wheels and
 * shows each wheel's topic image with three option images, while a looping background track and a
 * per-wheel topic recording play. A tap checks that option's isRight flag and plays the right or
 * error sound. On a right answer it shows a success overlay, and a 3-second timer then moves to
 * the next wheel or, after the last, plays the end video. Follow-up buttons fetch a chapter's
 * content list and open the matching screen, finishing this one. The two timers and three
 * MediaPlayer fields are shared state that onDestroy disposes and releases.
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
 * Overrides the ViewHolderFragment hooks onBundler, initView(Bundle) and initData. Every click
 * registered through addOnClickById, and every click from the video view, arrives in onClick.
 */
public class GameInfo2Fragment extends ViewHolderFragment {
    private AppCompatImageView goBackIV;
    private RoundedImageView item1RIV;
    private RoundedImageView item2RIV;
    private RoundedImageView item3RIV;
    private AppCompatImageView tishiAIV;
    private RoundedImageView item5RIV;
    private FrameLayout item1FL;
    private FrameLayout item2FL;
    private FrameLayout item3FL;
    private FrameLayout item5FL;

    /**
     * The chapter this game belongs to. Its course id feeds the chapter list fetch, its ids go
     * into each progress report, its cut type goes to the video view, and its intro video plays
     * when position is 0.
     */
    private XfgCourseChapterEntity entity;
    /**
     * The content item that launched this game; only its end video is used here.
     */
    private XfgCcContentEntity ccContentEntity;
    /**
     * Game settings passed in by the launcher. Its id selects the wheels to fetch, and it supplies
     * the background image and audio, the right and error sounds and images, and the success
     * background image.
     */
    private XfgGameInfoEntity gameInfoEntity;
    /**
     * Rounds fetched from the server. Each wheel needs at least three options, because options 0,
     * 1 and 2 are read directly by index.
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    /**
     * Index into gameWheelEntities of the wheel on screen. It is set to 0 on load and on replay,
     * and goOneGame raises it only while it is below size - 1.
     */
    private int currPosition;
    private GameOtherVideoView gameOtherVideV;
    private List<XfgCcContentEntity> ccContentEntities;
    /**
     * Index of this chapter in courseChapterEntityList; the next chapter is read at
     * chapterPosition + 1.
     */
    private int chapterPosition;
    /**
     * Index of this content item within its chapter's content list. A value of 0 plays the intro
     * video first, and position + 1 is the item that onGoAIV opens.
     */
    private int position;
    private LottieAnimationView lottie_likeanim;
    private FrameLayout successFL;
    private AppCompatImageView backgroundAIV;
    private AppCompatImageView suuccessBackgroundAIV;
    private AppCompatImageView suuccessAIV;
    private FrameLayout allFL;
    /**
     * Starts empty in initData and is replaced by the rows from getCourse. On a failed fetch it
     * stays empty.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    /**
     * Set back to 0 each time the cleanView timer fires.
     */
    private int currStatus = 0;
    private RoundedImageView item1StatusRIV;
    private RoundedImageView item2StatusRIV;
    private RoundedImageView item3StatusRIV;
    /**
     * Plays the one-shot right or error sound. Each tap stops and releases the previous player
     * before building a new one, so at most one is held.
     */
    private MediaPlayer tishiMP;
    /**
     * Looping background track, created in initView(wheel) and silenced by cleanView(1).
     */
    private MediaPlayer mp;
    /**
     * Plays the current wheel's topic recording and is rebuilt for every wheel.
     */
    private MediaPlayer wenziMP;
    /**
     * True only once wenziMP has finished preparing, so a tap on tishiAIV never calls start() on a
     * player that is still loading.
     */
    private boolean wenziPrepared;
    /**
     * The single pending timer shared by cleanView and goOneGame. Each disposes the old one before
     * scheduling its own, so at most one of the 500 ms and 3 s steps is pending.
     */
    private Disposable longFlowable;

    public static void show(Context context, XfgCourseChapterEntity entity, int ccPosition,
                            XfgCcContentEntity ccContentEntity, int position,
                            XfgGameInfoEntity gameInfoEntity) {
        // Packs the chapter, content item, game info and both indices under the keys onBundler
        // reads back. ccPosition is stored as "chapterPosition". The entities travel as
        // Serializable values.
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", ccPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context, GameInfo2Fragment.class, bundle);
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_2;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A missing key yields null for the entities and 0 for the ints. A failed cast is printed
        // and leaves the later fields unset.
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
        // Clicks on the back button, hint icon and option images are routed to onClick here. The
        // video view is pointed at this fragment a few lines below.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAIV);
        item1FL = findView(R.id.item1FL);
        item5FL = findView(R.id.item5FL);
        item2FL = findView(R.id.item2FL);
        item3FL = findView(R.id.item3FL);
        tishiAIV = findView(R.id.tishiAIV);
        item5RIV = findView(R.id.item5RIV);
        successFL = findView(R.id.successFL);
        gameOtherVideV = findView(R.id.gameOtherVideV);
        lottie_likeanim = findView(R.id.lottie_likeanim);
        backgroundAIV = findView(R.id.backgroundAIV);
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

        // Each option frame carries its zero-based option index as a tag.
        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        gameOtherVideV.setOnClickListener(this);
        // Requires entity from onBundler; its cut type is handed to the video view.
        gameOtherVideV.setCupType(entity.getCutType());


        // The layout params are read up front, but they are changed and reapplied only on a pad;
        // other devices keep the XML sizes.
        FrameLayout.LayoutParams item1RIVLP = (FrameLayout.LayoutParams) item1RIV.getLayoutParams();
        FrameLayout.LayoutParams item2RIVLP = (FrameLayout.LayoutParams) item2RIV.getLayoutParams();
        FrameLayout.LayoutParams item3RIVLP = (FrameLayout.LayoutParams) item3RIV.getLayoutParams();
        FrameLayout.LayoutParams item5RIVLP = (FrameLayout.LayoutParams) item5RIV.getLayoutParams();

        FrameLayout.LayoutParams item1StatusRIVLP = (FrameLayout.LayoutParams) item1StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item2StatusRIVLP = (FrameLayout.LayoutParams) item2StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item3StatusRIVLP = (FrameLayout.LayoutParams) item3StatusRIV.getLayoutParams();

        FrameLayout.LayoutParams item3FLLP = (FrameLayout.LayoutParams) item3FL.getLayoutParams();
        FrameLayout.LayoutParams item2FLLP = (FrameLayout.LayoutParams) item2FL.getLayoutParams();


        // On a pad every size is doubled. Each option image and its status overlay get width and
        // height 2 × dip2px(180), the topic image 2 × dip2px(240), and frames two and three get
        // top margins of 2 × dip2px(200) and 2 × dip2px(350).
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            item1RIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;
            item1RIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;

            item2RIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;
            item2RIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;

            item3RIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;
            item3RIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;

            item3FLLP.topMargin = ImageUtils.dip2px(getContext(), 350) * 2;
            item2FLLP.topMargin = ImageUtils.dip2px(getContext(), 200) * 2;

            item1StatusRIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;
            item1StatusRIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;

            item2StatusRIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;
            item2StatusRIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;

            item3StatusRIVLP.width = ImageUtils.dip2px(getContext(), 180) * 2;
            item3StatusRIVLP.height = ImageUtils.dip2px(getContext(), 180) * 2;

            item5RIVLP.width = ImageUtils.dip2px(getContext(), 240) * 2;
            item5RIVLP.height = ImageUtils.dip2px(getContext(), 240) * 2;


            // The edited params are set back on each view so the new sizes and margins take
            // effect.
            item1RIV.setLayoutParams(item1RIVLP);
            item2RIV.setLayoutParams(item2RIVLP);
            item3RIV.setLayoutParams(item3RIVLP);
            item5RIV.setLayoutParams(item5RIVLP);

            item3FL.setLayoutParams(item3FLLP);
            item2FL.setLayoutParams(item2FLLP);
            item1StatusRIV.setLayoutParams(item1StatusRIVLP);
            item2StatusRIV.setLayoutParams(item2StatusRIVLP);
            item3StatusRIV.setLayoutParams(item3StatusRIVLP);

        }
    }

    @Override
    protected void initData() {
        // The list is non-null from here on, even while getCourse is still in flight.
        courseChapterEntityList = new ArrayList<>();
        getCourse();
        // Only the first content item of a chapter plays the chapter's intro video. The wheels are
        // fetched when the video completes; otherwise they are fetched straight away. Status 1 on
        // the video view covers the intro playback, and status 0 follows it.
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
     * Loads every wheel of this game by gameInfoEntity's id. On success, the wait dialog shown
     * here is closed by initView(wheel); on a non-200 code or an error it is closed in the branch
     * itself.
     */
    private void getGameWeek() {
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://api.example/api/system" +
                "/app/gameinfo/gainAllGameInfoById/" + gameInfoEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // The first wheel is shown at once, so the reply must contain at least
                            // one wheel.
                            gameWheelEntities = response.body().getData().getXfgGameWheelList();
                            currPosition = 0;
                            GameInfo2Fragment.this.initView(gameWheelEntities.get(0));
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
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Sets up the first wheel of a freshly loaded list. It reports the chapter as started (type 1
     * goes to the startPace endpoint), loads the background, topic and option images, and builds
     * both the background and topic players. Later wheels go through initViewInfo instead, which
     * leaves mp as it is.
     */
    private void initView(XfgGameWheelEntity wheelEntity) {
        paceStatusChapter(1);
        ImageLoader.loadImageSize(getImageLoader(), backgroundAIV, gameInfoEntity.getBackgroudImg());
        ImageLoader.loadImage(getImageLoader(), item5RIV, wheelEntity.getTopicImg());

        // Options 0, 1 and 2 of the wheel map to item1RIV, item2RIV and item3RIV in that order.
        ImageLoader.loadImage(getImageLoader(), item1RIV, wheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, wheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, wheelEntity.getXfgGameWheelOptionList().get(2).getImg());

        // Both players are new objects each time. Later code such as cleanView, onClick and
        // onDestroy acts on whichever players these fields hold last.
        mp = new MediaPlayer();
        wenziMP = new MediaPlayer();
        try {
            // prepareAsync() loads each audio source in the background, and each player starts
            // once it is ready. If any IOException occurs, the remaining steps in this block are
            // skipped, including the hint GIF and the completion listener, but the wait dialog is
            // still hidden.
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            mp.setLooping(true);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();

            wenziMP.setDataSource(wheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared = true;
                player.start();
            });
            // Cleared before prepareAsync, so a hint tap during loading is ignored until the
            // prepared listener sets it.
            wenziPrepared = false;
            wenziMP.prepareAsync();


            // The hint icon shows the animated GIF while the topic recording plays, and the still
            // image once it completes.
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
     * Moves the screen to another wheel. It swaps the topic and option images, replaces the topic
     * player and plays the new wheel's recording. Unlike initView(wheel), it prepares
     * synchronously with prepare(), so wenziPrepared is already true when start() runs. The
     * background player mp is not touched here.
     */
    private void initViewInfo(XfgGameWheelEntity wheelEntity) {
        ImageLoader.loadImage(getImageLoader(), item5RIV, wheelEntity.getTopicImg());

        ImageLoader.loadImage(getImageLoader(), item1RIV, wheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(), item2RIV, wheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(), item3RIV, wheelEntity.getXfgGameWheelOptionList().get(2).getImg());

        // The old topic player is released before it is replaced, so each wheel leaves at most one
        // topic player alive.
        if (wenziMP != null) {
            wenziMP.release();
        }
        wenziMP = new MediaPlayer();
        wenziPrepared = false;
        try {
            wenziMP.setDataSource(wheelEntity.getTopicAudio());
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
        // Closes the dialog that goOneGame shows before calling here, whether or not the recording
        // loaded.
        hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stops every playing sound before closing; the players themselves are released later
            // in onDestroy.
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
            case R.id.item1RIV:
                // Option 1 counts as right only when its isRight equals 1; any other value takes
                // the error branch. In both branches the previous one-shot sound is stopped and
                // released, and a new player is prepared with the right or error audio.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(0).getIsRight() == 1) {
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
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // On a right answer, the right image marks option 1 and cleanView(1) silences
                    // the topic and background audio and schedules the advance. The success
                    // overlay, with the wheel's success image and the Lottie animation, stays up
                    // for roughly 3.5 s after the tap: the 500 ms cleanView step plus goOneGame's
                    // 3 s.
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgRight());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);
                    ImageLoader.loadImage(getImageLoader(), suuccessBackgroundAIV, gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV, gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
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

                    // On a wrong answer, the error image covers option 1 for 500 ms.
                    // cleanView(0)'s timer then hides it without stopping audio or advancing, so
                    // the same wheel stays playable.
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgError());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                }
                break;
            case R.id.item2RIV:
                // Same handling as item1RIV, using option index 1 and item2StatusRIV.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(1).getIsRight() == 1) {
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
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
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

                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgError());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                }
                break;
            case R.id.item3RIV:
                // Same handling as item1RIV, using option index 2 and item3StatusRIV.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(2).getIsRight() == 1) {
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
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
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

                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgError());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);
                }
                break;
            // Replays the game. It cancels any running next-chapter countdown, resets the video
            // view, hides the overlay and restarts from the first wheel through initViewInfo. The
            // background track is not restarted on this path.
            case R.id.onBackGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                currPosition = 0;
                initViewInfo(gameWheelEntities.get(currPosition));
                break;
            // If the next-chapter countdown is running, it is cancelled and that chapter's first
            // item opens at once. Otherwise this chapter's list is fetched again and the item
            // after this one, position + 1, is opened.
            case R.id.onGoAIV:
                if (SecondDisposables != null) {
                    SecondDisposables.dispose();
                    SecondDisposables = null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                } else {
                    getCcContentData(entity, position + 1);
                }
                break;
            case R.id.xiayigeTV:
                // Opens TaskStep1Fragment for the next chapter. This requires
                // courseChapterEntityList to hold an entry at chapterPosition + 1.
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            case R.id.tishiAIV:
                if (wenziMP != null && wenziPrepared) {
                    // The topic audio is replayed only when it is loaded and not already playing,
                    // so repeated taps do not restart it mid-sentence.
                    if (!wenziMP.isPlaying()) {
                        wenziMP.start();
                        ImageLoader.loadImageASGif(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi_gif);
                    }
                }
                break;
            case R.id.zaixueTV:
                // Starts over from the first item of the course's first chapter; this needs a
                // non-empty chapter list.
                getEndCcContentData(courseChapterEntityList.get(0), 0);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Both timers are disposed first, so no pending callback touches views or players during
        // teardown. Then each player is stopped if playing, released, and set to null.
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
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
        }
        if (wenziMP != null) {
            if (wenziMP.isPlaying()) {
                wenziMP.stop();
                ImageLoader.loadImage(getImageLoader(), null, tishiAIV, R.mipmap.start_tishi);
            }
            wenziMP.release();
            wenziMP = null;
        }
    }

    /**
     * Status 1 means a right answer and 0 a wrong one. For 1, the topic and background players are
     * silenced. For either, a new 500 ms timer replaces any pending one, hides all three status
     * images and, for 1 only, chains into goOneGame.
     */
    private void cleanView(int status) {
        if (status == 1) {
            // A player still loading must not start once it is ready.
            if (wenziMP != null) {
                wenziMP.setOnPreparedListener(null);
            }
            if (mp != null) {
                mp.setOnPreparedListener(null);
            }
            // When topic playback is cut short, the hint icon is set back to its still image here,
            // matching what the completion listener does.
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
        // Disposing first means a second quick tap restarts the 500 ms delay instead of stacking
        // timers; it also drops a pending 3 s goOneGame step. For example, with a wrong tap
        // followed by a right tap 200 ms later, only the right tap's timer fires.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        // The timer's value is moved to the main thread with observeOn, so the views are changed
        // on the UI thread.
        longFlowable = Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    currStatus = 0;
                    item1StatusRIV.setVisibility(View.GONE);
                    item2StatusRIV.setVisibility(View.GONE);
                    item3StatusRIV.setVisibility(View.GONE);
                    if (status == 1) {
                        goOneGame();
                    }
                });
    }

    /**
     * Keeps the success overlay up for 3 s, then hides it. If wheels remain, it advances to the
     * next one; after the last one it plays the content item's end video, and the video view
     * switches to status 2 when that video ends. For example, with 4 wheels, right answers at
     * indices 0, 1 and 2 advance, while a right answer at index 3 plays the end video.
     */
    private void goOneGame() {
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        longFlowable = Flowable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    lottie_likeanim.cancelAnimation();
                    successFL.setVisibility(View.GONE);
                    // The test uses size - 1, so currPosition never goes past the last valid
                    // index.
                    if (currPosition < gameWheelEntities.size() - 1) {
                        currPosition++;
                        showWaitDialog();
                        initViewInfo(gameWheelEntities.get(currPosition));
                    } else {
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
     * Fetches up to 100 content items (page 1, size 100) of the given chapter and opens the one at
     * posi. A posi past the end means the chapter is finished. Progress is then saved with type 2,
     * and either the next chapter is offered or, on the last chapter, this screen closes after a
     * toast.
     */
    private void getCcContentData(XfgCourseChapterEntity courses, int posi) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://api.example/api/system" +
                "/app/ccContent/list").params("pageNum", 1).params("pageSize", 100)
                .params("ccId", courses.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> entities = response.body().getRows();
                                if (posi >= entities.size()) {
                                    if (chapterPosition < courseChapterEntityList.size() - 1) {
                                        paceStatusChapter(2);
                                        // If the next chapter's ccType is 4, the video view goes
                                        // into status 4 and waits for a button. Any other type
                                        // starts a 3-second countdown in status 3, which opens the
                                        // next chapter's first item by itself.
                                        if (courseChapterEntityList.get(chapterPosition + 1).getCcType() == 4) {
                                            gameOtherVideV.setStatus(4);
                                        } else {
                                            gameOtherVideV.setStatus(3);
                                            secondNum = 3;
                                            // intervalRange(0, 3, 0, 1 s) emits 0, 1 and 2 at 0 s,
                                            // 1 s and 2 s. secondNum therefore goes 3 → 2 → 1 → 0,
                                            // and the view shows "2", "1", "0". After the third
                                            // value, doOnComplete clears the field, so onGoAIV and
                                            // onBackGoAIV no longer see a running countdown, and
                                            // then moves on. onBackpressureDrop discards ticks the
                                            // main thread cannot take in time.
                                            SecondDisposables = Flowable.intervalRange(0, 3,
                                                    0, 1, TimeUnit.SECONDS)
                                                    .onBackpressureDrop()
                                                    .observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                                                        SecondDisposables.dispose();
                                                        SecondDisposables = null;
                                                        getEndCcContentData(courseChapterEntityList.get(chapterPosition + 1), chapterPosition + 1);
                                                    }).subscribe((Long aLong) -> {
                                                secondNum--;
                                                gameOtherVideV.setNumberTV("" + secondNum);
                                            });
                                        }
                                    } else {
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                } else {
                                    // Type 1 items open ContentFragment. Type 2 items are games:
                                    // game type 1 first needs a template number from getGameInfo,
                                    // while game type 2 opens GameInfo4Fragment directly. Any
                                    // other type or game type leaves this screen unchanged.
                                    if (entities.get(posi).getType() == 1) {
                                        ContentFragment.show(mActivity, courses, chapterPosition, posi);
                                        finish();
                                    } else if (entities.get(posi).getType() == 2) {
                                        if (entities.get(posi).getGameType() == 1) {
                                            getGameInfo(courses, chapterPosition, entities.get(posi), posi);
                                        } else if (entities.get(posi).getGameType() == 2) {
                                            GameInfo4Fragment.show(mActivity, courses, chapterPosition, entities.get(posi),
                                                    posi, entities.get(posi).getGameId() + "");
                                            finish();
                                        }
                                    }
                                }
                            } else {
                                // An empty content list only shows a toast; the screen stays open.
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
     * 课程的章节列表
     */
    private void getCourse() {
        // The rows replace courseChapterEntityList. On a non-200 code or an error, the list stays
        // empty and only a toast is shown.
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://api.example/api/system" +
                "/app/chapter/list")
                .params("pageNum", 1).params("pageSize", 100)
                .params("courseId", entity.getCourseId())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            GameInfo2Fragment.this.courseChapterEntityList = response.body().getRows();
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
     * 游戏
     */
    private void getGameInfo(XfgCourseChapterEntity courses, int poi, XfgCcContentEntity entity, int xi) {
        // Fetches the game's settings and chooses a screen by templateNo. Templates 1, 2, 3, 5, 6
        // and 7 each open their matching fragment with the same chapter and content arguments and
        // finish this one, so template 2 opens a fresh instance of this class. Any other number
        // keeps this screen open.
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://api.example/api/system" +
                "/app/gameinfo/" + entity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, courses, poi, entity, xi, response.body().getData());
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
     * The next-chapter countdown, non-null only while it runs. onGoAIV uses that to choose between
     * skipping ahead to the next chapter and opening the next item.
     */
    private Disposable SecondDisposables;
    /**
     * Reset to 3 right before each countdown starts.
     */
    private int secondNum = 3;

    /**
     * Makes the same list request as getCcContentData but always opens item 0 of the given
     * chapter, with posi passed on as that chapter's index. It is used to enter a different
     * chapter rather than to step within one.
     */
    private void getEndCcContentData(XfgCourseChapterEntity courses, int posi) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://api.example/api/system" +
                "/app/ccContent/list").params("pageNum", 1).params("pageSize", 100)
                .params("ccId", courses.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> entities = response.body().getRows();
                                if (entities.get(0).getType() == 1) {
                                    ContentFragment.show(mActivity, courses, posi, 0);
                                    finish();
                                } else if (entities.get(0).getType() == 2) {
                                    if (entities.get(0).getGameType() == 1) {
                                        getGameInfo(courses, posi, entities.get(0), 0);
                                    } else if (entities.get(0).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, courses, posi, entities.get(0),
                                                0, entities.get(0).getGameId() + "");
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
        // The video view pauses with the fragment and resumes in onResume.
        gameOtherVideV.endVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    /**
     * 学习进度
     */
    private void paceStatusChapter(int type) {
        // Sends the user id and nickname with this chapter's cpId, course id and chapter id, with
        // type passed as paceStatus. Type 2 posts to the save endpoint and any other value to
        // startPace. For example, initView(wheel) sends 1 to startPace, and passing the chapter's
        // last item sends 2 to save.
        Map<String, Object> stringMap = new HashMap<>();
        stringMap.put("userId", AccountManage.getInstance().getUserInfo().getId());
        stringMap.put("cpId", entity.getCpId());
        stringMap.put("courseId", entity.getCourseId());
        stringMap.put("ccId", entity.getId());
        stringMap.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        stringMap.put("paceStatus", type);
        String stringUrl = "/app/ccpace/save";
        if (type != 2) {
            stringUrl = "/app/ccpace/startPace";
        }
        OkGo.<MyResponse<String>>post("https://api.example/api/system" +
                stringUrl).upJson(new JSONObject(stringMap))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // On a 200 reply, "ok" is posted on EventBus with the tag
                            // change_course_jindu for any subscriber, and a toast confirms. Other
                            // codes are ignored without a message.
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
