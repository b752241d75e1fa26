/*
 * Shows one course's detail page, with a header holding the course image, labels and progress bar
 * above a list of its chapters, and opens whichever chapter the user taps. The course arrives in
 * the bundle built by show. initData then calls getCourse, which replaces it with the server's
 * copy, fills the header and only then calls getData to load the chapters into the adapter. A tap
 * first asks for media or storage permission, then applies the course's play-order rule. It routes
 * the chapter by its ccType, either straight to a content or task page or through getCcContentData
 * and getGameInfo to a game template page. The courseEntity field is shared by every request and
 * click handler, and a change_course_jindu event reruns getCourse so progress and chapter states
 * are redrawn.
 */
package com.melmemex.arts.ui.wanzhuanyishu.gipage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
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
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgCcContentEntity;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgGameInfoEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.main.dialog.SharePageDialog;
import com.melmemex.arts.ui.wanzhuanyishu.adapter.WanZhuanYiShuGiCourseAdapter;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo1Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo2Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo3Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo4Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo5Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo6Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo7Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.zuopinqiang.ZuoPinQiangFragment;
import com.melmemex.arts.view.XFGProgressBar;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import rx.functions.Action1;

/**
 * Runs inside ReflexFragmentActivity, which show asks to host it, and fills in the
 * ViewHolderFragment hooks for bundle reading, layout, view setup and data loading.
 */
public class GICourseFragment extends ViewHolderFragment {

    private AppCompatImageView goBackIV;
    private RecyclerView recyclerRV;
    private WanZhuanYiShuGiCourseAdapter adapter;
    private List<XfgCourseChapterEntity> xfgCourseChapterEntities;
    private AppCompatImageView fenxiangIV;
    private RoundedImageView courseImageRIV;
    private TextView categoryTV;
    private TextView titleTV;
    private TextView contentTV;
    private TextView content1TV;
    private XFGProgressBar progressBar;
    /**
     * Starts as the copy passed in the bundle and is replaced by the server's copy each time
     * getCourse succeeds. Its id, parentId and isOrderPlay feed every request and the chapter
     * gate.
     */
    private XfgCourseEntity courseEntity;
    private TextView zuoPinXiuTV;

