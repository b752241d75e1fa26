/*
 * Shows the detail screen for one course. show starts it with an id, a type and an applyType, and
 * onBundler reads them back. initData picks the source from type. Type 0 loads an
 * XfgVideotapeCourseEntity into entity and lists its chapters with mAdapter. Type 1 loads an
 * XfgCourseEntity into courseEntity, uses courseAdapter, and adds a share icon and an
 * authorization gate. Each response fills the header and then shows either a single play button or
 * a chapter list, while setVisibility switches between the detail image and the chapter list. Play
 * taps open VideoFragment with a chapter's video URL, or call dialogShouQuan when the course has
 * isAuth 1 and payStatus 0.
 */
package com.melmemex.arts.ui.zhibo.info;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgVideotapeCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.main.dialog.SharePageDialog;
import com.melmemex.arts.ui.zhibo.adapter.LuBoInfoItemAdapter;
import com.melmemex.arts.ui.zhibo.adapter.LuBoInfoItemCourseAdapter;
import com.melmemex.arts.ui.zhibo.xfgUserCourseapply.CourseApplyFragment;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;

public class LoBoInfoFragment extends ViewHolderFragment {
    private RoundedImageView imageRIV;
    private AppCompatImageView startVideoAIV;
    private TextView titleTV;
    private TextView contentTV;
    private TextView numTV;
    /**
     * Course id from the arguments. getDatas appends it to the request path, and getDataCourse
     * sends it as the id parameter.
     */
    private String id;
    private AppCompatImageView contentImageRIV;
    private TextView dagangTV;
    private TextView kcxqTV;
    private RecyclerView recycler;
    private LinearLayout dagangLL;
    private LuBoInfoItemAdapter mAdapter;
    /**
     * Set by a successful getDatas response and null until then. The type 0 branches of onClick
     * read it.
     */
    private XfgVideotapeCourseEntity entity;
    /**
     * Selects the loader, the adapter and the entity the screen uses. Only 0 and 1 load anything.
     */
    private int type;
    private TextView guankanTV;
    /**
     * Set by a successful getDataCourse response. The course adapter's click handler, the type 1
     * branches of onClick, the share action and dialogShouQuan all read it.
     */
    private XfgCourseEntity courseEntity;
    private LuBoInfoItemCourseAdapter courseAdapter;
    /**
     * Passed on unchanged to CourseApplyFragment when the user asks for authorization.
     */
    private int applyType;

