/*
 * A drag-and-drop quiz screen for one game inside a course chapter, shown in rounds ("wheels")
 * fetched from the server. Each round shows a topic image and four option images; the user drags
 * an option onto the topic frame, and the drop is scored against the option's isRight flag with
 * feedback audio and a mark image. onBundler fills the entity fields before initView and initData
 * run; getCourse loads the chapter list in parallel for later navigation. A correct drop goes to
 * the next round after 500 ms; after the last round an end video plays and its buttons lead to the
 * next content item or chapter. currStatus gates touches, longFlowable and SecondDisposables hold
 * pending timers, and the three MediaPlayers are stopped and released in onDestroy.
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
 * Opened through show, which hosts it in ReflexFragmentActivity; the base ViewHolderFragment calls
 * onBundler, initView, getLayoutResID and initData, and routes clicks to onClick.
 */
public class GameInfo7Fragment extends ViewHolderFragment {

    /**
     * item1FL to item4FL are the draggable option frames, tagged 0 to 3 in initView; item5FL is
     * the drop target whose bounds are tested when a drag ends.
     */
    private FrameLayout item1FL,item5FL,item2FL,item3FL,item4FL;
    private AppCompatImageView item5RIV;
    private FrameLayout successFL;
    /**
     * One video view serves the start video, the end video and the status overlays (0 to 4) whose
     * buttons reach onClick.
     */
    GameOtherVideoView gameOtherVideV;

    /**
     * tishiAIV is the hint button; it shows an animated image while the topic audio plays and a
     * still image once it completes.
     */
    private AppCompatImageView backgroundAIV,suuccessBackgroundAIV,suuccessAIV,tishiAIV;
    private FrameLayout allFL;
    /**
     * The Status views sit over the matching option images and show the right or error mark from
     * gameInfoEntity until cleanView hides them.
     */
    private RoundedImageView item1RIV,item2RIV,item3RIV,item4RIV,item1StatusRIV,item2StatusRIV,item3StatusRIV,item4StatusRIV;
    /**
     * entity is the current chapter and supplies ids for requests and progress reports;
     * gameInfoEntity holds the game's shared images and audio; ccContentEntity supplies the end
     * video.
     */
    private XfgCourseChapterEntity entity;
    private XfgGameInfoEntity gameInfoEntity;
    private XfgCcContentEntity ccContentEntity;
    private LottieAnimationView lottie_likeanim;
    /**
     * Chapters of the course, filled by getCourse and indexed by chapterPosition when moving on to
     * another chapter.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    /**
     * position is this game's index in the chapter's content list, chapterPosition the chapter's
     * index in courseChapterEntityList, and currPosition the current round in gameWheelEntities.
     */
    private int position,chapterPosition,currPosition;
    /**
     * Rounds of the game; each holds a topic image and audio, at least four options with an
     * isRight flag, and a success image.
     */
    private List<XfgGameWheelEntity> gameWheelEntities;
    /**
     * The four bound lists hold the dragged view's bounds: element 0 is recorded at ACTION_DOWN
     * and used to snap the view back on release, and each move appends one more entry.
     */
    List<Integer> itemTop=new ArrayList<>();
    List<Integer> itemLeft=new ArrayList<>();
    List<Integer> itemBottom=new ArrayList<>();
    List<Integer> itemRight=new ArrayList<>();
    /**
     * 2 blocks every touch, from release until cleanView's 500 ms timer or an off-target drop sets
     * it back to 0.
     */
    private int currStatus=0; //0,正常  1按下  2正在设置位置
    private AppCompatImageView goBackIV;
    /**
     * mp loops background music, wenziMP plays the topic audio of the current round, and tishiMP
     * plays right or error feedback and is rebuilt for each drop.
     */
    private MediaPlayer mp,wenziMP,tishiMP;
    /**
     * True only between the topic audio finishing preparation and the next stop or reset, so hint
     * taps cannot call start on an unprepared player.
     */
    private boolean wenziPrepared;
    private List<XfgCcContentEntity> ccContentEntities;
    /**
     * Single slot for the pending timer; every writer disposes the old subscription first, so at
     * most one timer runs at a time.
     */
    private Disposable longFlowable;

