/*
 * Collects a name and a contact number and posts them, with the course id and the apply type from
 * the bundle, as an application for that course. show() packs id and type, onBundler reads them
 * back, and the submit button checks both fields before sending the request behind a wait dialog.
 * On code 200 the screen closes with a toast; any other result keeps it open with a message.
 */
package com.melmemex.arts.ui.zhibo.xfgUserCourseapply;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.instance.AccountManage;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Application for access to a course that needs authorization (opened from LoBoInfoFragment).
 * type is the caller's applyType: 1 from course training / kindergarten, 2 from a partner brand.
 */
public class CourseApplyFragment extends ViewHolderFragment {

    private EditText userNameET;
    private EditText userMobileET;
    private String id;
    /**
     * Sent unchanged as applyType in the request body.
     */
    private int type;

    public static void show(Context context, String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, CourseApplyFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            id = bundle.getString("id");
            // getInt with default 0, so a missing type becomes 0, not an error.
            type = bundle.getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_course_apply;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("申请授权");
        userNameET = findView(R.id.userNameET);
        userMobileET = findView(R.id.userMobileET);
        addOnClickById(R.id.submitTV);
    }

    /**
     * Nothing to load: the form starts empty.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitTV:
                submit();
                break;
        }
    }

    private void submit() {
        // Checks only that some text is present; each failing field shows its own toast and stops
        // before the request.
        if (userNameET.getText().length() <= 0) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (userMobileET.getText().length() <= 0) {
            ToastUtils.showShort("请输入联系方式");
            return;
        }
        // Dismissed in both onSuccess and onError.
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        // getUserInfo returns null when nobody is signed in, so a signed-in user is required here.
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        // courseId is sent as the string received from show(), not converted to a number.
        map.put("courseId", id);
        map.put("applyType", type);
        map.put("userName", userNameET.getText().toString());
        map.put("userMobile", userMobileET.getText().toString());
        OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/system/app/xfgUserCourseapply/save")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        if (response.body().getCode() == 200) {
                            ToastUtils.showShort("申请成功，请等待审核");
                            // Closing only on success lets the user correct the form and resend
                            // after a rejection.
                            finish();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // The "" + prefix keeps a null exception message printable as "null".
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern given to JsonCallback for this response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }
}