    /**
     * Serializes the course under the key courseEntity, the same key onBundler reads back, and
     * hands this fragment class plus the bundle to ReflexFragmentActivity to display.
     */
    public static void show(Context mContext, XfgCourseEntity courseEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", courseEntity);
        ReflexFragmentActivity.show(mContext, GICourseFragment.class, bundle);
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A failed lookup or cast is caught and printed, leaving courseEntity null. getCourse
        // reads its id right after the view is set up, so callers of show must pass a course.
        try {
            courseEntity = (XfgCourseEntity) bundle.getSerializable("courseEntity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_gi_course;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        recyclerRV = (RecyclerView) findView(R.id.recyclerRV);
        recyclerRV.setLayoutManager(new LinearLayoutManager(mActivity));
        goBackIV = (AppCompatImageView) findView(R.id.goBackIV);
        fenxiangIV = (AppCompatImageView) findView(R.id.fenxiangIV);
        zuoPinXiuTV = (TextView) findView(R.id.zuoPinXiuTV);
        courseImageRIV = (RoundedImageView) findView(R.id.courseImageRIV);
        categoryTV = (TextView) findView(R.id.categoryTV);
        titleTV = (TextView) findView(R.id.titleTV);
        contentTV = (TextView) findView(R.id.contentTV);
        content1TV = (TextView) findView(R.id.content1TV);
        progressBar = (XFGProgressBar) findView(R.id.ProgressBar);

        // The share click is registered on fenxiangLL, not on the fenxiangIV image found above.
        // All three ids are handled in onClick.
        addOnClickById(R.id.goBackIV);
        addOnClickById(R.id.fenxiangLL);
        addOnClickById(R.id.zuoPinXiuTV);

        // The adapter also receives this fragment, so it can reach back into it.
        adapter = new WanZhuanYiShuGiCourseAdapter(mActivity, this);
        recyclerRV.setAdapter(adapter);
        // Paints the fragment's root view white.
        mHolder.getConvertView().setBackgroundColor(ContextCompat.getColor(mActivity, R.color.white));

        // Every chapter tap goes through a permission request before anything opens. Both
        // permission branches run the same order gate and routing, and the tapped chapter is read
        // by position from the adapter's current data, which getData last replaced.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // From API 33 the three media read permissions are requested through
                // RxPermissions. Its request emits a single Boolean that is true only when all of
                // them are granted. Older versions ask for external storage read and write through
                // AndPermission instead.
                if (Build.VERSION.SDK_INT >= 33) {
                    new RxPermissions(mActivity).request(
                            "android.permission.READ_MEDIA_IMAGES",
                            "android.permission.READ_MEDIA_VIDEO",
                            "android.permission.READ_MEDIA_AUDIO").subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (aBoolean) {
                                // isOrderPlay null or 0 lets any chapter open. Any other value
                                // unlocks a chapter after the first only once the chapter before
                                // it has paceStatus 2. For example, with isOrderPlay 1, tapping
                                // position 3 opens it only if position 2 has paceStatus 2;
                                // otherwise a toast asks the user to watch the previous chapter
                                // first.
                                if (courseEntity.getIsOrderPlay() != null) {
                                    if (courseEntity.getIsOrderPlay() == 0) {
                                        // ccType 4 opens the task flow, ccType 1 opens
                                        // ContentFragment at content index 0, and ccType 2 or 3
                                        // first fetches the chapter's contents to choose the page.
                                        // Any other ccType does nothing.
                                        if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                            TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                            // Only the task route finishes this page, so it is
                                            // removed once the task flow starts.
                                            finish();
                                        } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                            ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                        } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                            getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                        }
                                    } else {
                                        // Position 0 has no earlier chapter, so it is always open
                                        // under ordered play. This check also keeps position - 1
                                        // from reaching -1 below.
                                        if (position == 0) {
                                            if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                                TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                                finish();
                                            } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                                ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                            } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                    GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                                getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                            }
                                        } else {
                                            // The lock depends only on the chapter directly above,
                                            // not on all earlier ones.
                                            if (GICourseFragment.this.adapter.getData().get(position - 1).getPaceStatus() == 2) {
                                                if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                                    TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                                    finish();
                                                } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                                    ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                                } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                        GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                                    getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                                }
                                            } else {
                                                ToastUtils.showShort("必须先观看上一章节");
                                            }
                                        }
                                    }
                                } else {
                                    // A null isOrderPlay is treated the same as 0: every chapter
                                    // can be opened.
                                    if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                        TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                        finish();
                                    } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                        ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                    } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                            GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                        getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                    }
                                }
                            } else {
                                // Refusing the permission closes the whole page instead of just
                                // ignoring the tap.
                                ToastUtils.showShort("请开启文件储存和文件读取权限");
                                finish();
                            }
                        }
                    });
                } else {
                    // Below API 33, onGranted runs the same gate and ccType routing as the
                    // RxPermissions branch above, and onDenied mirrors its refusal path.
                    AndPermission.with(mActivity)
                            .runtime()
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(data -> {
                                // Same order rule as above: null or 0 opens freely, anything else
                                // requires paceStatus 2 on the chapter before.
                                if (courseEntity.getIsOrderPlay() != null) {
                                    if (courseEntity.getIsOrderPlay() == 0) {
                                        if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                            TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                            finish();
                                        } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                            ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                        } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                            getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                        }
                                    } else {
                                        // The first chapter needs no predecessor check, which also
                                        // guards the position - 1 lookup.
                                        if (position == 0) {
                                            if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                                TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                                finish();
                                            } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                                ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                            } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                    GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                                getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                            }
                                        } else {
                                            if (GICourseFragment.this.adapter.getData().get(position - 1).getPaceStatus() == 2) {
                                                if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                                    TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                                    finish();
                                                } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                                    ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                                } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                                        GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                                    getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                                }
                                            } else {
                                                ToastUtils.showShort("必须先观看上一章节");
                                            }
                                        }
                                    }
                                } else {
                                    // No ordering value from the server, so the tapped chapter
                                    // opens without checking earlier progress.
                                    if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 4) {
                                        TaskStep1Fragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position));
                                        finish();
                                    } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 1) {
                                        ContentFragment.show(mActivity, GICourseFragment.this.adapter.getData().get(position), position, 0);
                                    } else if (GICourseFragment.this.adapter.getData().get(position).getCcType() == 2 ||
                                            GICourseFragment.this.adapter.getData().get(position).getCcType() == 3) {
                                        getCcContentData(GICourseFragment.this.adapter.getData().get(position), position);
                                    }
                                }
                            })
                            .onDenied(data -> {
                                ToastUtils.showShort("请开启文件储存和文件读取权限");
                                // The page closes on refusal, as in the API 33 branch.
                                finish();
                            })
                            .start();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Only the course is requested here. The chapter list waits until getCourse succeeds,
        // because getData reads the refreshed courseEntity.
        getCourse();
    }

    /**
     * Requests the course's chapters as one page of up to 100, sending the logged-in user's id as
     * both userId and appUserId. On body code 200 the rows replace the adapter's whole list. A
     * later call after a progress event therefore redraws chapter states such as paceStatus, which
     * the click gate reads.
     */
    private void getData() {
        OkGo.<MyResponse<XfgCourseChapterEntity>>get("https://www.arts-api.example/api/system/app/chapter/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("courseId", courseEntity.getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseChapterEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onSuccess(response);
                        // Success is judged by the code inside the response body, not by the HTTP
                        // status. Any other code shows the server's message and leaves the current
                        // list untouched.
                        if (response.body().getCode() == 200) {
                            GICourseFragment.this.adapter.setNewInstance(response.body().getRows());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseChapterEntity>> response) {
                        super.onError(response);
                        // Prefixing an empty string turns a null exception message into the text
                        // null instead of throwing.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                });
    }

    /**
     * Fetches the full course by the id of the current courseEntity. On success it updates the
     * header, then chains into getData.
     */
    private void getCourse() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.arts-api.example/api/system/app/xfg/course/" + courseEntity.getId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // From here on, every handler and request uses the server copy rather
                            // than the one from the bundle.
                            courseEntity = response.body().getData();
                            ImageLoader.loadImage(getImageLoader(), courseImageRIV, courseEntity.getSmallImg());
                            // paceNum is scaled to a percentage, and intValue truncates it. For
                            // example, a paceNum of 0.456 gives 45.6 and sets the bar to 45.
                            Double jd = courseEntity.getPaceNum() * 100;
                            progressBar.setData(jd.intValue());
                            categoryTV.setText(courseEntity.getCourseLabel());
                            titleTV.setText(courseEntity.getName());
                            contentTV.setText(courseEntity.getArtLabel());
                            content1TV.setText(courseEntity.getKnowLabel());

                            // The chapter list is loaded only after the course itself succeeded.
                            // If getCourse fails, the list stays empty.
                            getData();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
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
    public void onClick(View view) {
        // Back closes the page, the share row fetches the parent course for the share dialog, and
        // the works button opens ZuoPinQiangFragment for this course.
        switch (view.getId()) {
            case R.id.goBackIV:
                finish();
                break;
            case R.id.fenxiangLL:
                getPage();
                break;
            case R.id.zuoPinXiuTV:
                // Concatenating with an empty string passes the course id as a String.
                ZuoPinQiangFragment.show(mActivity, "" + courseEntity.getId());
                break;
        }
    }

    /**
     * Looks up the course by its parentId, not its own id, so the share dialog is built from the
     * parent course. On code 200 it opens SharePageDialog with this fragment as the dialog's
     * callback; otherwise it shows the server's message.
     */
    private void getPage() {
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.arts-api.example/api/system/app/xfg/course/info")
                .params("id", courseEntity.getParentId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            new SharePageDialog(mActivity, R.style.QYSJDialogStyle)
                                    .setmCallback(GICourseFragment.this)
                                    .setmActivity(mActivity)
                                    .setEntity(response.body().getData()).show();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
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
     * Loads up to 100 content items for the chapter by its id. Only the first item decides which
     * page opens: content, a game through getGameInfo, or GameInfo4Fragment directly. The chapter
     * and its list position are carried through to the page that opens.
     */
    private void getCcContentData(XfgCourseChapterEntity entity, int position) {
        OkGo.<MyResponse<XfgCcContentEntity>>get("https://www.arts-api.example/api/system/app/ccContent/list")
                .params("pageNum", 1)
                .params("pageSize", 100)
                .params("ccId", entity.getId())
                .execute(new JsonCallback<MyResponse<XfgCcContentEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCcContentEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // An empty list shows a toast saying the chapter has no content, and
                            // nothing opens.
                            if (response.body().getRows().size() > 0) {
                                List<XfgCcContentEntity> xxx = response.body().getRows();
                                // Type 1 opens ContentFragment at index 0. Type 2 is a game whose
                                // gameType picks the path, and any other type opens nothing.
                                if (xxx.get(0).getType() == 1) {
                                    ContentFragment.show(mActivity, entity, position, 0);
                                } else {
                                    if (xxx.get(0).getType() == 2) {
                                        // gameType 1 needs the game's details from the server
                                        // before a template page can be chosen. gameType 2 goes
                                        // straight to GameInfo4Fragment, passing the game id as a
                                        // String, with no extra request.
                                        if (xxx.get(0).getGameType() == 1) {
                                            getGameInfo(entity, position, xxx.get(0), 0);
                                        } else if (xxx.get(0).getGameType() == 2) {
                                            GameInfo4Fragment.show(mActivity, entity, position,
                                                    xxx.get(0), 0, "" + xxx.get(0).getGameId());
                                        }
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
     * Fetches the game's details by the content item's gameId and opens the fragment matching its
     * templateNo. It passes along the chapter, its position, the content item, the types value (0
     * from every call in this class) and the fetched game data.
     */
    private void getGameInfo(XfgCourseChapterEntity entity, int position, XfgCcContentEntity xxx, int types) {
        OkGo.<MyResponse<XfgGameInfoEntity>>get("https://www.arts-api.example/api/system/app/gameinfo/" + xxx.getGameId())
                .execute(new JsonCallback<MyResponse<XfgGameInfoEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgGameInfoEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Template numbers 1, 2, 3, 5, 6 and 7 each have their own fragment
                            // here. Any other number, including 4, opens nothing on this path.
                            if (response.body().getData().getTemplateNo() == 1) {
                                GameInfo1Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            } else if (response.body().getData().getTemplateNo() == 2) {
                                GameInfo2Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            } else if (response.body().getData().getTemplateNo() == 3) {
                                GameInfo3Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            } else if (response.body().getData().getTemplateNo() == 5) {
                                GameInfo5Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            } else if (response.body().getData().getTemplateNo() == 6) {
                                GameInfo6Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            } else if (response.body().getData().getTemplateNo() == 7) {
                                GameInfo7Fragment.show(mActivity, entity, position,
                                        xxx, types, response.body().getData());
                            }
                        } else {
                            // A non-200 body code shows the server's message and opens no game
                            // page.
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
     * Does not close anything. On a change_course_jindu event it logs the posted id and reruns
     * getCourse, which refreshes the header and, through getData, the chapter list. The id is only
     * logged and never compared with this course's id, so every open instance reloads on any such
     * event.
     */
    @Subscriber(tag = "change_course_jindu")
    public void closeActivity(String cid) {
        KLog.d(cid);
        getCourse();
    }
}