    /**
     * 启动入口
     *
     * @param context
     */
    public static void show(Context context, XfgCourseChapterEntity entity,int chapterPosition,XfgCcContentEntity ccContentEntity,
                            int position,XfgGameInfoEntity gameInfoEntity) {
        // Keys written here must match those read in onBundler.
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putSerializable("ccContentEntity", ccContentEntity);
        bundle.putSerializable("gameInfoEntity", gameInfoEntity);
        bundle.putInt("chapterPosition", chapterPosition);
        bundle.putInt("position", position);
        // Starts a host activity that creates this fragment by class and passes the bundle along.
        ReflexFragmentActivity.show(context, GameInfo7Fragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // Any failure is printed and swallowed; a missing key leaves the field null, and entity is
        // dereferenced in initView, so callers must supply it.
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
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Taps on these two views go to onClick.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.tishiAIV);
        item1FL= findView(R.id.item1FL);
        item5FL= findView(R.id.item5FL);
        item2FL= findView(R.id.item2FL);
        item3FL= findView(R.id.item3FL);
        item4FL= findView(R.id.item4FL);
        item5RIV= findView(R.id.item5RIV);
        tishiAIV= findView(R.id.tishiAIV);
        successFL= findView(R.id.successFL);
        lottie_likeanim= findView(R.id.lottie_likeanim);
        backgroundAIV= findView(R.id.backgroundAIV);
        gameOtherVideV= findView(R.id.gameOtherVideV);
        suuccessBackgroundAIV= findView(R.id.suuccessBackgroundAIV);
        suuccessAIV= findView(R.id.suuccessAIV);
        allFL= findView(R.id.allFL);
        item1RIV= findView(R.id.item1RIV);
        item2RIV= findView(R.id.item2RIV);
        item3RIV= findView(R.id.item3RIV);
        item4RIV= findView(R.id.item4RIV);
        item1StatusRIV= findView(R.id.item1StatusRIV);
        item2StatusRIV= findView(R.id.item2StatusRIV);
        item3StatusRIV= findView(R.id.item3StatusRIV);
        item4StatusRIV= findView(R.id.item4StatusRIV);
        // All four options share the same TabImgTouch logic; the tag set just below tells the
        // handler which option was dropped.
        item1FL.setOnTouchListener(new TabImgTouch());
        item2FL.setOnTouchListener(new TabImgTouch());
        item4FL.setOnTouchListener(new TabImgTouch());
        item3FL.setOnTouchListener(new TabImgTouch());
        // Tags 0 to 3 index the round's option list in onTouch (via Integer.parseInt) and pick the
        // status view in its string switches.
        item1FL.setTag(0);
        item2FL.setTag(1);
        item3FL.setTag(2);
        item4FL.setTag(3);
        // The video view reports its button clicks to this fragment's onClick, which handles the
        // start, next and restart actions.
        gameOtherVideV.setOnClickListener(this);
        gameOtherVideV.setCupType(entity.getCutType());
        // The casts assume each view's parent is a FrameLayout; any other parent throws
        // ClassCastException here.
        FrameLayout.LayoutParams item1FLParams=(FrameLayout.LayoutParams)item1FL.getLayoutParams();
        FrameLayout.LayoutParams item2FLParams=(FrameLayout.LayoutParams)item2FL.getLayoutParams();
        FrameLayout.LayoutParams item3FLParams=(FrameLayout.LayoutParams)item3FL.getLayoutParams();
        FrameLayout.LayoutParams item4FLParams=(FrameLayout.LayoutParams)item4FL.getLayoutParams();

        FrameLayout.LayoutParams item1RIVParams=(FrameLayout.LayoutParams)item1RIV.getLayoutParams();
        FrameLayout.LayoutParams item2RIVParams=(FrameLayout.LayoutParams)item2RIV.getLayoutParams();
        FrameLayout.LayoutParams item3RIVParams=(FrameLayout.LayoutParams)item3RIV.getLayoutParams();
        FrameLayout.LayoutParams item4RIVParams=(FrameLayout.LayoutParams)item4RIV.getLayoutParams();
        FrameLayout.LayoutParams item5RIVParams=(FrameLayout.LayoutParams)item5RIV.getLayoutParams();

        FrameLayout.LayoutParams item1StatusRIVParams=(FrameLayout.LayoutParams)item1StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item2StatusRIVParams=(FrameLayout.LayoutParams)item2StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item3StatusRIVParams=(FrameLayout.LayoutParams)item3StatusRIV.getLayoutParams();
        FrameLayout.LayoutParams item4StatusRIVParams=(FrameLayout.LayoutParams)item4StatusRIV.getLayoutParams();

        // On a "pad" phone type every margin and size is twice the dip2px result; if dip2px
        // returns 300 for 200, the side margin becomes 600.
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            item1FLParams.rightMargin= ImageUtils.dip2px(getContext(),200)*2;
            item2FLParams.leftMargin=ImageUtils.dip2px(getContext(),200)*2;
            item3FLParams.rightMargin=ImageUtils.dip2px(getContext(),200)*2;
            item3FLParams.topMargin=ImageUtils.dip2px(getContext(),140)*2;
            item4FLParams.leftMargin=ImageUtils.dip2px(getContext(),200)*2;
            item4FLParams.topMargin=ImageUtils.dip2px(getContext(),140)*2;

            item1RIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item1RIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item2RIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item2RIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item3RIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item3RIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item4RIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item4RIVParams.width=ImageUtils.dip2px(getContext(),150)*2;

            item1StatusRIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item1StatusRIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item2StatusRIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item2StatusRIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item3StatusRIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item3StatusRIVParams.width=ImageUtils.dip2px(getContext(),150)*2;
            item4StatusRIVParams.height=ImageUtils.dip2px(getContext(),150)*2;
            item4StatusRIVParams.width=ImageUtils.dip2px(getContext(),150)*2;

            // The topic image is twice as tall as it is wide: 400 against 200 before the doubling.
            item5RIVParams.height=ImageUtils.dip2px(getContext(),400)*2;
            item5RIVParams.width=ImageUtils.dip2px(getContext(),200)*2;

            // The params were changed in place; setting them back requests a new layout so the
            // sizes apply.
            item1FL.setLayoutParams(item1FLParams);
            item2FL.setLayoutParams(item2FLParams);
            item3FL.setLayoutParams(item3FLParams);
            item4FL.setLayoutParams(item4FLParams);

            item1RIV.setLayoutParams(item1RIVParams);
            item2RIV.setLayoutParams(item2RIVParams);
            item3RIV.setLayoutParams(item3RIVParams);
            item4RIV.setLayoutParams(item4RIVParams);

            item1StatusRIV.setLayoutParams(item1StatusRIVParams);
            item2StatusRIV.setLayoutParams(item2StatusRIVParams);
            item3StatusRIV.setLayoutParams(item3StatusRIVParams);
            item4StatusRIV.setLayoutParams(item4StatusRIVParams);

            item5RIV.setLayoutParams(item5RIVParams);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_game_info_7;
    }

