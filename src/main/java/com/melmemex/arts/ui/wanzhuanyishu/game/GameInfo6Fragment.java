/*
 * Runs a three-choice picture quiz: a server-supplied list of rounds is played one at a time, each
 * round showing three option images over a shared topic image with its own topic audio. A correct
 * pick plays the right sound, shows a success overlay and moves to the next round after 500 ms,
 * while a wrong pick marks the card and slides its topic image up and back. Arguments travel from
 * show through a Bundle to onBundler, the lifecycle initView binds and sizes the views, and
 * initData either plays the opening video or goes straight to getGameWeek, whose response starts
 * round 0. currPosition, gameWheelEntities, three MediaPlayer fields and two Disposable timers are
 * shared between onClick, cleanView and onDestroy. After the last round the end video plays, and
 * the overlay's buttons lead through getCcContentData, getEndCcContentData and getGameInfo to
 * another screen, which replaces this one.
 */
package com.melmemex.arts.ui.wanzhuanyishu.game;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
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
 * 转盘类型游戏  1*3图片
 */
public class GameInfo6Fragment extends ViewHolderFragment {

    /**
     * Chapter this game belongs to; its id keys the content-list request and, with its course id
     * and cpId, is sent in every progress save.
     */
    private XfgCourseChapterEntity entity;
    /**
     * Content item for this game; only its end video is read here, when the last round is answered
     * correctly.
     */
    private XfgCcContentEntity ccContentEntity;
    /**
     * Game settings passed by the caller: its id selects the round list, and it supplies the
     * background image and music, the right and wrong sounds and marks, and the success
     * background.
     */
    private XfgGameInfoEntity gameInfoEntity;
    /**
     * Index of entity within courseChapterEntityList, so chapterPosition + 1 names the next
     * chapter.
     */
    private int chapterPosition;
    /**
     * Index of this game within its chapter's content list; 0 makes initData play the chapter's
     * start video first, and position + 1 names the next content item.
     */
    private int position;
    /**
     * Chapters of the course, filled by getCourse when its response arrives; until then it is the
     * empty list created in initData.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    /**
     * Rounds from getGameWeek; each round's option list is read at indexes 0, 1 and 2, one per
     * card.
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    /**
     * Index of the round on screen in gameWheelEntities; set to 0 on load and on restart, and
     * incremented after a correct answer while rounds remain.
     */
    private int currPosition;
    /**
     * tishiAIV is the hint button; it shows an animated image while topic audio plays and a still
     * image once that audio completes.
     */
    private AppCompatImageView backgroundAIV,tishiAIV;         //背景图
    private FrameLayout item1FL;
    private FrameLayout allFL;
    /**
     * Each card has three views: the clickable option image, the topic image beneath it that
     * slides on a wrong answer, and a status image that shows the right or wrong mark for 500 ms.
     */
    private RoundedImageView item1RIV;
    private AppCompatImageView item1BottomAIV;
    private RoundedImageView item1StatusRIV;
    private FrameLayout item2FL;
    private RoundedImageView item2RIV;
    private AppCompatImageView item2BottomAIV;
    private RoundedImageView item2StatusRIV;
    private FrameLayout item3FL;
    private RoundedImageView item3RIV;
    private AppCompatImageView item3BottomAIV;
    private RoundedImageView item3StatusRIV;
    /**
     * Background music, created in the round-taking initView, looped and stopped by a correct
     * answer.
     */
    private MediaPlayer mp;
    /**
     * Topic audio of the current round; initViewInfo releases it and builds a new one for each
     * later round.
     */
    private MediaPlayer wenziMP;
    /**
     * True only once wenziMP has finished preparing, so the hint button never calls start on a
     * player that is still loading.
     */
    private boolean wenziPrepared;
    /**
     * Feedback sound for the last answer; each tap releases the previous instance before creating
     * a new one.
     */
    private MediaPlayer tishiMP;
    /**
     * Countdown before the next chapter opens; it is non-null only while that countdown runs, and
     * onClick uses that to choose where the next button leads.
     */
    private Disposable SecondDisposables;
    /**
     * Overlay that plays the start and end videos; the numeric status values are set here and
     * interpreted inside that view.
     */
    private GameOtherVideoView gameOtherVideV;
    /**
     * Success overlay, made visible on a correct answer and hidden again when cleanView's delay
     * fires.
     */
    private FrameLayout successFL;
    private LottieAnimationView lottie_likeanim;
    private AppCompatImageView suuccessBackgroundAIV;         //成功背景图
    private AppCompatImageView suuccessAIV;         //成功图
    /**
     * At most one delay runs at a time: cleanView and goOneGame dispose the old one before
     * scheduling a new one.
     */
    private Disposable longFlowable;          //延迟
    private int currStatus=0;
    /**
     * Shared animation that moves a view up by half of its own height; every wrong answer wraps
     * this same instance, with its duration set in initView.
     */
    private TranslateAnimation translateAnimation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -0.5f);
    private AppCompatImageView goBackIV;
    private LinearLayout bottomLL;
    /**
     * Number shown by the countdown; reset to 3 when it starts and decremented once per tick, so
     * the overlay shows 2, then 1, then 0.
     */
    private int secondNum=3;

    /**
     * Packs the chapter, content item, game settings and both positions under the keys onBundler
     * reads, then opens this fragment through ReflexFragmentActivity.
     */
    public static void show(Context context,XfgCourseChapterEntity entity,int chapterPosition,XfgCcContentEntity contentEntity,int position,XfgGameInfoEntity gameInfoEntity){
        Bundle bundle=new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", contentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        ReflexFragmentActivity.show(context,GameInfo6Fragment.class,bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A failed cast is caught here, and any keys after the failing one are not read, so those
        // fields keep their defaults.
        try {
            entity = (XfgCourseChapterEntity)bundle.getSerializable("entity");
            ccContentEntity = (XfgCcContentEntity)bundle.getSerializable("ccContentEntity");
            gameInfoEntity = (XfgGameInfoEntity)bundle.getSerializable("gameInfoEntity");
            chapterPosition = bundle.getInt("chapterPosition");
            position = bundle.getInt("position");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_6;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The back button's click reaches onClick, which stops audio before finishing.
        addOnClickById(R.id.goBackIV);
        item1FL = (FrameLayout) findView(R.id.item1FL);
        item2FL = (FrameLayout) findView(R.id.item2FL);
        bottomLL = (LinearLayout)findView(R.id.bottomLL);
        item3FL = (FrameLayout) findView(R.id.item3FL);
        successFL = (FrameLayout) findView(R.id.successFL);
        lottie_likeanim = (LottieAnimationView) findView(R.id.lottie_likeanim);
        backgroundAIV= (AppCompatImageView) findView(R.id.backgroundAIV);
        suuccessBackgroundAIV= (AppCompatImageView) findView(R.id.suuccessBackgroundAIV);
        suuccessAIV= (AppCompatImageView) findView(R.id.suuccessAIV);
        gameOtherVideV = (GameOtherVideoView)findView(R.id.gameOtherVideV);
        allFL = (FrameLayout) findView(R.id.allFL);
        goBackIV = (AppCompatImageView) findView(R.id.goBackIV);
        item1RIV = (RoundedImageView)findView(R.id.item1RIV);
        item2RIV = (RoundedImageView) findView(R.id.item2RIV);
        item3RIV = (RoundedImageView) findView(R.id.item3RIV);
        item1BottomAIV = (AppCompatImageView) findView(R.id.item1BottomAIV);
        item2BottomAIV = (AppCompatImageView) findView(R.id.item2BottomAIV);
        item3BottomAIV = (AppCompatImageView) findView(R.id.item3BottomAIV);
        item1StatusRIV = (RoundedImageView) findView(R.id.item1StatusRIV);
        item2StatusRIV = (RoundedImageView) findView(R.id.item2StatusRIV);
        item3StatusRIV = (RoundedImageView) findView(R.id.item3StatusRIV);
        tishiAIV= (AppCompatImageView) findView(R.id.tishiAIV);

        // The three options and the hint button share onClick, which tells them apart by view id.
        addOnClickById(R.id.item1RIV);
        addOnClickById(R.id.item2RIV);
        addOnClickById(R.id.item3RIV);
        addOnClickById(R.id.tishiAIV);
        // Tags 0 to 2 record each card's position in the row.
        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        // The same 500 ms is used by cleanView's delay, so the marks disappear as the slide ends.
        translateAnimation.setDuration(500);    //半秒
        // The video overlay reports its clicks to this fragment's onClick.
        gameOtherVideV.setOnClickListener(this);
        // Passes the chapter's cut type on to the overlay before any video is set.
        gameOtherVideV.setCupType(entity.getCutType());
        // Layout params are read for every card here, but they are changed and set back only on a
        // tablet.
        FrameLayout.LayoutParams item_1R_LP= (FrameLayout.LayoutParams) item1RIV.getLayoutParams();
        FrameLayout.LayoutParams item_2R_LP= (FrameLayout.LayoutParams) item2RIV.getLayoutParams();
        FrameLayout.LayoutParams item_3R_LP= (FrameLayout.LayoutParams) item3RIV.getLayoutParams();

        FrameLayout.LayoutParams item_1S_LP = (FrameLayout.LayoutParams) item1StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item_2S_LP = (FrameLayout.LayoutParams) item2StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item_3S_LP = (FrameLayout.LayoutParams) item3StatusRIV.getLayoutParams();

        FrameLayout.LayoutParams bottomLL_Lp= (FrameLayout.LayoutParams) bottomLL.getLayoutParams();
        LinearLayout.LayoutParams item1_bottomAIV_Lp= (LinearLayout.LayoutParams) item1BottomAIV.getLayoutParams();
        LinearLayout.LayoutParams item2_bottomAIV_Lp= (LinearLayout.LayoutParams) item2BottomAIV.getLayoutParams();
        LinearLayout.LayoutParams item3_bottomAIV_Lp= (LinearLayout.LayoutParams) item3BottomAIV.getLayoutParams();
        // On a tablet every size is the pixel value of a dp size doubled; for example, if dip2px
        // turns 150 dp into 300 px, each option and mark becomes 600 px square.
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            item_1R_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_1R_LP.width= ImageUtils.dip2px(getContext(),150)*2;
            item_2R_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_2R_LP.width= ImageUtils.dip2px(getContext(),150)*2;
            item_3R_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_3R_LP.width= ImageUtils.dip2px(getContext(),150)*2;

            item_1S_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_1S_LP.width= ImageUtils.dip2px(getContext(),150)*2;
            item_2S_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_2S_LP.width= ImageUtils.dip2px(getContext(),150)*2;
            item_3S_LP.height= ImageUtils.dip2px(getContext(),150)*2;
            item_3S_LP.width= ImageUtils.dip2px(getContext(),150)*2;

            // Topic images keep a 150 by 260 dp shape, doubled, and the bottom row gets 300 dp
            // doubled in height, so the taller images fit inside it.
            item1_bottomAIV_Lp.height= ImageUtils.dip2px(getContext(),260)*2;
            item1_bottomAIV_Lp.width= ImageUtils.dip2px(getContext(),150)*2;
            item2_bottomAIV_Lp.height= ImageUtils.dip2px(getContext(),260)*2;
            item2_bottomAIV_Lp.width= ImageUtils.dip2px(getContext(),150)*2;
            item3_bottomAIV_Lp.height= ImageUtils.dip2px(getContext(),260)*2;
            item3_bottomAIV_Lp.width= ImageUtils.dip2px(getContext(),150)*2;

            bottomLL_Lp.height= ImageUtils.dip2px(getContext(),300)*2;

            // The edited params are set back on each view so that it lays out again with the new
            // sizes.
            item1RIV.setLayoutParams(item_1R_LP);
            item2RIV.setLayoutParams(item_2R_LP);
            item3RIV.setLayoutParams(item_3R_LP);
            item1StatusRIV.setLayoutParams(item_1S_LP);
            item2StatusRIV.setLayoutParams(item_2S_LP);
            item3StatusRIV.setLayoutParams(item_3S_LP);
            bottomLL.setLayoutParams(bottomLL_Lp);
            item1BottomAIV.setLayoutParams(item1_bottomAIV_Lp);
            item2BottomAIV.setLayoutParams(item2_bottomAIV_Lp);
            item3BottomAIV.setLayoutParams(item3_bottomAIV_Lp);
        }
    }

    @Override
    protected void initData() {
        // courseChapterEntityList is non-null from here on; getCourse swaps in the server list
        // when it answers.
        courseChapterEntityList = new ArrayList<>();
        // The chapter request runs alongside the game load, and nothing here waits for it.
        getCourse();
        // The start video plays only for the first content item, and the rounds are requested when
        // it completes, so the game never begins while that video is on screen.
        if (position==0){
            gameOtherVideV.setStatus(1);
            gameOtherVideV.setOtherVVData(entity.getVideoStart(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    gameOtherVideV.setStatus(0);
                    getGameWeek();
                }
            });
        }else {
            getGameWeek();
        }
    }

    /**
     * Fetches every round for gameInfoEntity's id and starts round 0; the wait dialog stays up
     * until the round-taking initView hides it, or until a failure hides it and shows a toast.
     */
    private void getGameWeek(){
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.art-course.example/api/system/app/gameinfo/gainAllGameInfoById/" + gameInfoEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        // Code 200 is treated as success; any other code shows the server's
                        // message and starts no round.
                        if (response.body().getCode() == 200) {
                            gameWheelEntities = response.body().getData().getXfgGameWheelList();
                            currPosition =0;
                            // Calls the overload that takes a round, not the lifecycle initView
                            // that takes a Bundle.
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
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     *  初始化
     * @param xfgGameWheelEntity
     */
    private void initView(XfgGameWheelEntity xfgGameWheelEntity) {
        // Reports the chapter as started (status 1); only this first-round load sends that status.
        paceStatusChapter(1);
        // The background image is set once here; later rounds keep it.
        ImageLoader.loadImage(getImageLoader(),backgroundAIV, gameInfoEntity.getBackgroudImg());
        // Options 0, 1 and 2 fill the three cards in order, and the same topic image is shown
        // under every card.
        ImageLoader.loadImage(getImageLoader(),item1RIV,   xfgGameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(),item2RIV,   xfgGameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(),item3RIV,   xfgGameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(),item1BottomAIV,   xfgGameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(),item2BottomAIV,   xfgGameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(),item3BottomAIV,   xfgGameWheelEntity.getTopicImg());

        // Both players prepare asynchronously, so this method returns at once and hides the dialog
        // before any audio is ready.
        mp=new MediaPlayer();
        wenziMP=new MediaPlayer();
        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            // prepareAsync() loads each source in the background, and each player starts once it
            // is ready. The background track repeats until stopped in cleanView, goBackIV or
            // onDestroy.
            mp.setLooping(true);
            mp.setOnPreparedListener(MediaPlayer::start);
            mp.prepareAsync();
            wenziMP.setDataSource(xfgGameWheelEntity.getTopicAudio());
            // wenziPrepared turns true inside the listener, so hint taps before the topic audio
            // can play are ignored.
            wenziMP.setOnPreparedListener(player -> {
                wenziPrepared=true;
                player.start();
            });
            // Set false before preparing starts, so the flag reflects this player only.
            wenziPrepared=false;
            wenziMP.prepareAsync();
            // The hint button animates while topic audio plays; the completion listener below
            // swaps it back to the still image.
            ImageLoader.loadImageASGif(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi_gif);
            wenziMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ImageLoader.loadImage(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi);
                }
            });
        } catch (IOException e) {
            // A bad audio source is only printed; the images stay and the dialog is still hidden
            // below.
            e.printStackTrace();
        }
        hideWaitDialog();
    }

    /**
     * 请求成功更新数据
     * @param gameWheelEntity
     */
    private void initViewInfo(XfgGameWheelEntity gameWheelEntity) {
        // Same image binding as the first round, without the background image, the music or the
        // start-progress save, which happen once per load.
        ImageLoader.loadImage(getImageLoader(),item1RIV,   gameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(),item2RIV,   gameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(),item3RIV,   gameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(),item1BottomAIV,   gameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(),item2BottomAIV,   gameWheelEntity.getTopicImg());
        ImageLoader.loadImage(getImageLoader(),item3BottomAIV,   gameWheelEntity.getTopicImg());

        // The old topic player is released before it is replaced, so only one topic player exists
        // per round.
        if (wenziMP!=null){
            wenziMP.release();
        }
        wenziMP=new MediaPlayer();
        wenziPrepared=false;
        try {
            wenziMP.setDataSource(gameWheelEntity.getTopicAudio());
            // Prepared synchronously, so this call blocks until the new topic audio is ready, and
            // wenziPrepared is set right after.
            wenziMP.prepare();
            wenziPrepared=true;
            wenziMP.start();
            ImageLoader.loadImageASGif(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi_gif);
            wenziMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ImageLoader.loadImage(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closes the dialog that cleanView's delay opened before calling this method.
        hideWaitDialog();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; an id with no case does nothing.
        switch (v.getId()){
            // End-screen button: opens the task step of the next chapter and closes the game.
            case R.id.xiayigeTV: //下一个学习
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            // Restarts the course from its first chapter and opens that chapter's first content
            // item.
            case R.id.zaixueTV: //再学一课
                getEndCcContentData(courseChapterEntityList.get(0),0);
                break;
            case R.id.item1RIV: //第一个点击事件

                // Option 0 of the current round decides the outcome: isRight equal to 1 is
                // correct, and any other value is handled as wrong.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(0).getIsRight()==1){//正确答案
                    // Only one feedback sound plays at a time. The previous player is released
                    // before the new one is created.
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        // Prepared synchronously so the sound starts at once; an IOException
                        // leaves it silent but the visual feedback still runs.
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The right mark covers the chosen option until cleanView's 500 ms delay hides
                    // it.
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgRight());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // cleanView(1) stops topic and background audio now and moves to the next
                    // round after 500 ms.
                    cleanView(1);
                    // The success overlay and its animation appear at once and are hidden by that
                    // same delay.
                    ImageLoader.loadImage(getImageLoader(),suuccessBackgroundAIV,   gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV,gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                }else {//错误答案
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The wrong mark covers the chosen option until the delay hides it.
                    ImageLoader.loadImage(getImageLoader(), item1StatusRIV, gameInfoEntity.getImgError());
                    item1StatusRIV.setVisibility(View.VISIBLE);
                    // cleanView(0) only hides the mark after 500 ms; the round stays the same and
                    // the card can be tapped again.
                    cleanView(0);

                    // A fresh set wraps the shared animation on each tap; AnimationSet(true) makes
                    // the set's interpolator apply to it, and fillAfter false returns the topic
                    // image to its place when the slide ends.
                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translateAnimation);
                    set.setFillAfter(false);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    item1BottomAIV.startAnimation(set);
                }

                break;
            case R.id.item2RIV: //第二个点击事件
                // Same handling as the first card, but reads option 1 and marks the second card.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(1).getIsRight()==1){//正确答案
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgRight());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);

                    ImageLoader.loadImage(getImageLoader(),suuccessBackgroundAIV,   gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV,gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                    lottie_likeanim.playAnimation();
                }else {//错误答案
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item2StatusRIV, gameInfoEntity.getImgError());
                    item2StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);

                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translateAnimation);
                    set.setFillAfter(false);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    item2BottomAIV.startAnimation(set);
                }

                break;
            case R.id.item3RIV: //第三个点击事件
                // Same handling as the first card, but reads option 2 and marks the third card.
                if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(2).getIsRight()==1){//正确答案
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgRight());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(1);

                    ImageLoader.loadImage(getImageLoader(),suuccessBackgroundAIV,   gameInfoEntity.getSuccessBackImg());
                    ImageLoader.loadImageSize(getImageLoader(), suuccessAIV,gameWheelEntities.get(currPosition).getSuccessImg());
                    successFL.setVisibility(View.VISIBLE);
                   lottie_likeanim.playAnimation();
                }else {//错误答案
                    if (tishiMP!=null){
                        tishiMP.release();
                    }
                    tishiMP=new MediaPlayer();
                    try {
                        tishiMP.setDataSource(gameInfoEntity.getAudioError());
                        tishiMP.prepare();
                        tishiMP.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ImageLoader.loadImage(getImageLoader(), item3StatusRIV, gameInfoEntity.getImgError());
                    item3StatusRIV.setVisibility(View.VISIBLE);
                    cleanView(0);

                    AnimationSet set = new AnimationSet(true);
                    set.addAnimation(translateAnimation);
                    set.setFillAfter(false);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    item3BottomAIV.startAnimation(set);
                }

                break;
            case R.id.goBackIV: //返回
                // Back stops each player that is playing, then finishes; the players are released
                // in onDestroy.
                if (tishiMP!=null && tishiMP.isPlaying()){
                    tishiMP.stop();
                }
                if (mp!=null && mp.isPlaying()){
                    mp.stop();
                }
                if (wenziMP!=null && wenziMP.isPlaying()){
                    wenziMP.stop();
                }
                finish();
                break;
            case R.id.tishiAIV: //提示
                // The hint replays the current topic audio unless it is already playing. Nothing
                // happens before the first wheel has loaded, because the player is then still
                // null or loading.
                if (wenziMP!=null && wenziPrepared){
                    // A tap while the topic audio is playing does nothing, so it is not restarted
                    // midway.
                    if (wenziMP.isPlaying()){
                        return;
                    }
                    // After completion, start plays the topic audio again from the beginning, and
                    // the hint button animates again.
                    wenziMP.start();
                    ImageLoader.loadImageASGif(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi_gif);
                }
                break;

            case R.id.onBackGoAIV: //从第一题重新开始
                // Cancels a running chapter countdown so that it cannot open the next chapter
                // after the restart.
                if (SecondDisposables!=null){
                    SecondDisposables.dispose();
                    SecondDisposables=null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                // Restart reuses the loaded round list; initViewInfo replaces only the topic
                // player, so background music stopped by the last correct answer stays stopped.
                currPosition=0;
                initViewInfo(gameWheelEntities.get(0));
                break;
            case R.id.onGoAIV:  //进入下一个
                // A running countdown means the next chapter is pending, so this cancels it and
                // opens that chapter at once; otherwise the next content item of this chapter is
                // opened.
                if (SecondDisposables!=null){
                    SecondDisposables.dispose();
                    SecondDisposables=null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition+1),chapterPosition+1);
                }else {
                    getCcContentData(entity,position+1);
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both timers are disposed first, so no delayed callback touches views or players after
        // this point.
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        if (SecondDisposables!=null){
            SecondDisposables.dispose();
            SecondDisposables=null;
        }
        // Each player is released and nulled, so no audio resources outlive the fragment.
        if (tishiMP!=null){
            tishiMP.release();
            tishiMP=null;
        }
        if (mp!=null){
            mp.release();
            mp=null;
        }
        if (wenziMP!=null){
            wenziMP.release();
            wenziMP=null;
        }
    }

    /**
     * 清空界面
     */
    private void cleanView(int type){
        // type 1 is a correct answer and type 0 a wrong one; only a correct answer silences audio
        // and advances the round.
        if (type==1){
            // A player still loading must not start once it is ready.
            if (wenziMP!=null){
                wenziMP.setOnPreparedListener(null);
            }
            if (mp!=null){
                mp.setOnPreparedListener(null);
            }
            // Topic and background audio stop at once, so the right sound plays alone.
            if (wenziMP!=null && wenziMP.isPlaying()){
                wenziMP.stop();
            }
            if (mp!=null && mp.isPlaying()){
                mp.stop();
            }
        }
        // A delay still pending from an earlier answer is cancelled; for example, a wrong tap at 0
        // ms then a right tap at 300 ms leaves one delay, which hides the marks and advances at
        // 800 ms.
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        // After 500 ms, on the main thread, all three marks hide, whichever card was tapped.
        longFlowable= Flowable.timer(500,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            currStatus = 0;
            item1StatusRIV.setVisibility(View.GONE);
            item2StatusRIV.setVisibility(View.GONE);
            item3StatusRIV.setVisibility(View.GONE);
            if (type==1){
                // The topic audio is checked again in case it started during the delay, and the
                // hint button returns to its still image.
                if (wenziMP!=null && wenziMP.isPlaying()){
                    wenziMP.stop();
                    ImageLoader.loadImage(getImageLoader(), null,tishiAIV,R.mipmap.start_tishi);
                }
                lottie_likeanim.cancelAnimation();
                successFL.setVisibility(View.GONE);
                // Example: with 4 rounds, currPosition 0, 1 and 2 advance to the next round with
                // the wait dialog shown, and at 3 the end video plays instead.
                if (currPosition<gameWheelEntities.size()-1){
                    currPosition++;
                    showWaitDialog();
                    initViewInfo(gameWheelEntities.get(currPosition));
                }else {
                    gameOtherVideV.setStatus(1);
                    // The end video comes from this game's content item; when it completes, the
                    // overlay is set to status 2.
                    gameOtherVideV.setOtherVVData(ccContentEntity.getVideoEnd(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            gameOtherVideV.setStatus(2);
                        }
                    });
                }
            }
        });
    }

    /**
     * 一个游戏结束
     */
    private void goOneGame(){
        // Same single-delay rule as cleanView: an earlier pending delay is cancelled first.
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        // After 3 seconds this hides the success overlay and either loads the next round or asks
        // getCcContentData for the next content item.
        longFlowable=Flowable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            lottie_likeanim.cancelAnimation();
            successFL.setVisibility(View.GONE);
            if (currPosition<gameWheelEntities.size()-1){
                currPosition++;
                showWaitDialog();
                initViewInfo(gameWheelEntities.get(currPosition));
            }else {
                getCcContentData(entity,position+1);
            }

        });
    }

    /**
     * 获取 当前下的CC
     * @param entity
     * @param position
     */
    private void getCcContentData(XfgCourseChapterEntity entity,int position){
        // Fetches one page of up to 100 content items for the given chapter and opens the one at
        // position; the entity and position parameters shadow the fields of the same name, while
        // chapterPosition is still the field.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.art-course.example/api/system/app/ccContent/list")
                .params("pageNum", 1, new boolean[0])
                .params("pageSize", 100, new boolean[0])
                .params("ccId", entity.getId(), new boolean[0])
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // An empty list shows a toast and leaves this screen open.
                            if (response.body().getRows().size()>0){
                                List<XfgCcContentEntity> ccContentEntities=response.body().getRows();
                                // A position past the end means the chapter is finished; for
                                // example, with 3 items, position 3 lands here.
                                if (position>=ccContentEntities.size()){
                                    // When another chapter follows, progress is saved as complete
                                    // and the next chapter is reached; on the last chapter
                                    // progress is saved, a toast shows and the screen closes.
                                    if (chapterPosition<courseChapterEntityList.size()-1){
                                        // 本章节学完，保存进度
                                        paceStatusChapter(2);
                                        // A next chapter with cc type 4 only sets overlay status
                                        // 4; any other type sets status 3 and starts a countdown.
                                        if (courseChapterEntityList.get(chapterPosition+1).getCcType() == 4){
                                            gameOtherVideV.setStatus(4);
                                        }else {
                                            gameOtherVideV.setStatus(3);
                                            secondNum=3;
                                            // intervalRange emits 0, 1 and 2 at 0, 1 and 2
                                            // seconds, so secondNum shows 2, 1, 0; on completion
                                            // the next chapter's first content item opens.
                                            SecondDisposables=  Flowable.intervalRange(0,3,0,1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                                    .doOnComplete(() -> {
                                                        // Clearing the field here means onGoAIV no longer
                                                        // sees a countdown once it has fired.
                                                        SecondDisposables.dispose();
                                                        SecondDisposables=null;
                                                        getEndCcContentData(courseChapterEntityList.get(chapterPosition+1),chapterPosition+1);
                                                    })
                                                    .subscribe(aLong -> {
                                                        secondNum--;
                                                        gameOtherVideV.setNumberTV(""+secondNum);
                                                    });
                                        }
                                    }else {
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                }else {
                                    // Type 1 opens the content page at this chapter and position;
                                    // type 2 is a game whose gameType picks between a template
                                    // lookup and GameInfo4Fragment, and other values open nothing.
                                    if(ccContentEntities.get(position).getType() == 1){

                                        // The chapter position and the content position are
                                        // passed.
                                        ContentFragment.show(mActivity,entity,chapterPosition,position);

                                        finish();
                                    }else if(ccContentEntities.get(position).getType()==2){//游戏
                                        if (ccContentEntities.get(position).getGameType()==1){
                                            //游戏1-进行中
                                            getGameInfo(entity,chapterPosition,ccContentEntities.get(position),position);
                                        }else if (ccContentEntities.get(position).getGameType()==2){
                                            //游戏2-进行中
                                            GameInfo4Fragment.show(mActivity,entity,chapterPosition,ccContentEntities.get(position),position, ccContentEntities.get(position).getGameId()+"");
                                            finish();
                                        }
                                    }
                                }
                            }else {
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
     * 获取 课程的章节列表
     */
    private void getCourse(){
        // Loads one page of up to 100 chapters of the course; the next-chapter and restart paths
        // read this list by index.
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.art-course.example/api/system/app/chapter/list")
                .params("pageNum", 1, new boolean[0])
                .params("pageSize", 100, new boolean[0])
                .params("courseId", entity.getCourseId(), new boolean[0])
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Replaces the initial empty list; on an error or a non-200 code the
                            // list stays empty.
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
     * 获取游戏信息
     * @param xfgCourseChapterEntity
     * @param ccPosition
     * @param xfgCcContentEntity
     */
    private void getGameInfo(XfgCourseChapterEntity xfgCourseChapterEntity, int ccPosition, XfgCcContentEntity xfgCcContentEntity, int position){
        // Looks up the game's settings by id and opens the fragment matching its templateNo,
        // closing this screen; templateNo 6 opens this same fragment class again with the new
        // data.
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.art-course.example/api/system/app/gameinfo/" + xfgCcContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only templateNo values 1, 2, 3, 5, 6 and 7 have a branch; any other
                            // value opens nothing and this screen stays.
                            if (response.body().getData().getTemplateNo() == 1){
                                GameInfo1Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
                                finish();
                            }else if (response.body().getData().getTemplateNo() == 2){
                                GameInfo2Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
                                finish();

                            }else if (response.body().getData().getTemplateNo() == 3){
                                GameInfo3Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
                                finish();

                            }else if (response.body().getData().getTemplateNo() == 5){
                                GameInfo5Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
                                finish();

                            }else if (response.body().getData().getTemplateNo() == 6){ //  转盘模板
                                GameInfo6Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
                                finish();

                            }else if (response.body().getData().getTemplateNo() == 7){
                                GameInfo7Fragment.show(mActivity,xfgCourseChapterEntity,ccPosition,xfgCcContentEntity,position,response.body().getData());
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
     * 获取 下一个CC获取的第一个内容
     * @param entity
     * @param position
     */
    private void getEndCcContentData(XfgCourseChapterEntity entity,int position){
        // Like getCcContentData, but it always opens the first content item of the given chapter;
        // position here is a chapter index and is passed on as the chapter position.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.art-course.example/api/system/app/ccContent/list")
                .params("pageNum", 1, new boolean[0])
                .params("pageSize", 100, new boolean[0])
                .params("ccId", entity.getId(), new boolean[0])
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size()>0){
                                List<XfgCcContentEntity> ccContentEntities=response.body().getRows();
                                // The first item's type picks the screen in the same way as in
                                // getCcContentData, with content position 0.
                                if(ccContentEntities.get(0).getType() == 1){
                                    ContentFragment.show(mActivity,entity,position,0);
                                    finish();
                                }else if(ccContentEntities.get(0).getType()==2){//游戏
                                    if (ccContentEntities.get(0).getGameType()==1){
                                        //游戏1-进行中
                                        getGameInfo(entity,position,ccContentEntities.get(0),0);

                                    }else if (ccContentEntities.get(0).getGameType()==2){
                                        //游戏2-进行中
                                        GameInfo4Fragment.show(mActivity,entity,position,ccContentEntities.get(0),0, ccContentEntities.get(0).getGameId()+"");
                                        finish();
                                    }
                                }
                            }else {
                                // An empty chapter shows a toast, and this screen stays open.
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
        // Pausing the fragment ends the overlay's video, and resuming starts it again.
        gameOtherVideV.endVideo();
    }
    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    /**
     * 进度保存
     * @param status
     */
    private void paceStatusChapter(int status){
        // Builds the progress body from the logged-in user's id and nickname and this chapter's
        // ids.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId", entity.getCpId());
        map.put("courseId", entity.getCourseId());
        map.put("ccId", entity.getId());
        map.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus", status);
        // Status 2 posts to the save endpoint and any other status to the start endpoint; the
        // status is also sent in the JSON body.
        OkGo.<MyResponse<String>>post(status==2?"https://www.art-course.example/api/system/app/ccpace/save":"https://www.art-course.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // On success, "ok" is posted under the tag change_course_jindu to any
                            // EventBus subscribers, and a toast confirms the save.
                            EventBus.getDefault().post("ok","change_course_jindu");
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
    protected boolean isNavigationBar() {
        return false;
    }
}
