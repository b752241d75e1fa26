/*
 * Runs the settings screen: initView wires the tappable rows, initData shows the stored account,
 * and onClick sends each tap to another screen, a browser page, logout, WEIXIN binding or a
 * version check. Binding takes one of two paths that both end in updateUserInfo, which PUTs the
 * user id with a third key and reloads account data on success. The "loginStart" event path first
 * exchanges a code via getUID and checks the key via getFlagThirdKy. The version check asks the
 * server for app versions, compares the first entry's versionCode with the installed one, and on
 * confirmation downloads the APK with OkGo and hands it to the installer.
 */
package com.melmemex.arts.ui.my.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.melmemex.arts.AppContext;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.TDevice;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.entity.SysAppVersionEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.my.fankui.FanKuiFragment;
import com.melmemex.arts.ui.my.unRegister.UnRegisterFragment;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * describe：设置界面
 */
public class SettingFragment extends ViewHolderFragment {

    /**
     * Both views are looked up in initView; initData dereferences updatePhoneTV, so it must not
     * run before initView has assigned it.
     */
    private TextView versionTV,updatePhoneTV;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        addOnClickById(R.id.updatePhoneTV);
        addOnClickById(R.id.versionTV);
        addOnClickById(R.id.logoutTV);
        addOnClickById(R.id.zhucexieyiTV);
        addOnClickById(R.id.yinsixieyiTV);
        addOnClickById(R.id.guizeTV);
        addOnClickById(R.id.updateWeChatTV);
        addOnClickById(R.id.fankuiTV);
        addOnClickById(R.id.zhuxiaoTV);
        versionTV = findTextView(R.id.versionTV);
        updatePhoneTV = findTextView(R.id.updatePhoneTV);
        canBack();
        setTitle("设置");
        // versionTV shows the text from Utils.getCode, while getNewVersion compares against
        // Utils.getVersionCode instead.
        versionTV.setText(Utils.getCode(mActivity));
    }

    /**
     * Returning true opts this fragment into event bus registration, which is what lets scanOK
     * receive "loginStart" posts.
     */
    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    /**
     * Opens the screen through ReflexFragmentActivity with an empty Bundle; the fragment reads no
     * arguments.
     */
    public static void show(Context c) {
        Bundle b = new Bundle();
        ReflexFragmentActivity.show(c, SettingFragment.class, b);
    }

    @Override
    protected void initData() {
        // Reads the account straight off the cached user info, so getUserInfo() must be non-null
        // whenever this screen opens.
        updatePhoneTV.setText(AccountManage.getInstance().getUserInfo().getAccount());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fankuiTV:
                //意见反馈
                FanKuiFragment.show(mActivity);
                break;
            case R.id.guizeTV:
                //未成年个人信息处理规则
                BrowserFragment.show(mActivity,"未成年人个人信息处理规则","message.html?id=under_age_privacy&type=5");
                break;
            case R.id.logoutTV:
                //退出登录
                AccountManage.getInstance().logout();
                // Logout runs before restart so the account state is cleared first.
                AppContext.getInstance().restart();
                break;
            case R.id.updatePhoneTV:
                UpdatePhoneFragment.show(mActivity);
                break;
            case R.id.updateWeChatTV:
                // A thirdKey that is non-null and non-empty counts as already bound; the null test
                // runs first so length() is never called on null, and an empty string falls
                // through to binding.
                if (AccountManage.getInstance().getUserInfo().getThirdKey() != null && AccountManage.getInstance().getUserInfo().getThirdKey().length() > 0){
                    ToastUtils.showShort("微信已绑定");
                } else {
                    // Fetches platform info for WEIXIN through UMShareAPI; only onComplete acts,
                    // passing the returned "uid" straight to updateUserInfo without the
                    // getFlagThirdKy check, while errors and cancels are silently ignored.
                    UMShareAPI.get(mActivity).getPlatformInfo(mActivity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                            updateUserInfo(map.get("uid"));
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                        }
                    });
                }
                break;
            case R.id.versionTV:
                //检查更新
                getNewVersion();
                break;
            case R.id.yinsixieyiTV:
                //隐私协议
                BrowserFragment.show(mActivity,"隐私协议","message.html?id=privacy_agree&type=3");
                break;
            case R.id.zhucexieyiTV:
                //注册协议
                BrowserFragment.show(mActivity,"注册协议","message.html?id=register_privacy&type=4");
                break;
            case R.id.zhuxiaoTV:
                //注销
                UnRegisterFragment.show(mActivity);
                break;
            default:
                break;
        }
    }

    /**
     * Entry for the event-bus binding path: the posted string is a code handed to getUID, which
     * leads to getFlagThirdKy and then updateUserInfo, each step continuing only on a 200 code.
     */
    @Subscriber(tag = "loginStart")
    public void scanOK(String ok){
        getUID(ok);
    }

    /**
     * GETs the unbind endpoint with the user id as a long and, on a 200 code, reloads account data
     * via getUserInfoData; other codes and errors produce no message.
     */
    private void unBand(){
        OkGo.<MyResponse<String>>get("https://www.api-host.example/api/system/xfg/user/unBindWechat")
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200){
                            ToastUtils.showShort("操作成功");
                            AccountManage.getInstance().getUserInfoData();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                    }

                    // Each callback in this class returns the same date pattern to JsonCallback
                    // through getFormat.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Exchanges the code for a response whose data string is then used as the third key; a non-200
     * code ends the chain with no feedback.
     */
    private void getUID(String code) {
        OkGo.<MyResponse<String>>get("https://www.api-host.example/api/system/app/xfg/user/wechatCodeAccessToken")
                .params("code", code)
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200){
                            getFlagThirdKy(response.body().getData());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Checks the third key with the server before binding: code 200 proceeds to updateUserInfo
     * with the same uid, any other code shows the server's msg and stops.
     */
    private void getFlagThirdKy(String uid) {
        OkGo.<MyResponse<String>>get("https://www.api-host.example/api/system/app/xfg/user/getInfoByThirdKey")
                .params("thirdKey", uid)
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200){
                            updateUserInfo(uid);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Builds the JSON body {id, thirdKey} and PUTs it to the user endpoint; the server msg is
     * shown whatever the code, and only 200 triggers getUserInfoData to refresh the cached user.
     */
    private void updateUserInfo(String uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", AccountManage.getInstance().getUserInfo().getId());
        map.put("thirdKey", uid);
        OkGo.<MyResponse<String>>put("https://www.api-host.example/api/system/app/xfg/user")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        ToastUtils.showShort(response.body().getMsg());
                        if (response.body().getCode() == 200){
                            AccountManage.getInstance().getUserInfoData();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        // Concatenating with "" turns a null exception message into the text
                        // "null" rather than passing null to the toast.
                        ToastUtils.showShort(""+response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Posts appType "1" to list versions and looks only at element 0 of the result, so the
     * server's ordering decides which version is compared.
     */
    private void getNewVersion(){
        Map<String,Object> map = new HashMap<>();
        map.put("appType","1");
        OkGo.<MyResponse<List<SysAppVersionEntity>>>post("https://www.api-host.example/api/system/app/appVersion/listNoPage")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<List<SysAppVersionEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<SysAppVersionEntity>>> response) {
                        super.onSuccess(response);
                        if(response.body().getCode()==200){
                            // A null or empty list ends silently with no toast. Otherwise, if
                            // entry 0 has versionCode 12 and the installed app reports 11, the
                            // update dialog opens; 11, anything lower, or a null versionCode gives
                            // the already-latest toast.
                            if(response.body().getData()==null||response.body().getData().size()<=0){
                                //没数据
                            }else{
                                //有数据，判断最新的版本是否大于当前版本
                                if(response.body().getData().get(0).getVersionCode()!=null&&response.body().getData().get(0).getVersionCode()>Utils.getVersionCode(mActivity)){
                                    //有新版本
                                    new QYSJDialog.QYSJDialogBuilder(mActivity)
                                            .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                                                // Confirm requests both storage permissions and,
                                                // only once granted, downloads entry 0's apkUrl with
                                                // a null file name so downLoad generates one; the
                                                // dialog is dismissed right away rather than after
                                                // the permission result, and a denial does nothing.
                                                @Override
                                                public void onLeftClick(QYSJDialog qysjDialog) {
                                                    AndPermission.with(mActivity)
                                                            .runtime()
                                                            .permission("android.permission.WRITE_EXTERNAL_STORAGE",
                                                                    "android.permission.READ_EXTERNAL_STORAGE")
                                                            .onGranted(data -> downLoad(null,response.body().getData().get(0).getApkUrl()))
                                                            .onDenied(data -> {
                                                            }).start();
                                                    qysjDialog.dismiss();
                                                }

                                                @Override
                                                public void onRightClick(QYSJDialog qysjDialog) {
                                                    qysjDialog.dismiss();
                                                }
                                            }).setContent("最新版本为"+response.body().getData().get(0).getVersionName()
                                            +"是否确认更新？")
                                            .setContentParams(16, ContextCompat.getColor(mActivity,R.color.color_101010))
                                            .setTitle("版本更新")
                                            .setTitleParams(16,ContextCompat.getColor(mActivity,R.color.color_101010), Gravity.CENTER,null)
                                            .setButtonParams("确认更新","取消",16,ContextCompat.getColor(mActivity,R.color.color_7AA6FF)).build().show();
                                }else{
                                    ToastUtils.showShort("当前已是最新版本");
                                }
                            }
                        }else{
                            // Non-200 codes show the server's msg instead of any version result.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<SysAppVersionEntity>>> response) {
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
     * Shows a wait dialog, picks a file name, makes sure the download folder exists, then streams
     * the file there with OkGo's FileCallback. Name examples: null or "" gives "Between_<current
     * millis>.apk", "arts" gives "arts.apk", and "arts.apk" stays as it is.
     */
    private void downLoad(String fileName,String url) {
        showWaitDialog("下载中...");
        final String name;
        if (TextUtils.isEmpty(fileName))
            name = "Between_" + System.currentTimeMillis() + ".apk";
        else if (!fileName.endsWith(".apk"))
            name = fileName + ".apk";
        else
            name = fileName;
        // The path ends with a separator, so path + name in onSuccess is the same full path the
        // FileCallback was given to write to.
        final String path = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        // 下载方法
        File file = new File(path);
        // The mkdirs result is ignored; the folder is created only when it is missing.
        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        OkGo.<File>get(url)//
                .execute(new FileCallback(path, name) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        // Hides the wait dialog before starting installation of the saved file.
                        String fileString = path + name;
                        hideWaitDialog();
                        installApk(fileString);
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        super.uploadProgress(progress);
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Hiding the wait dialog here as well keeps a failed download from leaving
                        // it on screen.
                        ToastUtils.showShort("下载失败");
                        hideWaitDialog();
                        super.onError(response);
                    }
                });
    }

    /**
     * Returns quietly if the file is missing; otherwise TDevice.installAPK gets the activity, the
     * file and the package name string.
     */
    public void installApk(String filePath) {
        File apkFile = new File(filePath);
        if (!apkFile.exists()) {
            return;
        }
        TDevice.installAPK(mActivity, apkFile, "com.melmemex.arts");
    }
}