    /**
     * type =0 :  录播课程
     * type =1:  课程（需授权）
     */
    public static void show(Context context, String id, int type, int applyType) {
        // The keys used here must match the ones onBundler reads. ReflexFragmentActivity.show then
        // hosts this fragment with the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        bundle.putInt("applyType", applyType);
        ReflexFragmentActivity.show(context, LoBoInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            id = bundle.getString("id");
            // A missing type or applyType defaults to 0, so a bundle that carries only an id opens
            // the type 0 screen.
            type = bundle.getInt("type", 0);
            applyType = bundle.getInt("applyType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        imageRIV = findView(R.id.imageRIV);
        startVideoAIV = findView(R.id.startVideoAIV);
        titleTV = findView(R.id.titleTV);
        contentTV = findView(R.id.contentTV);
        numTV = findView(R.id.numTV);
        dagangTV = findView(R.id.dagangTV);
        kcxqTV = findView(R.id.kcxqTV);
        guankanTV = findView(R.id.guankanTV);
        contentImageRIV = findView(R.id.contentImageRIV);
        dagangLL = findView(R.id.dagangLL);
        recycler = findView(R.id.recycler);
        // mAdapter is created here, but it is attached to recycler only when a type 0 response has
        // more than one chapter.
        mAdapter = new LuBoInfoItemAdapter();
        addOnClickById(R.id.dagangTV);
        addOnClickById(R.id.kcxqTV);
        addOnClickById(R.id.startVideoAIV);
        addOnClickById(R.id.guankanTV);
        // When AccountManage reports the phone type "pad", the header image gets a fixed height of
        // twice the pixel value ImageUtils.dip2px returns for 280. On other devices the height
        // from the layout stays.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageRIV.getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams.height = ImageUtils.dip2px(getContext(), 280) * 2;
            imageRIV.setLayoutParams(layoutParams);
        }
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.main_yl));
        // The adapter limits child clicks to startVideoAIV, so each tap plays that row's video
        // with no authorization check.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                VideoFragment.show(mActivity, mAdapter.getData().get(position).getVideoUrl());
            }
        });

        courseAdapter = new LuBoInfoItemCourseAdapter();
        courseAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // With isAuth 1 and payStatus 0, every chapter tap opens the authorization dialog
                // instead of playing. A null isAuth, or any other combination, plays the row's
                // video directly.
                if (courseEntity.getIsAuth() != null && courseEntity.getIsAuth() == 1 && courseEntity.getPayStatus() == 0) {
                    dialogShouQuan();
                    return;
                }
                VideoFragment.show(mActivity, courseAdapter.getData().get(position).getVideoUrl());
            }
        });
    }


    @Override
    protected void initData() {
        // Any type other than 0 or 1 starts no request and leaves the screen without data.
        if (type == 0) {
            getDatas();
        } else if (type == 1) {
            getDataCourse();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dagangTV:
                setVisibility(false);
                break;
            case R.id.kcxqTV:
                // The detail tab is refused while nothing is loaded or while the course has at
                // most one chapter. In the one-chapter case the loader has already shown the
                // detail view. For other type values the check is skipped and the tab switches.
                if (type == 0) {
                    if (entity == null || entity.getChapterList().size() <= 1) return;
                } else if (type == 1) {
                    if (courseEntity == null || courseEntity.getChapterList().size() <= 1) return;
                }
                setVisibility(true);
                break;
            case R.id.startVideoAIV:
                if (type == 0) {
                    // With at most one chapter the play button starts chapter 0. An empty list
                    // shows a toast instead.
                    if (entity.getChapterList().size() == 0) {
                        ToastUtils.showShort("当前课程没有视频");
                        return;
                    }
                    VideoFragment.show(mActivity, entity.getChapterList().get(0).getVideoUrl());
                } else if (type == 1) {
                    if (courseEntity.getChapterList().size() == 0) {
                        ToastUtils.showShort("当前课程没有视频");
                        return;
                    }
                    // The authorization check runs after the empty-list check, so a course with no
                    // chapters shows the toast even when it is not authorized.
                    if (courseEntity.getIsAuth() != null && courseEntity.getIsAuth() == 1 && courseEntity.getPayStatus() == 0) {
                        dialogShouQuan();
                        return;
                    }
                    VideoFragment.show(mActivity, courseEntity.getChapterList().get(0).getVideoUrl());
                }
                break;
            case R.id.guankanTV:
                if (type == 0) {
                    if (entity.getChapterList().size() == 0) {
                        ToastUtils.showShort("当前课程没有视频");
                        return;
                    }
                    VideoFragment.show(mActivity, entity.getChapterList().get(0).getVideoUrl());
                } else if (type == 1) {
                    // For type 1 this button always opens the authorization dialog. getDataCourse
                    // makes it visible only when isAuth is 1 and payStatus is 0.
                    dialogShouQuan();
                }
                break;
            case R.id.navRightIV:
                // A share tap before courseEntity has loaded does nothing. The dialog gets this
                // fragment as its callback and the loaded course as its entity.
                if (courseEntity == null) {
                    break;
                }
                new SharePageDialog(mActivity, R.style.QYSJDialogStyle).setmCallback(this).setmActivity(mActivity).setEntity(courseEntity).show();
                break;
        }
    }

    private void getDataCourse() {
        // Only the type 1 path sets the right header image, and the share case in onClick reads
        // only courseEntity.
        setRightImage(R.mipmap.fenxiang);
        // Both onSuccess and onError hide this wait dialog, so each way the request can end
        // dismisses it.
        showWaitDialog();
        // Sends the course id, plus the logged-in user's id under both appUserId and userId.
        // AccountManage must already hold user info when this runs.
        OkGo.<MyResponse<XfgCourseEntity>>get("https://www.arts-course.example/api/system/app/xfg/course/info")
                .params("id",id)
                .params("appUserId",AccountManage.getInstance().getUserInfo().getId())
                .params("userId",AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A code other than 200 shows the server's message as a toast and leaves
                        // courseEntity unset.
                        if (response.body().getCode() == 200) {
                            courseEntity = response.body().getData();
                            // guankanTV is visible only when isAuth is 1 and payStatus is 0. A
                            // null isAuth, or any other combination, hides it.
                            if (courseEntity.getIsAuth() != null && courseEntity.getIsAuth() == 1) {
                                if (courseEntity.getPayStatus() == 0){//未授权
                                    guankanTV.setVisibility(View.VISIBLE);
                                }else{
                                    guankanTV.setVisibility(View.GONE);
                                }
                            } else {
                                guankanTV.setVisibility(View.GONE);
                            }
                            // The header is filled before the chapter check, so it is set even
                            // when the screen then closes because the chapter list is null.
                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, response.body().getData().getCpContent());
                            ImageLoader.loadImage(getImageLoader(), imageRIV, response.body().getData().getImg());
                            titleTV.setText(response.body().getData().getName());
                            contentTV.setText(response.body().getData().getTitle());
                            numTV.setText(courseEntity.getPlayNum() == null ? "0" : "" + courseEntity.getPlayNum());
                            // A null chapter list shows a toast and closes the screen. An empty
                            // list falls through to the single-chapter branch below.
                            if (courseEntity.getChapterList() == null) {
                                ToastUtils.showShort("当前课程没有章节");
                                finish();
                                return;
                            }
                            // At most one chapter shows the play button, hides the chapter tab and
                            // opens the detail tab. With more, courseAdapter is bound to the list
                            // and the chapter tab opens; for example, three chapters give three
                            // rows, each with its own play icon.
                            if (courseEntity.getChapterList().size() <= 1) { //视频的列表没有
                                startVideoAIV.setVisibility(View.VISIBLE);
                                dagangTV.setVisibility(View.GONE);
                                setVisibility(true);
                            } else {
                                startVideoAIV.setVisibility(View.GONE);
                                dagangTV.setVisibility(View.VISIBLE);
                                // The layout manager and the adapter are set here, not in
                                // initView, because the adapter the shared recycler gets depends
                                // on type.
                                recycler.setLayoutManager(new LinearLayoutManager(mActivity));
                                recycler.setAdapter(courseAdapter);
                                courseAdapter.setNewInstance(courseEntity.getChapterList());
                                setVisibility(false);
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The toast shows the exception's message. The "" + makes a null message
                        // appear as the text "null".
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        // Date-time pattern this callback supplies to JsonCallback. getDatas
                        // supplies the same pattern.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Both buttons close this screen. The left one just finishes. The right one first opens
     * CourseApplyFragment with courseEntity's id as a String and with applyType.
     */
    private void dialogShouQuan() {
        QYSJDialog qysjDialog = new QYSJDialog.QYSJDialogBuilder(mActivity).setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
            @Override
            public void onLeftClick(QYSJDialog qysjDialog) {
                finish();
                qysjDialog.dismiss();
            }

            @Override
            public void onRightClick(QYSJDialog qysjDialog) {
                CourseApplyFragment.show(mActivity,courseEntity.getId()+"",applyType);
                finish();
                qysjDialog.dismiss();
            }
        }).setContent("当前课程未申请授权！").setContentParams(16f, ContextCompat.getColor(mActivity, R.color.color_101010))
                .setTitle("提示").setTitleParams(16f, ContextCompat.getColor(mActivity, R.color.color_101010), Gravity.CENTER, null).setButtonParams("取消", "申请授权", 16f, ContextCompat.getColor(mActivity, R.color.color_7AA6FF)).build();
        qysjDialog.show();
    }

    private void getDatas() {
        showWaitDialog();
        // The id is appended to the path, and no user parameters are sent on this path.
        OkGo.<MyResponse<XfgVideotapeCourseEntity>>get("https://www.arts-course.example/api/course/app/videotapecourse/" + id)
                .execute(new JsonCallback<MyResponse<XfgVideotapeCourseEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // A code other than 200 shows the server's message as a toast and leaves
                        // entity unset.
                        if (response.body().getCode() == 200) {
                            entity = response.body().getData();
                            // No authorization state is read on this path, so guankanTV keeps its
                            // layout visibility, and onClick plays the first chapter when it is
                            // tapped.
                            ImageLoader.loadImage(getImageLoader(), imageRIV, entity.getCourseImg());
                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseDesc());
                            titleTV.setText(entity.getCourseName());
                            contentTV.setText(entity.getTitle());
                            numTV.setText(entity.getPlayNum() == null ? "0" : "" + entity.getPlayNum());
                            // A null chapter list shows a toast and closes the screen. An empty
                            // list falls through to the single-chapter branch below.
                            if (entity.getChapterList() == null) {
                                ToastUtils.showShort("当前课程没有章节");
                                finish();
                                return;
                            }
                            // The same split as the type 1 path: at most one chapter opens the
                            // detail tab, and more chapters fill mAdapter and open the chapter
                            // tab.
                            if (entity.getChapterList().size() <= 1) { //视频的列表没有
                                startVideoAIV.setVisibility(View.VISIBLE);
                                dagangTV.setVisibility(View.GONE);
                                setVisibility(true);
                            } else {
                                startVideoAIV.setVisibility(View.GONE);
                                dagangTV.setVisibility(View.VISIBLE);
                                recycler.setLayoutManager(new LinearLayoutManager(mActivity));
                                // Binds mAdapter, whose row taps play the video without the
                                // authorization check that courseAdapter makes.
                                recycler.setAdapter(mAdapter);
                                mAdapter.setNewInstance(entity.getChapterList());
                                setVisibility(false);
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgVideotapeCourseEntity>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The toast shows the exception's message. The "" + makes a null message
                        // appear as the text "null".
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * true selects the detail tab: kcxqTV gets the main_yl underline and color, contentImageRIV
     * shows and dagangLL hides. false does the reverse. Both tab views are restyled on every call,
     * so exactly one looks selected.
     */
    private void setVisibility(boolean t) {
        if (t) {
            kcxqTV.setBackgroundResource(R.drawable.border_main_yl_bottom);
            dagangTV.setBackgroundResource(R.drawable.border_969696_bottom);
            kcxqTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
            dagangTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_969696));
            contentImageRIV.setVisibility(View.VISIBLE);
            dagangLL.setVisibility(View.GONE);
        } else {
            dagangTV.setBackgroundResource(R.drawable.border_main_yl_bottom);
            kcxqTV.setBackgroundResource(R.drawable.border_969696_bottom);
            dagangTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
            kcxqTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_969696));
            contentImageRIV.setVisibility(View.GONE);
            dagangLL.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutResID() {
        // initView's findView calls look up their ids in this layout.
        return R.layout.fragment_lobo_page_info;
    }
}
