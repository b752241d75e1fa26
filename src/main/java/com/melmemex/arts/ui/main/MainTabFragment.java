/*
 * Builds a home screen with a horizontal category menu above a container whose child fragment is
 * swapped as menu items are tapped. initData fires four independent requests, and their callbacks
 * can return in any order: the category list, two promotional entries (one posted on the event
 * bus, one shown as a dialog), and the app version list. The category response gets a home entry
 * prepended and shows the home fragment. It then builds the adapter, whose click handler moves the
 * selection flag, scrolls the menu and replaces the child fragment. When a newer forced version is
 * reported, confirming the dialog asks for storage permissions, downloads the APK into the
 * external download folder and installs it. setMenuData uses menuRecycler, so initView must have
 * run before the category response arrives.
 */
package com.melmemex.arts.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.TDevice;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.SysAppVersionEntity;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.ui.adapter.MenuTabAdapter;
import com.melmemex.arts.ui.main.dialog.ActivityDialog;
import com.melmemex.arts.ui.message.MessageFragment;
import com.melmemex.arts.ui.scan.ScanViewActivity;
import com.melmemex.arts.ui.wanzhuanyishu.category.CategoryFragment;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.prisavia.qysjui.utils.QYSJUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts the category menu and the child fragment area; the small overrides below give the base
 * class the layout, turn off its navigation bar and ask it to register this fragment with the
 * event bus.
 */
public class MainTabFragment extends ViewHolderFragment {

    /**
     * Replaced with a new instance each time setMenuData runs; the click handler reaches it
     * through MainTabFragment.this.adapter rather than the lambda parameter.
     */
    private MenuTabAdapter adapter;
    /**
     * The container view whose id updateFragmentView uses as the replace target.
     */
    private FrameLayout mainContainer;
    private RecyclerView menuRecycler;
    private final static int REQUEST_CODE = 101;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        // Returning true is what lets the @Subscriber method scanOK below receive posts tagged
        // "scan_ok".
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mainContainer = findView(R.id.main_container);
        menuRecycler = findView(R.id.menuRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation makes the menu scroll sideways, which is the axis the click
        // handler's scrollToPosition calls move along.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(layoutManager);
        // Both ids are routed to onClick below.
        addOnClickById(R.id.saomaPointIV);
        addOnClickById(R.id.messagePointIV);
    }

    @Override
    protected void initData() {
        // The four requests are started together without waiting on each other; only the menu
        // request touches the child container.
        getMenuData();
        getActivityImage();
        getActivityImageDialog();
        getNewVersion();
    }

    /**
     * Receives the string posted under the "scan_ok" tag and only logs it.
     */
    @Subscriber(tag = "scan_ok")
    public void scanOK(String content) {
        KLog.d(content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saomaPointIV:
                //跳转到扫码
                startActivity(new Intent(mActivity, ScanViewActivity.class));
                break;
            case R.id.messagePointIV:
                //跳转至消息提示
                MessageFragment.show(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * RecyclerView设置数据，并设置点击事件
     *
     * @param entityList 切换菜单数据
     * @param listener   监听
     */
    private void setMenuData(final List<XfgCourseCategoryEntity> entityList, final OnItemClickMenuListener listener) {
        adapter = new MenuTabAdapter(this);
        menuRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Defaults to 0 when no entry is active; the loop records the last active index
                // before clearing every flag, so only the tapped entry is active afterwards.
                int oldPosition = 0;
                //取消所有已点击状态
                for (int i = 0; i < entityList.size(); i++) {
                    if (entityList.get(i).isActivity()) {
                        oldPosition = i;
                    }
                    entityList.get(i).setActivity(false);
                }
                //设置选中
                entityList.get(position).setActivity(true);
                // A full refresh is used because both the previously active item and the new one
                // change appearance.
                MainTabFragment.this.adapter.notifyDataSetChanged();
                //oldPosition < position 向左移动 ，oldPosition > position 向右移动
                if (oldPosition < position) {
                    if (position < entityList.size() - 1) {
                        MainTabFragment.this.menuRecycler.scrollToPosition(position + 1);
                    } else {
                        MainTabFragment.this.menuRecycler.scrollToPosition(position);
                    }
                } else {
                    if (position > 0) {
                        MainTabFragment.this.menuRecycler.scrollToPosition(position - 1);
                    } else {
                        MainTabFragment.this.menuRecycler.scrollToPosition(position);
                    }
                }
                //点击事件
                listener.OnItemClick(MainTabFragment.this.adapter, position);
            }
        });
        // The list is supplied after the click listener is attached; the adapter shows entityList
        // itself, so the flag changes above show up on refresh.
        adapter.setNewInstance(entityList);
    }


