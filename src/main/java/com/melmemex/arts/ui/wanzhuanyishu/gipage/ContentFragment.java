/*
 * Plays one course chapter as a sequence: an opening clip in MyGSY, then each content item, which
 * is either a video in videoControlVideo or a game handed to a separate game screen, then that
 * item's closing clip back in MyGSY. initData starts two independent requests: getData loads the
 * chapter's items and starts the opening clip, and getCourse loads the course's chapter list used
 * to pick the next chapter. The fields currPosition, isOne and isEnd, together with the numeric
 * display modes of goneUpdateLL, hold the playback state that both player callbacks and the click
 * handler read and change. Progress is reported through paceStatusChapter: status 1 after the
 * opening clip and status 2 at the chapter's end. A status-2 report then moves on to the next
 * chapter, either in this same fragment or in another screen, or closes the screen when no chapter
 * remains.
 */
package com.melmemex.arts.ui.wanzhuanyishu.gipage;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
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
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.VideoControlVideo;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.CcContentAdapter;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo1Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo2Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo3Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo4Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo5Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo6Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo7Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;
import com.melmemex.arts.utils.ImageUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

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

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class ContentFragment extends ViewHolderFragment {
    private XfgCourseChapterEntity courseChapterEntity;
    /**
     * Index of the current chapter within courseChapterEntityList; the next chapter is looked up
     * at position + 1.
     */
    private int position;
    private EmptyControlVideo MyGSY;
    private VideoControlVideo videoControlVideo;
    /**
     * Play state flipped by each startSoundIcon click; it starts false, so the first click resumes
     * rather than pauses.
     */
    private boolean IsStart;
    private RecyclerView recyclerRV;
    private List<XfgCcContentEntity> ccContentEntities;
    private CcContentAdapter adapter;
    /**
     * Player for the end.mp3 cue; goneUpdateLL(4) creates a new instance each time, and the
     * navigation clicks stop it if it is still playing.
     */
    private MediaPlayer tishiMP;
    /**
     * Index into ccContentEntities of the highlighted item, which is the one being played; exactly
     * one item should carry setActivity(true), and that item is this one.
     */
    private int currPosition;
    private TextView secondTV;
    private LinearLayout endChapterLL;
    /**
     * Subscription for the three-second countdown on the chapter-finished screen; it is null when
     * no countdown is running, and navigation clicks and onDestroy dispose it.
     */
    private Disposable SecondDisposables;
    /**
     * secondNum is the number shown by the countdown, reset to 3 before each run;
     * ccContentPosition is the item index to start at when items load, taken from the bundle and
     * reset to 0 when a new chapter loads here.
     */
    private int secondNum = 3, ccContentPosition;
    /**
     * isOne is true while MyGSY is playing the opening clip, so that its completion starts the
     * content instead of running the closing-clip logic; isEnd is true once the chapter-finished
     * countdown screen is showing.
     */
    private boolean isOne, isEnd;
    private AppCompatImageView onBackGoAIV, onGoAIV, zaixueTV, lastImageAIV;
    private IjkMediaPlayer mp;
    private View fastBlackV;
    private RoundedImageView userImageRIV;
    /**
     * Chapters of the course, replaced by getCourse's response; until that arrives it is the empty
     * list created in initData.
     */
    private List<XfgCourseChapterEntity> courseChapterEntityList;
    private FrameLayout otherVVRL;
    /**
     * Last playback speed chosen with the speed buttons; only those buttons write it.
     */
    private float beisu = 1.0f;
    private LinearLayout beisuLL;

    /**
     * Opens this screen through ReflexFragmentActivity. postion is the chapter's index in the
     * course's chapter list. ccContentPosition is the item to start at, after the opening clip.
     */
    public static void show(Context context, XfgCourseChapterEntity ccEntity, int postion, int ccContentPosition) {
        // The bundle keys written here must match the ones onBundler reads back.
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseChapterEntity", ccEntity);
        bundle.putInt("position", postion);
        bundle.putInt("ccContentPosition", ccContentPosition);
        ReflexFragmentActivity.show(context, ContentFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_content;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // Any failure while reading the bundle is only printed, which leaves the fields at their
        // defaults (null entity, index 0).
        try {
            courseChapterEntity = (XfgCourseChapterEntity) bundle.getSerializable("courseChapterEntity");
            position = bundle.getInt("position");
            ccContentPosition = bundle.getInt("ccContentPosition");
            KLog.e(courseChapterEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        userImageRIV = findView(R.id.userImageRIV);
        beisuLL = findView(R.id.beisuLL);
        secondTV = findView(R.id.secondTV);
        endChapterLL = findView(R.id.endChapterLL);
        zaixueTV = findView(R.id.zaixueTV);
        otherVVRL = findView(R.id.otherVVRL);
        onBackGoAIV = findView(R.id.onBackGoAIV);
        MyGSY = findView(R.id.MyGSY);
        fastBlackV = findView(R.id.fastBlackV);
        lastImageAIV = findView(R.id.lastImageAIV);
        videoControlVideo = findView(R.id.videoControlVideo);
        onGoAIV = findView(R.id.onGoAIV);
        recyclerRV = findView(R.id.recyclerRV);
        // Items are shown as a horizontal strip that the user can tap to jump between them.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerRV.setLayoutManager(layoutManager);
        adapter = new CcContentAdapter(this);
        recyclerRV.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int adapterPosition) {
                // Jumping to an item is allowed only when the chapter's paceStatus is 2; otherwise
                // only a toast is shown and nothing changes.
                if (courseChapterEntity.getPaceStatus() == 2) {
                    // The old item's highlight is cleared before currPosition moves, so that only
                    // one item stays highlighted.
                    ccContentEntities.get(currPosition).setActivity(false);
                    currPosition = adapterPosition;
                    if (ccContentEntities.get(currPosition).getType() == 1) {
                        showSWaitDialog("加载中……");
                        videoControlVideo.setUp(ccContentEntities.get(currPosition).getVideoUrl(), true, "");
                        // Loads an image derived from the item's video URL into lastImageAIV, the
                        // view that display modes 4, 5 and 7 show once a clip is over; this query
                        // differs from the one playCurrentItem uses.
                        ImageLoader.loadImage(getImageLoader(), lastImageAIV, ccContentEntities.get(currPosition).getVideoUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,m_last");
                        videoControlVideo.startPlayLogic();
                    } else if (ccContentEntities.get(currPosition).getType() == 2) {
                        if (ccContentEntities.get(currPosition).getGameType() == 1) {
                            // Game type 1 needs its template from the server first, so this screen
                            // closes only inside getGameInfo's response, and only for a known
                            // template.
                            getGameInfo(courseChapterEntity, position, ccContentEntities.get(currPosition), currPosition);
                        } else if (ccContentEntities.get(currPosition).getGameType() == 2) {
                            // Game type 2 opens the fixed game screen at once, with the game id
                            // passed as a string, and closes this screen.
                            GameInfo4Fragment.show(mActivity, courseChapterEntity, position, ccContentEntities.get(currPosition), currPosition, ccContentEntities.get(currPosition).getGameId() + "");
                            finish();
                        }
                    }
                    // Highlight, refresh and scroll still run after a game branch has called
                    // finish(), so the strip matches currPosition either way.
                    ccContentEntities.get(currPosition).setActivity(true);
                    adapter.notifyDataSetChanged();
                    recyclerRV.scrollToPosition(currPosition);
                } else {
                    ToastUtils.showShort("必须按顺序播放");
                }
            }
        });
        // Clicks on these views are routed to onClick by their ids.
        addOnClickById(R.id.goback);
        addOnClickById(R.id.onBackGoAIV);
        addOnClickById(R.id.onGoAIV);
        addOnClickById(R.id.beisu075TV);
        addOnClickById(R.id.beisu100TV);
        addOnClickById(R.id.beisu125TV);
        addOnClickById(R.id.beisu150TV);
        addOnClickById(R.id.zaixueTV);
        addOnClickById(R.id.xiayigeTV);
        // Starts in mode 1, which shows only MyGSY on a black background, until the opening clip
        // is loaded by getData.
        goneUpdateLL(1);

        // The chapter's cut type picks the player's global scaling mode and a matching scale for
        // the end-frame image, so the still looks like the video: 0 with FIT_CENTER, 4 with
        // CENTER_CROP. Any other cut type leaves both unchanged.
        if (courseChapterEntity.getCutType() == 1) {
            GSYVideoType.setShowType(0);
            lastImageAIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (courseChapterEntity.getCutType() == 2) {
            GSYVideoType.setShowType(4);
            lastImageAIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        videoControlVideo.setListener(this);
        isOne = true;
        // The MyGSY callbacks chain the opening clip, content videos and closing clip, whichever
        // item the screen is opened at (a game hands back the index of the item after it).
            MyGSY.setLockClickListener((view, lock) -> KLog.e(lock));
            // MyGSY plays both the chapter's opening clip and each item's closing clip; isOne
            // tells its completion handler which of the two has just finished.
            MyGSY.setVideoAllCallBack(new GSYSampleCallBack() {
                @Override
                public void onStartPrepared(String url, Object... objects) {
                    super.onStartPrepared(url, objects);
                    // The wait dialog covers the load time and is hidden again in onPrepared.
                    showWaitDialog();
                }

                @Override
                public void onPrepared(String url, Object... objects) {
                    super.onPrepared(url, objects);
                    hideWaitDialog();
                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    super.onAutoComplete(url, objects);
                    // Opening clip done: switch to the content layout, report progress status 1,
                    // clear isOne so later completions run the closing-clip branch, and start the
                    // video at currPosition.
                    if (isOne) {
                        //第一个播放完成
                        goneUpdateLL(2);
                        paceStatusChapter(1);
                        isOne = false;
                        hideWaitDialog();
                        videoControlVideo.setUp(ccContentEntities.get(currPosition).getVideoUrl(), true, "");
                        ImageLoader.loadImage(getImageLoader(), lastImageAIV, ccContentEntities.get(currPosition).getVideoUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,t_1000000000000000000");
                        videoControlVideo.startPlayLogic();
                    } else {
                        // A closing clip for an item that is not the last one leads to mode 4,
                        // where the user picks the previous or next item with the buttons.
                        if (currPosition < ccContentEntities.size() - 1) {
                            goneUpdateLL(4);
                            //显示最后一帧图片
                        } else {
                            // The last item's closing clip: if the next chapter exists and has
                            // chapter type 4, mode 7 shows the end-of-chapter panel and nothing is
                            // saved here. A missing next chapter, as on the course's last chapter,
                            // falls through to the countdown branch.
                            if (position + 1 < courseChapterEntityList.size() && courseChapterEntityList.get(position + 1).getCcType() == 4) {
                                //显示最后一帧图片
                                goneUpdateLL(7);
                            } else {
                                // isEnd tells onGoAIV that the countdown is running, so pressing
                                // next saves at once instead of replaying the closing clip.
                                isEnd = true;
                                goneUpdateLL(6);
                                secondNum = 3;
                                // intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at 0 s, 1 s
                                // and 2 s, so the text reads 2, 1, 0. Completion follows the third
                                // emission; it clears the field and calls endCCContent, which
                                // saves status 2 and advances. observeOn puts both the ticks and
                                // the completion on the main thread, which the view update needs.
                                SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                                    SecondDisposables.dispose();
                                    SecondDisposables = null;
                                    endCCContent();
                                }).subscribe(aLong -> {
                                    secondNum--;
                                    secondTV.setText(secondNum + "");
                                });
                            }

                        }
                    }
                }

                @Override
                public void onPlayError(String url, Object... objects) {
                    super.onPlayError(url, objects);
                    // Only the first extra argument of the error callback is logged; playback is
                    // not retried.
                    KLog.e(objects[0]);
                }
            });
        videoControlVideo.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {
                super.onStartPrepared(url, objects);
                showWaitDialog();
                // fastBlackV covers the player while a new video prepares, and is hidden again on
                // prepare, resume or a start-icon click.
                fastBlackV.setVisibility(View.VISIBLE);
            }

            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                // The start/stop icon is kept in step with the player: the start icon while
                // stopped, the stop icon while playing.
                videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.start_sound_icon);
            }

            @Override
            public void onClickBlank(String url, Object... objects) {
                super.onClickBlank(url, objects);
                // The item strip is toggled by a blank tap only when there is more than one item;
                // with a single item it stays as the display mode set it.
                if (ccContentEntities != null && ccContentEntities.size() > 1) {
                    if (findView(R.id.recyclerLL).getVisibility() == View.GONE) {
                        findView(R.id.recyclerLL).setVisibility(View.VISIBLE);
                    } else {
                        findView(R.id.recyclerLL).setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                fastBlackV.setVisibility(View.GONE);
                videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.stop_sound);
            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {
                super.onClickStartIcon(url, objects);
                fastBlackV.setVisibility(View.GONE);
                videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.stop_sound);
            }

            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                hideWaitDialog();
                fastBlackV.setVisibility(View.GONE);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                // Content video done: mode 5 brings MyGSY to the front, and the item's closing
                // clip plays there. isOne is already false, so that clip's completion goes to the
                // closing-clip branch above.
                goneUpdateLL(5);
                videoControlVideo.onVideoPause();
                //显示最后一帧图片
                MyGSY.setUp(ccContentEntities.get(currPosition).getVideoEnd(), true, "");
                MyGSY.startPlayLogic();
                videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.stop_sound);
            }

            @Override
            public void onPlayError(String url, Object... objects) {
                super.onPlayError(url, objects);
                KLog.e(objects[0]);
            }
        });
        // On devices whose phone type is "pad", the end panel's height and the top margin of the
        // restart button are set to twice their converted dp values; other devices keep the
        // layout's values.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) endChapterLL.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) zaixueTV.getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams.height = ImageUtils.dip2px(getContext(), 530) * 2;
            params.topMargin = ImageUtils.dip2px(getContext(), 360) * 2;
            endChapterLL.setLayoutParams(layoutParams);
            zaixueTV.setLayoutParams(params);
        }
    }

    /**
     * Fetches a type-1 game's info by its game id and opens the game screen that matches
     * templateNo (1, 2, 3, 5, 6 or 7), passing on the chapter, chapter index, item and item index,
     * then closes this screen. Any other template number opens nothing and leaves this screen as
     * it is. A non-200 code shows the server message; a transport error shows the exception
     * message.
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int postion, XfgCcContentEntity ccEntity, int currPosition) {
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.artcourse.example/api/system/app/gameinfo/" + ccEntity.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, entity, postion, ccEntity, currPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, entity, position, ccEntity, currPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, entity, position, ccEntity, currPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, entity, position, ccEntity, currPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, entity, position, ccEntity, currPosition, response.body().getData());
                                finish();
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, entity, position, ccEntity, currPosition, response.body().getData());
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

                    // Date pattern handed to JsonCallback for this response.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

    }

    /**
     * Ends the chapter by saving progress status 2; paceStatusChapter's response handler then
     * moves to the next chapter or closes.
     */
    private void endCCContent() {
        paceStatusChapter(2);

    }

    @Override
    protected void initData() {
        // Both lists start empty so that size checks and getData's replacement work before any
        // response has arrived. getData and getCourse run at the same time, and their responses
        // can arrive in either order.
        courseChapterEntityList = new ArrayList<>();
        ccContentEntities = new ArrayList<>();
        findTextView(R.id.fgbNumberTV).setText(courseChapterEntity.getFgbNum() + "");
        getData();
        getCourse();
    }


    /**
     * Loads up to 100 items (page 1, page size 100) of the current chapter. paceStatusChapter and
     * the restart click call it again after changing courseChapterEntity.
     */
    private void getData() {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.artcourse.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", courseChapterEntity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            KLog.e(courseChapterEntity.getName());
                            if (response.body().getRows().size() > 0) {
                                // Playback starts at ccContentPosition. For example, opened with 2
                                // on a chapter of five items, item 2 is highlighted, the opening
                                // clip plays, and its completion starts item 2.
                                currPosition = ccContentPosition;
                                ccContentEntities = response.body().getRows();
                                ccContentEntities.get(currPosition).setActivity(true);
                                // The adapter is given the new list object, the same one the
                                // fragment indexes through currPosition.
                                adapter.setNewInstance(ccContentEntities);
                                setInitVideo();

                            } else {
                                // A chapter with no items shows a toast and closes the screen.
                                ToastUtils.showShort("当前课程没有视频内容");
                                finish();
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
     * Used for chapter type 2, which does not play in this instance. It loads the given chapter's
     * items and opens a screen for its first item: for a video, a new instance of this screen at
     * item 0; for a game, the game screens as in getGameInfo. The callers call finish() right
     * after starting it, so the response is handled after this screen is closing, through
     * mActivity.
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int postion) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.artcourse.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> TempccContentEntities = response.body().getRows();
                                if (TempccContentEntities.get(0).getType() == 1) {
                                    show(mActivity, entity, postion, 0);
                                } else if (TempccContentEntities.get(0).getType() == 2) {
                                    if (TempccContentEntities.get(0).getGameType() == 1) {
                                        getGameInfo(entity, postion, TempccContentEntities.get(0), 0);
                                    } else if (TempccContentEntities.get(0).getGameType() == 2) {
                                        GameInfo4Fragment.show(mActivity, entity, postion, TempccContentEntities.get(0), 0, TempccContentEntities.get(0).getGameId() + "");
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
     * Loads up to 100 chapters of the course. Until this returns, courseChapterEntityList stays
     * empty, and the next-chapter and restart logic have no chapters to work with.
     */
    private void getCourse() {
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.artcourse.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", courseChapterEntity.getCourseId())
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
     * isOne is set again so that the next MyGSY completion is treated as the end of the opening
     * clip and starts the item at currPosition.
     */
    private void setInitVideo() {
        isOne = true;
        goneUpdateLL(1);
        MyGSY.setUp(courseChapterEntity.getVideoStart(), true, "");
        MyGSY.startPlayLogic();
    }

    /** Plays the item at currPosition: a video here, or a game in the game's own screen. */
    private void playCurrentItem() {
        // Same dispatch as a strip tap, without the gate or highlight changes; callers update
        // currPosition and highlight first.
        if (ccContentEntities.get(currPosition).getType() == 1) {
            videoControlVideo.setUp(ccContentEntities.get(currPosition).getVideoUrl(), true, "");
            ImageLoader.loadImage(getImageLoader(), lastImageAIV, ccContentEntities.get(currPosition).getVideoUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,t_1000000000000000000");
            videoControlVideo.startPlayLogic();
        } else if (ccContentEntities.get(currPosition).getType() == 2) {
            if (ccContentEntities.get(currPosition).getGameType() == 1) {
                getGameInfo(courseChapterEntity, position, ccContentEntities.get(currPosition), currPosition);
            } else if (ccContentEntities.get(currPosition).getGameType() == 2) {
                GameInfo4Fragment.show(mActivity, courseChapterEntity, position, ccContentEntities.get(currPosition), currPosition, ccContentEntities.get(currPosition).getGameId() + "");
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each speed button sets the rate on the content player, hides the speed panel and
            // colours only the chosen button with main_yl, the others white.
            case R.id.beisu075TV:
                beisu = 0.75f;
                videoControlVideo.setSpeed(0.75f);
                beisuLL.setVisibility(View.GONE);
                findTextView(R.id.beisu100TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu075TV).setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                findTextView(R.id.beisu125TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu150TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                break;
            case R.id.beisu100TV:
                beisu = 1.0f;
                videoControlVideo.setSpeed(1.0f);
                beisuLL.setVisibility(View.GONE);
                findTextView(R.id.beisu100TV).setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                findTextView(R.id.beisu075TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu125TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu150TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                break;
            case R.id.beisu125TV:
                beisu = 1.25f;
                videoControlVideo.setSpeed(1.25f);
                beisuLL.setVisibility(View.GONE);
                findTextView(R.id.beisu100TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu075TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu125TV).setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                findTextView(R.id.beisu150TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                break;
            case R.id.beisu150TV:
                beisu = 1.5f;
                videoControlVideo.setSpeed(1.5f);
                beisuLL.setVisibility(View.GONE);
                findTextView(R.id.beisu100TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu075TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu125TV).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                findTextView(R.id.beisu150TV).setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
                break;
            // Shows the speed panel; picking a speed hides it again.
            case R.id.beisuTV:
                beisuLL.setVisibility(View.VISIBLE);

                break;
            case R.id.goback:
                finish();
                break;
            case R.id.onBackGoAIV:
                // The end.mp3 cue from mode 4 is stopped so that it does not play over the
                // replayed item.
                if(tishiMP!=null&&tishiMP.isPlaying()){
                    tishiMP.stop();
                }
                // When not on the last item, this replays the current item from the start. Its
                // game type 2 branch passes 0 as the item index, where other branches pass
                // currPosition.
                if (currPosition < ccContentEntities.size() - 1) {
                    if (ccContentEntities.get(currPosition).getType() == 1) {
                        videoControlVideo.seekTo(0);
                        videoControlVideo.setUp(ccContentEntities.get(currPosition).getVideoUrl(), true, "");
                        ImageLoader.loadImage(getImageLoader(), lastImageAIV, ccContentEntities.get(currPosition).getVideoUrl() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,t_1000000000000000000");
                        videoControlVideo.startPlayLogic();
                    } else if (ccContentEntities.get(currPosition).getType() == 2) {
                        if (ccContentEntities.get(currPosition).getGameType() == 1) {
                            getGameInfo(courseChapterEntity, position, ccContentEntities.get(currPosition), currPosition);
                        } else if (ccContentEntities.get(currPosition).getGameType() == 2) {
                            GameInfo4Fragment.show(mActivity, courseChapterEntity, position, ccContentEntities.get(currPosition), 0, ccContentEntities.get(currPosition).getGameId() + "");
                            finish();
                        }
                    }

                } else {
                    // On the last item, the highlight and currPosition go back to item 0, isEnd is
                    // cleared, and item 0 plays. A pending countdown is disposed so that it cannot
                    // save and advance after the user chose to go back.
                    ccContentEntities.get(currPosition).setActivity(false);
                    ccContentEntities.get(0).setActivity(true);
                    adapter.notifyDataSetChanged();
                    currPosition = 0;
                    recyclerRV.scrollToPosition(0);

                    isEnd = false;
                    playCurrentItem();

                    if (SecondDisposables != null) {
                        SecondDisposables.dispose();
                        SecondDisposables = null;
                    }
                }
                // Mode 3 restores the content-player layout after either branch.
                goneUpdateLL(3);
                break;
            case R.id.onGoAIV:
                if(tishiMP!=null&&tishiMP.isPlaying()){
                    tishiMP.stop();
                }
                // Not on the last item: move the highlight and currPosition forward by one, switch
                // to the content layout, then play the new item.
                if (currPosition < ccContentEntities.size() - 1) {
                    ccContentEntities.get(currPosition).setActivity(false);
                    ccContentEntities.get(currPosition + 1).setActivity(true);
                    adapter.notifyDataSetChanged();
                    currPosition++;
                    recyclerRV.scrollToPosition(currPosition);
                    goneUpdateLL(3);

                    playCurrentItem();
                } else {
                    // On the last item, before the countdown: replay the item's closing clip.
                    // After the countdown has started: save completion at once. Disposing the
                    // countdown afterwards keeps its completion from calling endCCContent a second
                    // time.
                    if (!isEnd) {
                        goneUpdateLL(5);
                        //显示最后一帧图片
                        MyGSY.setUp(ccContentEntities.get(currPosition).getVideoEnd(), true, "");
                        MyGSY.startPlayLogic();
                    } else {
                        endCCContent();
                    }

                    if (SecondDisposables != null) {
                        SecondDisposables.dispose();
                        SecondDisposables = null;
                    }
                }
                break;
            case R.id.startSoundIcon:
                // Pause and resume are chosen from IsStart, not from the player's own state, so
                // the flag and the player can drift apart if playback is changed elsewhere.
                if (IsStart) {
                    videoControlVideo.onVideoPause();
                    videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.start_sound_icon);
                } else {
                    videoControlVideo.onVideoResume();
                    videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.stop_sound);
                }
                IsStart = !IsStart;
                break;
            case R.id.xiayigeTV:
                // Saves completion, which also advances in its response, and closes the screen
                // without waiting for that response.
                paceStatusChapter(2);
                finish();
                break;
            case R.id.zaixueTV:
                if(tishiMP!=null&&tishiMP.isPlaying()){
                    tishiMP.stop();
                }
                // Restart the course from its first chapter: chapter type 4 opens the task screen,
                // type 2 goes through getCcContentData, and types 3 and 1 reload here from item 0.
                // This reads courseChapterEntityList, so it depends on getCourse having returned.
                position = 0;
                courseChapterEntity = courseChapterEntityList.get(position);
                if (courseChapterEntity.getCcType() == 4) {
                    TaskStep1Fragment.show(mActivity, courseChapterEntity);
                    finish();
                } else if (courseChapterEntity.getCcType() == 2) {
                    getCcContentData(courseChapterEntityList.get(position), position);
                    finish();
                } else if (courseChapterEntity.getCcType() == 3 || courseChapterEntity.getCcType() == 1) {
                    findTextView(R.id.fgbNumberTV).setText(courseChapterEntity.getFgbNum() + "");
                    ccContentPosition = 0;
                    getData();
                }


                break;
        }
    }

    /**
     * Both players are paused when the screen leaves the foreground, and the start icon shows that
     * playback is stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (MyGSY != null) {
            MyGSY.onVideoPause();
        }
        if (videoControlVideo != null) {
            videoControlVideo.onVideoPause();
            videoControlVideo.getStartSoundIcon().setImageResource(R.mipmap.start_sound_icon);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All GSY players are released, and the callbacks are detached before each release so late
        // player events do not reach this fragment's views. The countdown is disposed so that its
        // completion cannot save progress after the screen is gone.
        GSYVideoManager.releaseAllVideos();
        if (MyGSY != null) {
            MyGSY.setVideoAllCallBack(null);
            MyGSY.release();
        }
        if (videoControlVideo != null) {
            videoControlVideo.setVideoAllCallBack(null);
            videoControlVideo.release();
        }
        if (SecondDisposables != null) {
            SecondDisposables.dispose();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Switches the screen between display modes. Every call first hides the end panel and shows
     * the top bar. 1: opening clip on black. 2: content video first shown. 3: content video after
     * navigation. 4: between items, with prev/next buttons and a sound cue. 5: closing clip. 6:
     * chapter finished, with countdown and user info on white. 7: end panel on black with the top
     * bar hidden.
     */
    private void goneUpdateLL(int type) {
        findView(R.id.endChapterLL).setVisibility(View.GONE);
        findView(R.id.topLL).setVisibility(View.VISIBLE);
        if (type == 1) {
            findView(R.id.userLL).setVisibility(View.GONE);
            findView(R.id.whiteBackgroundVW).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            findView(R.id.whiteBackgroundVW).setVisibility(View.VISIBLE);
            MyGSY.setVisibility(View.VISIBLE);
            videoControlVideo.setVisibility(View.GONE);
            findView(R.id.updateLL).setVisibility(View.GONE);
            findView(R.id.userInfoLL).setVisibility(View.GONE);
            findView(R.id.recyclerLL).setVisibility(View.GONE);
        } else if (type == 2) {
            lastImageAIV.setVisibility(View.GONE);
            videoControlVideo.setVisibility(View.VISIBLE);
            findView(R.id.whiteBackgroundVW).setVisibility(View.GONE);
            MyGSY.setVisibility(View.GONE);
            // The item strip is shown only when the chapter has more than one item.
            if (ccContentEntities.size() == 1) {
                findView(R.id.recyclerLL).setVisibility(View.GONE);
            } else {
                findView(R.id.recyclerLL).setVisibility(View.VISIBLE);
            }

        } else if (type == 3) {
            if (ccContentEntities.size() == 1) {
                findView(R.id.recyclerLL).setVisibility(View.GONE);
            } else {
                findView(R.id.recyclerLL).setVisibility(View.VISIBLE);
            }
            lastImageAIV.setVisibility(View.VISIBLE);
            videoControlVideo.setVisibility(View.VISIBLE);
            lastImageAIV.setVisibility(View.GONE);
            findView(R.id.userLL).setVisibility(View.GONE);
            findView(R.id.updateLL).setVisibility(View.GONE);
            findView(R.id.whiteBackgroundVW).setVisibility(View.GONE);
            MyGSY.setVisibility(View.GONE);
        } else if (type == 4) {
            videoControlVideo.setVisibility(View.GONE);
            lastImageAIV.setVisibility(View.VISIBLE);
            findView(R.id.recyclerLL).setVisibility(View.GONE);
            findView(R.id.userInfoLL).setVisibility(View.GONE);
            findView(R.id.userLL).setVisibility(View.VISIBLE);
            findView(R.id.updateLL).setVisibility(View.VISIBLE);
            MyGSY.setVisibility(View.VISIBLE);
            findView(R.id.whiteBackgroundVW).setVisibility(View.GONE);
            // Plays end.mp3 from the app's assets as a cue between items. An IOException from
            // loading is only printed.
            tishiMP = new MediaPlayer();
            try {
                tishiMP.setDataSource(getResources().getAssets().openFd("end.mp3"));
                tishiMP.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            tishiMP.start();
            // The prev/next buttons are placed at the bottom centre, 200 dp up, with the mode-4
            // images and a scale animation. Mode 6 puts them back in the centre with its own
            // images.
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)findView(R.id.userLL).getLayoutParams();
            layoutParams.gravity= Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
            layoutParams.bottomMargin= ImageUtils.dip2px(mActivity,200);
            findView(R.id.userLL).setLayoutParams(layoutParams);
            onBackGoAIV.setImageResource(R.mipmap.on_back_go3);
            onGoAIV.setImageResource(R.mipmap.on_go3);
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.button_scale);
            onBackGoAIV.startAnimation(animation);
            onGoAIV.startAnimation(animation);
        } else if (type == 5) {
            lastImageAIV.setVisibility(View.VISIBLE);
            findView(R.id.recyclerLL).setVisibility(View.GONE);
            findView(R.id.userLL).setVisibility(View.GONE);
            findView(R.id.updateLL).setVisibility(View.GONE);
            findView(R.id.userInfoLL).setVisibility(View.GONE);
            videoControlVideo.setVisibility(View.GONE);
            MyGSY.setVisibility(View.VISIBLE);
        } else if (type == 6) {
            // The gravity and margin are reset here because mode 4 may have moved the button row
            // to the bottom.
            FrameLayout.LayoutParams layoutParams=(FrameLayout.LayoutParams)findView(R.id.userLL).getLayoutParams();
            layoutParams.gravity= Gravity.CENTER;
            layoutParams.bottomMargin= 0;
            findView(R.id.userLL).setLayoutParams(layoutParams);
            onBackGoAIV.setImageResource(R.mipmap.on_back_go1);
            onGoAIV.setImageResource(R.mipmap.on_go1);
            videoControlVideo.setVisibility(View.GONE);
            MyGSY.setVisibility(View.GONE);
            findView(R.id.recyclerLL).setVisibility(View.GONE);
            findView(R.id.userLL).setVisibility(View.VISIBLE);
            findView(R.id.updateLL).setVisibility(View.VISIBLE);
            findView(R.id.userInfoLL).setVisibility(View.VISIBLE);
            findView(R.id.whiteBackgroundVW).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));
            findView(R.id.whiteBackgroundVW).setVisibility(View.VISIBLE);

        } else if (type == 7) {
            MyGSY.setVisibility(View.GONE);
            videoControlVideo.setVisibility(View.GONE);
            lastImageAIV.setVisibility(View.VISIBLE);
            findView(R.id.recyclerLL).setVisibility(View.GONE);
            findView(R.id.userLL).setVisibility(View.GONE);
            findView(R.id.updateLL).setVisibility(View.GONE);
            findView(R.id.userInfoLL).setVisibility(View.GONE);
            // Mode 7 is the only mode that hides topLL, and together with endChapterLL it undoes
            // the two settings made at the top of this method.
            findView(R.id.whiteBackgroundVW).setBackgroundColor(ContextCompat.getColor(mActivity, R.color.black));
            findView(R.id.whiteBackgroundVW).setVisibility(View.VISIBLE);
            findView(R.id.topLL).setVisibility(View.GONE);
            findView(R.id.endChapterLL).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reports chapter progress with user id, nickname, the chapter's cpId, course id and chapter
     * id, and paceStatus. Status 2 goes to the save endpoint; any other value goes to the start
     * endpoint.
     */
    private void paceStatusChapter(int paceStatus) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("userId", AccountManage.getInstance().getUserInfo().getId());
        result.put("cpId", courseChapterEntity.getCpId());
        result.put("courseId", courseChapterEntity.getCourseId());
        result.put("ccId", courseChapterEntity.getId());
        result.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
        result.put("paceStatus", paceStatus);
        OkGo.<MyResponse<String>>post(paceStatus == 2 ? "https://www.artcourse.example/api/system/app/ccpace/save" : "https://www.artcourse.example/api/system/app/ccpace/startPace")
                .upJson(new JSONObject(result))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        // Only a 200 code posts the "change_course_jindu" event and shows the
                        // toast; the chapter advance below does not depend on the code.
                        if (response.body().getCode() == 200) {
                            EventBus.getDefault().post("ok", "change_course_jindu");
                            ToastUtils.showShort("进度保存成功");
                        }
                        // Status 2 moves to the next chapter. For example, at position 1 of four
                        // chapters it moves to position 2 and acts on that chapter's type. On the
                        // last chapter it shows a toast and closes.
                        if (paceStatus == 2) {
                            if (position < courseChapterEntityList.size() - 1) {
                                position++;
                                courseChapterEntity = courseChapterEntityList.get(position);
                                // Chapter type 4 opens the task screen and type 2 goes through
                                // getCcContentData, both closing this screen; other types not
                                // listed here leave the screen as it is.
                                if (courseChapterEntity.getCcType() == 4) {
                                    TaskStep1Fragment.show(mActivity, courseChapterEntity);
                                    finish();
                                } else if (courseChapterEntity.getCcType() == 2) {
                                    getCcContentData(courseChapterEntityList.get(position), position);
                                    finish();
                                } else if (courseChapterEntity.getCcType() == 3 || courseChapterEntity.getCcType() == 1) {
                                    findTextView(R.id.fgbNumberTV).setText(courseChapterEntity.getFgbNum() + "");
                                    // For chapter types 3 and 1, this same fragment is reused. The
                                    // counter text is refreshed and getData reloads items using
                                    // the new courseChapterEntity, starting from its first item.
                                    ccContentPosition = 0;
                                    getData();
                                }
                            } else {
                                ToastUtils.showShort("全部学习完成");
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        // Only the exception message is shown, and for status 2 the chapter is not
                        // advanced.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }


}