    @Override
    protected void initData() {
        // Starts empty so navigation code sees size 0 until getCourse succeeds; then
        // chapterPosition < size - 1 fails (0 < -1 is false) and the chapter end is treated as the
        // course end.
        courseChapterEntityList = new ArrayList<>();
        // Runs in parallel with the round request below; nothing waits for it.
        getCourse();
        // Only the chapter's first item (position 0) plays the chapter start video first; the
        // rounds load when that video completes, with the overlay set back to status 0.
        if (position==0){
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
     * Loads every round of this game and shows the first; the wait dialog opened here is closed by
     * initView on success or directly on failure.
     */
    private void getGameWeek(){
        showWaitDialog();
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.appserver.example/api/system/app/gameinfo/gainAllGameInfoById/"+gameInfoEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        // A 200 reply must carry a non-empty wheel list, since get(0) throws on an
                        // empty one.
                        if (response.body().getCode()==200){
                            gameWheelEntities=response.body().getData().getXfgGameWheelList();
                            // A fresh load always starts at round 0.
                            currPosition=0;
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
                        // String concatenation turns a null exception message into the text "null"
                        // instead of passing null to the toast.
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    // Supplies the date pattern JsonCallback asks for; the same pattern is used in
                    // every callback here.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 初始化
     */
    private void initView(XfgGameWheelEntity gameWheelEntity){
        // Called once per screen entry, from getGameWeek; it reports chapter start (paceStatus 1),
        // loads the first round and creates both audio players that later rounds reuse through
        // initViewInfo.
        paceStatusChapter(1);
        ImageLoader.loadImage(getImageLoader(),backgroundAIV,gameInfoEntity.getBackgroudImg());
        ImageLoader.loadImage(getImageLoader(),item5RIV,gameWheelEntity.getTopicImg());
        // The option list must have at least four entries; indexes 0 to 3 map to the four option
        // frames.
        ImageLoader.loadImage(getImageLoader(),item1RIV,gameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(),item2RIV,gameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(),item3RIV,gameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(),item4RIV,gameWheelEntity.getXfgGameWheelOptionList().get(3).getImg());
        mp=new MediaPlayer();
        wenziMP=new MediaPlayer();
        try {
            mp.setDataSource(gameInfoEntity.getBackgroudAudio());
            // The music starts and then loops from the prepared callback, since a MediaPlayer
            // cannot start before preparation ends.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mp.setLooping(true);
                }
            });
            // prepareAsync returns at once; playback begins later in the listener above.
            mp.prepareAsync();
            wenziMP.setDataSource(gameWheelEntity.getTopicAudio());
            wenziMP.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The flag turns true before playback so a hint tap during or after this audio
                    // is accepted.
                    wenziPrepared=true;
                    mp.start();
                    ImageLoader.loadImageASGif(getImageLoader(),null,tishiAIV,R.mipmap.start_tishi_gif);
                }
            });
            // Cleared before preparation begins; if setDataSource on mp throws, control jumps to
            // the catch and wenziMP is never prepared, so the flag stays false and hint taps are
            // ignored.
            wenziPrepared=false;
            wenziMP.prepareAsync();
            // When the topic audio ends, the animated hint is swapped back to the still image.
            wenziMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    ImageLoader.loadImage(getImageLoader(),null,tishiAIV,R.mipmap.start_tishi);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs whether or not audio setup failed, so the dialog from getGameWeek always closes.
        hideWaitDialog();
    }

    /**
     * 初始化
     */
    private void initViewInfo(XfgGameWheelEntity gameWheelEntity){
        // This reloads the images and the topic audio; the audio players created in initView are reused.
        ImageLoader.loadImage(getImageLoader(),item5RIV,gameWheelEntity.getTopicImg());
        // Indexes 0 to 3 must exist in the option list, as in initView.
        ImageLoader.loadImage(getImageLoader(),item1RIV,gameWheelEntity.getXfgGameWheelOptionList().get(0).getImg());
        ImageLoader.loadImage(getImageLoader(),item2RIV,gameWheelEntity.getXfgGameWheelOptionList().get(1).getImg());
        ImageLoader.loadImage(getImageLoader(),item3RIV,gameWheelEntity.getXfgGameWheelOptionList().get(2).getImg());
        ImageLoader.loadImage(getImageLoader(),item4RIV,gameWheelEntity.getXfgGameWheelOptionList().get(3).getImg());
        // Cleared before reset so hint taps made while the new audio prepares are ignored.
        wenziPrepared=false;
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed.
        wenziMP.reset();
        try {
            wenziMP.setDataSource(gameWheelEntity.getTopicAudio());
            wenziMP.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closes the dialog that cleanView opens before advancing a round.
        hideWaitDialog();
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Cases other than the two registered in initView come from the video view's overlays.
        switch (v.getId()) {
            case R.id.onGoAIV:
                // A non-null countdown means the chapter has ended and a next chapter exists;
                // tapping skips the wait and opens that chapter's first item.
                if (SecondDisposables!=null){
                    SecondDisposables.dispose();
                    SecondDisposables=null;
                    getEndCcContentData(courseChapterEntityList.get(chapterPosition+1),chapterPosition+1);
                    return;
                }
                // Without a countdown this opens the next content item of the current chapter, or
                // handles the chapter end.
                getCcContentData(entity,position+1);
                break;
            case R.id.onBackGoAIV:
                // Restart: cancels any countdown, hides the overlays and reloads round 0 with the
                // existing players.
                if (SecondDisposables!=null){
                    SecondDisposables.dispose();
                    SecondDisposables=null;
                }
                gameOtherVideV.setStatus(0);
                successFL.setVisibility(View.GONE);
                currPosition=0;
                initViewInfo(gameWheelEntities.get(0));
                break;
            case R.id.zaixueTV:
                // Opens the first item of the course's first chapter; this throws if the chapter
                // list is still empty.
                getEndCcContentData(courseChapterEntityList.get(0),0);
                break;
            case R.id.xiayigeTV:
                // Requires a next chapter in courseChapterEntityList; the current screen closes
                // right after.
                TaskStep1Fragment.show(mActivity, courseChapterEntityList.get(chapterPosition + 1));
                finish();
                break;
            case R.id.tishiAIV:
                if (wenziMP!=null){
                    // Tapping the hint while the topic audio plays or is still loading does nothing;
                    // otherwise it restarts the audio and shows the animated hint.
                    if (wenziMP.isPlaying()||!wenziPrepared) return;
                    // Replays the prepared topic audio from the start of the Started state and
                    // shows the animated hint until the completion listener resets it.
                    wenziMP.start();
                    ImageLoader.loadImageASGif(getImageLoader(),null,tishiAIV,R.mipmap.start_tishi_gif);
                }
                break;
            case R.id.goBackIV:
                // Each player is only stopped here; release happens in onDestroy, which finish
                // will trigger.
                if (tishiMP!=null){
                    if (tishiMP.isPlaying()){
                        tishiMP.stop();
                    }
                }
                if (mp!=null){
                    if (mp.isPlaying()){
                        mp.stop();
                    }
                }
                if (wenziMP!=null){
                    if (wenziMP.isPlaying()){
                        wenziMP.stop();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * 结束游戏 跳转下一关 游戏跳转
     */
    private Disposable SecondDisposables;
    private void goOneGame() {
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        longFlowable= Flowable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> {
                    lottie_likeanim.cancelAnimation();
                    successFL.setVisibility(View.GONE);
                    getCcContentData(entity,position+1);
                });
    }

    /**
     * 获取当前课程内容
     * @param entity
     * @param position
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int position){
        // Requests the first page of up to 100 content items of the chapter and acts on the item
        // at the given index; the parameter position shadows the field, and callers pass the field
        // plus one.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.appserver.example/api/system/app/ccContent/list")
                .params("pageNum",1)
                .params("pageSize",100)
                .params("ccId",entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode()==200){
                            // An empty list only shows a toast and leaves this screen open.
                            if (response.body().getRows().size()>0){
                                List<XfgCcContentEntity> entities=  response.body().getRows();
                                // Past the last item means the chapter is done; with three items
                                // and this game at index 2, the request for index 3 lands here.
                                if (position>=entities.size()){
                                    // A next chapter exists only when chapterPosition < size - 1;
                                    // for chapters 0 to 4, chapter 3 moves on and chapter 4 ends
                                    // the course.
                                    if (chapterPosition<courseChapterEntityList.size()-1){
                                        // Reports chapter completion (paceStatus 2) in both
                                        // branches before moving on.
                                        paceStatusChapter(2);
                                        // A next chapter of ccType 4 shows overlay status 4 with
                                        // no countdown; other types get the automatic countdown
                                        // below.
                                        if (courseChapterEntityList.get(chapterPosition+1).getCcType()==4){
                                            gameOtherVideV.setStatus(4);
                                        } else {
                                            gameOtherVideV.setStatus(3);
                                            // Reset before each countdown so the label restarts
                                            // from the top.
                                            secondNum=3;
                                            // Emits 0, 1 and 2 at 0 s, 1 s and 2 s; each emission
                                            // lowers secondNum, so the label shows 2, 1 and 0, and
                                            // completion right after the third emission opens the
                                            // next chapter.
                                            SecondDisposables= Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doOnComplete(()->{
                                                        SecondDisposables.dispose();
                                                        // Nulling the field tells onClick that no countdown
                                                        // is pending any more.
                                                        SecondDisposables=null;
                                                        getEndCcContentData(courseChapterEntityList.get(chapterPosition+1),chapterPosition+1);
                                                    })
                                                    .subscribe((l)->{
                                                        secondNum-=1;
                                                        gameOtherVideV.setNumberTV(""+secondNum);
                                                    });
                                        }
                                    } else {
                                        paceStatusChapter(2);
                                        ToastUtils.showShort("全部学习完成");
                                        finish();
                                    }
                                    return;
                                }
                                // Type 1 opens a content page; type 2 is a game, where gameType 1
                                // needs a second request to pick the template and gameType 2 opens
                                // GameInfo4Fragment directly.
                                if (entities.get(position).getType()==1){
                                    ContentFragment.show(mActivity,entity,chapterPosition,position);
                                    finish();
                                } else if (entities.get(position).getType()==2){
                                    if (entities.get(position).getGameType()==1){
                                        // Here the field chapterPosition and the local position
                                        // are passed, so the next screen knows both the chapter
                                        // and the item.
                                        getGameInfo(entity,chapterPosition,entities.get(position),position);
                                    } else if (entities.get(position).getGameType()==2){
                                        GameInfo4Fragment.show(mActivity,entity,chapterPosition,entities.get(position),position,""+entities.get(position).getGameId());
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
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 获取当前课程的章节列表
     */
    private void getCourse() {
        // Fills courseChapterEntityList; on a non-200 reply or error the list keeps its previous
        // contents, which is the empty list from initData.
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.appserver.example/api/system/app/chapter/list")
                .params("pageNum",1)
                .params("pageSize",100)
                .params("courseId",entity.getCourseId())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode()==200){
                            // Requests only the first page of 100, so navigation sees at most the
                            // chapters on that page.
                            courseChapterEntityList =   response.body().getRows();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 获取游戏信息并按模板跳转
     * @param entity
     * @param position
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int position, XfgCcContentEntity ccContentEntity,int ccPosition){
        // Fetches the game by the content item's game id and opens the fragment for its
        // templateNo; the local position is the chapter index and ccPosition the item index.
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.appserver.example/api/system/app/gameinfo/"+ccContentEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode()==200){
                            // Only templates 1, 2, 3, 5, 6 and 7 are handled, and 7 reopens this
                            // class; any other number leaves the current screen open.
                            if (response.body().getData().getTemplateNo()==1){
                                GameInfo1Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo()==2){
                                GameInfo2Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo()==3){
                                GameInfo3Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo()==5){
                                GameInfo5Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo()==6){
                                GameInfo6Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo()==7){
                                GameInfo7Fragment.show(mActivity,entity,position,ccContentEntity,ccPosition,response.body().getData());
                                finish();
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Disposing both timers stops their callbacks from touching views or starting requests
        // after the fragment is gone.
        super.onDestroy();
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        if (SecondDisposables!=null){
            SecondDisposables.dispose();
            SecondDisposables=null;
        }
        // Each player is stopped if playing, released and nulled, so the null checks elsewhere
        // skip it afterwards.
        if (tishiMP!=null){
            if (tishiMP.isPlaying()){
                tishiMP.stop();
            }
            tishiMP.release();
            tishiMP=null;
        }
        if (mp!=null){
            if (mp.isPlaying()){
                mp.stop();
            }
            mp.release();
            mp=null;
        }
        if (wenziMP!=null){
            if (wenziMP.isPlaying()){
                wenziMP.stop();
            }
            wenziMP.release();
            wenziMP=null;
        }
    }

    /**
     * 进入下一关
     * @param position
     */
    private void getEndCcContentData(XfgCourseChapterEntity entity,int position){
        // Opens the first item of the given chapter; position is the chapter index, and the item
        // index is always 0.
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.appserver.example/api/system/app/ccContent/list")
                .params("pageNum",1)
                .params("pageSize",100)
                .params("ccId",entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode()==200){
                            // A non-empty list guarantees index 0 exists, so unlike
                            // getCcContentData there is no end-of-chapter branch.
                            if (response.body().getRows().size()>0){
                                List<XfgCcContentEntity> entities=  response.body().getRows();
                                if (entities.get(0).getType()==1){
                                    ContentFragment.show(mActivity,entity,position,0);
                                    finish();
                                } else if (entities.get(0).getType()==2){
                                    if (entities.get(0).getGameType()==1){
                                        getGameInfo(entity,position,entities.get(0),0);
                                    } else if (entities.get(0).getGameType()==2){
                                        GameInfo4Fragment.show(mActivity,entity,position,entities.get(0),0,""+entities.get(0).getGameId());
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
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * 清空已经选择的所有项
     */
    private void cleanView(int mode){
        // Mode 1 follows a correct drop: it silences the topic audio and the music, then advances
        // the round after 500 ms; mode 0, after a wrong drop, only clears the marks after the same
        // delay.
        if (mode==1){
            if (wenziMP!=null){
                if (wenziMP.isPlaying()){
                    wenziMP.stop();
                    // A stopped MediaPlayer must be prepared again before start, so the flag is
                    // cleared to block hint taps.
                    wenziPrepared=false;
                }
            }
            if (mp!=null){
                // Music still loading must not start once it is ready.
                mp.setOnPreparedListener(null);
                // Background music stops at the first correct drop; initViewInfo does not touch
                // mp.
                if (mp.isPlaying()){
                    mp.stop();
                }
            }
        }
        // Any earlier timer is dropped so only this delay's callback runs.
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        longFlowable= Flowable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((l) -> {
                    // Back to 0 so the next drag is accepted once the marks disappear.
                    currStatus=0;
                    item1StatusRIV.setVisibility(View.GONE);
                    item2StatusRIV.setVisibility(View.GONE);
                    item3StatusRIV.setVisibility(View.GONE);
                    item4StatusRIV.setVisibility(View.GONE);
                    if (mode==1){
                        // Catches topic audio that a hint tap started during the 500 ms, which can
                        // happen when it was not playing at the first check and the flag stayed
                        // true.
                        if (wenziMP!=null){
                            if (wenziMP.isPlaying()){
                                wenziMP.stop();
                                wenziPrepared=false;
                                ImageLoader.loadImage(getImageLoader(),null,tishiAIV,R.mipmap.start_tishi);
                            }
                        }
                        // With three rounds, currPosition 0 and 1 advance to the next round; at 2
                        // the end video plays and its completion shows overlay status 2.
                        if (currPosition<gameWheelEntities.size()-1){
                            currPosition+=1;
                            // The dialog opened here is closed at the end of initViewInfo.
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
                    }
                });
    }

    /**
     * Drag handler for the four option frames; it consumes every event by returning true, and it
     * only reacts while currStatus is 0 or 1.
     */
    private class TabImgTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (currStatus==0||currStatus==1){
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: // 按下事件
                        long DownTime = event.getDownTime();
                        // Clearing first keeps element 0 as this drag's starting bounds, which the
                        // release uses to snap the view back.
                        itemTop.clear();
                        itemLeft.clear();
                        itemBottom.clear();
                        itemRight.clear();
                        itemTop.add(v.getTop());
                        itemLeft.add(v.getLeft());
                        itemBottom.add(v.getBottom());
                        itemRight.add(v.getRight());
                        currStatus=1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The move branch places the view under the finger by calling layout
                        // directly, which moves it only until its parent lays it out again.
                        long movetime = event.getEventTime() - 0;
                        if (movetime > 1500) {
                            // 滑动 拖动事件
                            int rawx = (int) event.getRawX();
                            // The view is centred on the touch point shifted up 150 px, and each
                            // new bound is also stored in the lists.
                            int rawy = (int) (event.getRawY()-150);
                            itemTop.add(rawy - v.getHeight() / 2);
                            itemLeft.add(rawx - v.getWidth() / 2);
                            itemBottom.add(rawy + v.getHeight() / 2);
                            itemRight.add(rawx + v.getWidth() / 2);
                            v.layout(rawx - v.getWidth() / 2,
                                    rawy - v.getHeight() / 2,
                                    rawx + v.getWidth() / 2,
                                    rawy + v.getHeight() / 2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Set first so touches during the 500 ms feedback delay are ignored.
                        currStatus=2;
                        // The whole option must lie strictly inside the topic frame; both views'
                        // bounds are in their own parents' coordinates, so the test assumes they
                        // share a parent.
                        if (v.getTop()>item5FL.getTop()&&
                                v.getBottom()<item5FL.getBottom() &&
                                v.getLeft()>item5FL.getLeft()&&
                                v.getRight()<item5FL.getRight()){
                            // The tag picks the option in the current round; an isRight value of 1
                            // counts as correct.
                            if (gameWheelEntities.get(currPosition).getXfgGameWheelOptionList().get(Integer.parseInt(v.getTag().toString())).getIsRight()==1){
                                // The previous feedback player is stopped and released before a
                                // new one is built, so only one feedback sound plays.
                                if (tishiMP!=null){
                                    if (tishiMP.isPlaying()){
                                        tishiMP.stop();
                                    }
                                    tishiMP.release();
                                }
                                try {
                                    tishiMP=new MediaPlayer();
                                    tishiMP.setDataSource(gameInfoEntity.getAudioRight());
                                    // prepare is synchronous, so start can follow straight away;
                                    // an IOException just skips the sound.
                                    tishiMP.prepare();
                                    tishiMP.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                switch (v.getTag().toString()){
                                    case "0":
                                        ImageLoader.loadImage(getImageLoader(),item1StatusRIV,gameInfoEntity.getImgRight());
                                        item1StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "1":
                                        ImageLoader.loadImage(getImageLoader(),item2StatusRIV,gameInfoEntity.getImgRight());
                                        item2StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "2":
                                        ImageLoader.loadImage(getImageLoader(),item3StatusRIV,gameInfoEntity.getImgRight());
                                        item3StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "3":
                                        ImageLoader.loadImage(getImageLoader(),item4StatusRIV,gameInfoEntity.getImgRight());
                                        item4StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // Starts the 500 ms delay that clears the mark and moves on to the
                                // next round or to the end video.
                                cleanView(1);
                                // On the last round the success panel and animation appear at
                                // once, while cleanView's timer starts the end video behind them.
                                if (currPosition==gameWheelEntities.size()-1){
                                    ImageLoader.loadImage(getImageLoader(),suuccessBackgroundAIV,gameInfoEntity.getSuccessBackImg());
                                    ImageLoader.loadImageSize
                                            (getImageLoader(),suuccessAIV,gameWheelEntities.get(currPosition).getSuccessImg());
                                    successFL.setVisibility(View.VISIBLE);
                                    lottie_likeanim.playAnimation();
                                }
                            } else {
                                if (tishiMP!=null){
                                    if (tishiMP.isPlaying()){
                                        tishiMP.stop();
                                    }
                                    tishiMP.release();
                                }
                                try {
                                    tishiMP=new MediaPlayer();
                                    tishiMP.setDataSource(gameInfoEntity.getAudioError());
                                    tishiMP.prepare();
                                    tishiMP.start();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                switch (v.getTag().toString()){
                                    case "0":
                                        ImageLoader.loadImage(getImageLoader(),item1StatusRIV,gameInfoEntity.getImgError());
                                        item1StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "1":
                                        ImageLoader.loadImage(getImageLoader(),item2StatusRIV,gameInfoEntity.getImgError());
                                        item2StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "2":
                                        ImageLoader.loadImage(getImageLoader(),item3StatusRIV,gameInfoEntity.getImgError());
                                        item3StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                    case "3":
                                        ImageLoader.loadImage(getImageLoader(),item4StatusRIV,gameInfoEntity.getImgError());
                                        item4StatusRIV.setVisibility(View.VISIBLE);
                                        break;
                                }
                                // A wrong drop keeps the same round; the mark clears and drags
                                // unlock after 500 ms.
                                cleanView(0);
                            }
                        } else {
                            // A drop outside the topic frame unlocks dragging at once, with no
                            // feedback.
                            currStatus=0;
                        }
                        // Every release snaps the option back to where it was at touch down.
                        v.layout(itemLeft.get(0), itemTop.get(0), itemRight.get(0), itemBottom.get(0));
                        break;
                }
            }
            return true;
        }
    }

    /**
     * 开始执行
     * @param v
     */
    private void LayoutAnim(View v){
        currStatus=2;
        if (longFlowable!=null){
            longFlowable.dispose();
            longFlowable=null;
        }
        Collections.reverse(itemTop);
        Collections.reverse(itemLeft);
        Collections.reverse(itemRight);
        Collections.reverse(itemBottom);
        longFlowable= Flowable.intervalRange(0, itemTop.size()-1, 0, 50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(()->{
                  currStatus=0;
                })
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        v.layout(itemLeft.get(aLong.intValue()),itemTop.get(aLong.intValue()),itemRight.get(aLong.intValue()),itemBottom.get(aLong.intValue()));
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video view is paused and resumed with the fragment's lifecycle.
        gameOtherVideV.endVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        gameOtherVideV.startVideo();
    }

    /**
     * Countdown value shown on the video overlay; getCcContentData sets it to 3 before each
     * countdown.
     */
    private int secondNum=3;

    /**
     * 课程学习进度
     * paceStatus 状态 1开始 2结束
     */
    private void paceStatusChapter(int paceStatus){
        // Sends the user, course and chapter ids with the status as a JSON body; status 2 goes to
        // the save endpoint and any other value to the start endpoint.
        Map<String,Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("cpId",entity.getCpId());
        map.put("courseId",entity.getCourseId());
        map.put("ccId",entity.getId());
        map.put("userName",AccountManage.getInstance().getUserInfo().getNickName());
        map.put("paceStatus",paceStatus);
        OkGo.<MyResponse<String>>post(paceStatus==2?"https://www.appserver.example/api/system/app/ccpace/save":"https://www.appserver.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode()==200){
                            // On success the app's EventBus posts "ok" under the tag
                            // change_course_jindu, then a toast confirms; a non-200 reply is
                            // ignored silently.
                            EventBus.getDefault().post("ok","change_course_jindu");
                            ToastUtils.showShort("进度保存成功");
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }
                });
    }
}