    /**
     * 获取首页菜单
     */
    private void getMenuData() {
        // Requests the child categories of parent 1; the body is parsed into a list of category
        // entities.
        OkGo.<MyResponse<List<XfgCourseCategoryEntity>>>get("https://www.artsapp.example/api/system/app/category/courseCategoryList")
                .params("parentId", 1)
                .execute(new JsonCallback<MyResponse<List<XfgCourseCategoryEntity>>>() {

                    @Override
                    public String getFormat() {
                        // Every callback in this file returns this same date-time pattern to
                        // JsonCallback.
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onSuccess(response);
                        // Only code 200 builds the menu; any other code shows the server's message
                        // as a toast.
                        if (response.body().getCode() == 200) {
                            // Prepends a home entry marked active, so index 0 is always home and
                            // each server category shifts up by one position.
                            response.body().getData().add(0, new XfgCourseCategoryEntity("首页", true));
                            //默认显示首页
                            updateFragmentView(new MainHomeTabFragment());
                            setMenuData(response.body().getData(), new OnItemClickMenuListener() {
                                @Override
                                public void OnItemClick(MenuTabAdapter adapter, int position) {

                                    XfgCourseCategoryEntity item = ((XfgCourseCategoryEntity) adapter.getData().get(position));

                                    // The branch is chosen by name, so any category whose name
                                    // equals the home entry's also opens the home fragment.
                                    if (item.getName().equals("首页")) {
                                        updateFragmentView(new MainHomeTabFragment());
                                    } else {
                                        // Every other entry opens a CategoryFragment with the
                                        // tapped entity serialized under "courseCategoryEntity"
                                        // and "isBar" set to false.
                                        CategoryFragment orderListFragment = new CategoryFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("courseCategoryEntity", item);
                                        bundle.putBoolean("isBar", false);
                                        orderListFragment.setArguments(bundle);
                                        updateFragmentView(orderListFragment);
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<List<XfgCourseCategoryEntity>>> response) {
                        super.onError(response);
                        // Concatenating with "" turns a null exception message into the text
                        // "null" instead of passing null to the toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * Replaces whatever child is in the container, tagged "fragment". commitAllowingStateLoss lets
     * this run from a network callback after state is saved, at the cost of the change possibly
     * not being restored.
     */
    private void updateFragmentView(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_container, fragment, "fragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Callback that setMenuData invokes with the adapter and tapped position after updating the
     * selection.
     */
    public interface OnItemClickMenuListener {
        void OnItemClick(MenuTabAdapter adapter, int position);
    }


    /**
     * 获取首页活动入口
     */
    private void getActivityImage() {
        // Fetches the entry for location type 7 and, when data is non-null, posts it under the
        // "show_activity" tag for subscribers elsewhere; the response code is not checked here.
        OkGo.<MyResponse<XfgAppIndexEntity>>get("https://www.artsapp.example/api/system/app/appindex/getRoundAppIndex")
                .params("locationType", "7")
                .execute(new JsonCallback<MyResponse<XfgAppIndexEntity>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<XfgAppIndexEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getData() != null) {
                            EventBus.getDefault().post(response.body().getData(), "show_activity");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<XfgAppIndexEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }


    /**
     * 获取dialog 首页活动入口
     */
    private void getActivityImageDialog() {
        // Fetches the entry for location type 3 and shows it in an ActivityDialog; tapping it
        // hands the entity to Utils.xfgIndexTypeTZ, and this fragment is passed to setmCallback.
        OkGo.<MyResponse<XfgAppIndexEntity>>get("https://www.artsapp.example/api/system/app/appindex/getRoundAppIndex")
                .params("locationType", "3")
                .execute(new JsonCallback<MyResponse<XfgAppIndexEntity>>() {


                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<XfgAppIndexEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getData() != null) {
                            new ActivityDialog(mActivity, R.style.QYSJDialogStyle)
                                    .setEntity(response.body().getData())
                                    .setListener(new ActivityDialog.OnClickListener() {
                                        @Override
                                        public void onClick(ActivityDialog dialog, XfgAppIndexEntity entity) {
                                            Utils.xfgIndexTypeTZ(mActivity, entity);
                                        }
                                    }).setmCallback(MainTabFragment.this).show();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<XfgAppIndexEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * 查询版本更新信息
     */
    private void getNewVersion() {

        // Sent as the JSON body {"appType":"1"}.
        Map<String, String> paramsData = new HashMap<>();
        paramsData.put("appType", "1");
        OkGo.<MyResponse<List<SysAppVersionEntity>>>post("https://www.artsapp.example/api/system/app/appVersion/listNoPage")
                .upJson(new JSONObject(paramsData))
                .execute(new JsonCallback<MyResponse<List<SysAppVersionEntity>>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<List<SysAppVersionEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only the first list element is examined. The dialog appears only
                            // when its versionCode is non-null, greater than the installed code,
                            // and forceUpdate is "Y". Example: installed 12, server 13 with "Y"
                            // shows it; 13 with "N", or 12 with "Y", shows nothing.
                            if (response.body().getData() != null
                                    && response.body().getData().size() > 0
                                    && response.body().getData().get(0).getVersionCode() != null
                                    && response.body().getData().get(0).getVersionCode() > Utils.getVersionCode(mActivity)
                                    && "Y".equals(response.body().getData().get(0).getForceUpdate())) {
                                // The content names the server's versionName; the left button is
                                // given an empty label and onLeftClick does nothing.
                                QYSJDialog dialog = new QYSJDialog.QYSJDialogBuilder(mActivity)
                                        .setContent("最新版本为" + response.body().getData().get(0).getVersionName() + "是否确认更新？")
                                        .setContentParams(16, ContextCompat.getColor(mActivity, R.color.color_101010))
                                        .setTitle("版本更新")
                                        .setTitleParams(16, ContextCompat.getColor(mActivity, R.color.color_101010), Gravity.CENTER, null)
                                        .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                                            @Override
                                            public void onLeftClick(QYSJDialog dialog1) {

                                            }

                                            @Override
                                            public void onRightClick(QYSJDialog dialog1) {
                                                // Storage read and write permissions are requested
                                                // first; only on grant does the download start, with
                                                // a null name so downLoad generates one, and a
                                                // denial does nothing.
                                                AndPermission.with(mActivity)
                                                        .runtime()
                                                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                                                        .onGranted(permissions -> downLoad(null, response.body().getData().get(0).getApkUrl()))
                                                        .onDenied(permissions -> {
                                                        })
                                                        .start();
                                            }
                                        })
                                        .setRightButtonParams("确认更新", 16, ContextCompat.getColor(mActivity, R.color.color_7AA6FF))
                                        .setLeftButtonParams("", 16, ContextCompat.getColor(mActivity, R.color.color_7AA6FF))
                                        .build();
                                // Touching outside cannot dismiss it, so the dialog stays up until
                                // a button handles it.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<List<SysAppVersionEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });

    }

    //apk下载
    private void downLoad(String apkName, String httpUrl) {
        // The wait dialog is shown before any work; onSuccess and onError both hide it.
        showWaitDialog("下载中...");
        // A null or empty name becomes "Between_" plus the current milliseconds plus ".apk";
        // otherwise ".apk" is appended only if missing, so "arts" becomes "arts.apk" and
        // "arts.apk" is unchanged.
        if (TextUtils.isEmpty(apkName)) {
            apkName = "Between_" + System.currentTimeMillis() + ".apk";
        } else {
            if (!apkName.endsWith(".apk")) {
                apkName = apkName + ".apk";
            }
        }

        final String finalFileName = apkName;
        // Ends with a separator so filePath + finalFileName forms the full path, for example
        // <external storage>/download/arts.apk.
        String filePath = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

        File fileDir = new File(filePath);

        // Creates the folder and any missing parents before FileCallback writes into it.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // FileCallback saves the response body under filePath with finalFileName.
        OkGo.<File>get(httpUrl)
                .execute(new FileCallback(filePath, finalFileName) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        //下载成功，进行其他操作
                        String path = filePath + finalFileName;
                        hideWaitDialog();
                        installApk(path);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // Only defers to the base class; no progress is shown while the wait
                        // dialog is up.
                        super.uploadProgress(progress);
                        //上传进度回调,可以显示进度条
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        //下载失败，进行失败操作
                        ToastUtils.showShort("下载失败");
                        hideWaitDialog();
                        super.onError(response);
                    }

                });


    }


    //安装apk

    public void installApk(String path) {
        // A missing file returns silently, so no install prompt appears.
        File apkFile = new File(path);
        if (!apkFile.exists()) {
            return;
        }
        // Hands the file and the app's package string to TDevice.installAPK.
        TDevice.installAPK(mActivity, apkFile, "com.melmemex.arts");
    }


    /**
     * Builds a dialog body into contentView and returns that same view. It adds a 40dp title strip
     * with 20dp side margins, a content text with 20dp margins on all sides, and a 50dp bottom row
     * holding one confirm button.
     */
    public View onCreateContentView(QYSJDialog dialog, LinearLayout contentView, Context context, String apkUrl, String content, String title) {

        TextView titleTV = new TextView(context);
        contentView.addView(titleTV);
        titleTV.setText(title);
        titleTV.setTextSize(16);
        titleTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_101010));
        titleTV.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.dialog_title_top_bg));
        titleTV.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                QYSJUtils.dip2px(context, 40));
        titleParam.leftMargin = QYSJUtils.dip2px(context, 20);
        titleParam.rightMargin = QYSJUtils.dip2px(context, 20);
        titleTV.setLayoutParams(titleParam);


        TextView contentTV = new TextView(context);
        contentView.addView(contentTV);
        contentTV.setText(content);
        contentTV.setTextSize(16);
        contentTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_101010));
        LinearLayout.LayoutParams tipsParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsParam.leftMargin = QYSJUtils.dip2px(context, 20);
        tipsParam.rightMargin = QYSJUtils.dip2px(context, 20);
        tipsParam.topMargin = QYSJUtils.dip2px(context, 20);
        tipsParam.bottomMargin = QYSJUtils.dip2px(context, 20);
        contentTV.setLayoutParams(tipsParam);

        LinearLayout bottomRL = new LinearLayout(context);
        contentView.addView(bottomRL);
        bottomRL.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(context, 50));
        bottomRL.setLayoutParams(bottomParam);

        TextView rightTV = new TextView(context);
        rightTV.setText("确认更新");
        rightTV.setTextSize(16);
        rightTV.setTextColor(ContextCompat.getColor(mActivity, R.color.color_7AA6FF));
        rightTV.setGravity(Gravity.CENTER);
        bottomRL.addView(rightTV);
        // Zero width with weight 1 makes the single button fill the row; -1 is MATCH_PARENT for
        // its height.
        LinearLayout.LayoutParams rightTVParam = new LinearLayout.LayoutParams(
                0,
                -1,
                1);
        rightTV.setLayoutParams(rightTVParam);

        // Same path as the version dialog's right button: request storage permissions, then
        // download the given apkUrl under a generated name.
        rightTV.setOnClickListener(new com.prisavia.qysjui.utils.Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                AndPermission.with(mActivity)
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .onGranted(permissions -> downLoad(null, apkUrl))
                        .onDenied(permissions -> {
                        })
                        .start();
            }
        });
        return contentView;

    }

}
