/*
 * Shows one activity's details and registers the current user for it. show puts the activity id in
 * the bundle, onBundler reads it back, initView binds the form fields and the submit button, and
 * initData fetches the activity by that id into entity. onClick acts on a submit tap only once
 * entity is loaded. A free activity goes to submit, which checks the form and posts the
 * registration, while a paid one copies the form into entity and hands it to PayFragment. Both
 * paths check the same five fields in the same order.
 */
package com.melmemex.arts.ui.activity.info;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgActivityEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.pay.PayFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityInfoFragment extends ViewHolderFragment {
    /**
     * Activity loaded by initData. Before it is passed to PayFragment, it also receives the form's
     * address, name and mobile.
     */
    private XfgActivityEntity entity;

    /**
     * Activity id read from the bundle and appended to the detail request path.
     */
    private String id;

    private AppCompatImageView contentImageRIV;

    private TextView submitTV;
    private EditText provinceCodeET;
    private EditText cityCodeET;
    private EditText districtCodeET;
    private EditText userNameET;
    private EditText userMobileET;
    private EditText registerMessageET;

    /**
     * Passes the id as a string under the same key that onBundler reads.
     */
    public static void show(Context activity, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(activity, ActivityInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundler) {
        // An exception while reading is printed and swallowed, leaving id unset.
        try {
            id = bundler.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("活动详情");

        this.submitTV = findView(R.id.submitTV);

        this.contentImageRIV = findView(R.id.contentImageRIV);


        this.provinceCodeET = findView(R.id.provinceCodeET);
        this.cityCodeET = findView(R.id.cityCodeET);
        this.districtCodeET = findView(R.id.districtCodeET);
        this.userNameET = findView(R.id.userNameET);
        this.userMobileET = findView(R.id.userMobileET);
        this.registerMessageET = findView(R.id.registerMessageET);

        // Only the submit button is registered, so onClick handles just that one id.
        addOnClickById(R.id.submitTV);
    }

    @Override
    protected void initData() {
        showWaitDialog();
        // The bundle id is appended to the path; this request sends no user parameter.
        OkGo.<MyResponse<XfgActivityEntity>>get("https://www.arts-app.example/api/course/app/xfg/activity/" + id)
                .execute(new JsonCallback<MyResponse<XfgActivityEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgActivityEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // entity is set only on a 200 reply; until then, or after a failed
                            // load, onClick ignores the submit tap.
                            entity = response.body().getData();
                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getActImg());
                            // Zero and negative prices both show the 0 label and both take the
                            // free path in onClick; a price of 50 shows a label with 50 as the
                            // fee.
                            if (entity.getActPrice() <= 0) {
                                submitTV.setText("支付0元报名");
                            } else {
                                submitTV.setText("支付" + entity.getActPrice() + "元报名费");
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // The dialog is hidden after both 200 and non-200 replies; onError hides
                        // it when the request fails.
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgActivityEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        hideWaitDialog();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submitTV) {
            if (entity == null) {
                return;
            }
            // This is the same price test used for the button label, so the label shows which path
            // a tap takes.
            if (entity.getActPrice() <= 0) {
                submit();
            } else {
                //付费
                if (provinceCodeET.getText() == null || provinceCodeET.getText().length() <= 0) {
                    ToastUtils.showShort("请输入省");
                    return;
                }
                if (cityCodeET.getText() == null || cityCodeET.getText().length() <= 0) {
                    ToastUtils.showShort("请输入市");
                    return;
                }
                if (districtCodeET.getText() == null || districtCodeET.getText().length() <= 0) {
                    ToastUtils.showShort("请输入区");
                    return;
                }
                if (userNameET.getText() == null || userNameET.getText().length() <= 0) {
                    ToastUtils.showShort("请输入姓名");
                    return;
                }
                if (userMobileET.getText() == null || userMobileET.getText().length() <= 0) {
                    ToastUtils.showShort("请输入联系方式");
                    return;
                }
                // All five fields are non-empty at this point; text of only spaces counts as
                // filled, since only the length is checked. The values are stored in entity
                // because PayFragment receives only entity and the argument 2.
                entity.setProvinceCode(provinceCodeET.getText().toString());
                entity.setCityCode(cityCodeET.getText().toString());
                entity.setDistrictCode(districtCodeET.getText().toString());
                entity.setUserMobile(userMobileET.getText().toString());
                entity.setUserName(userNameET.getText().toString());
                PayFragment.show(mActivity, entity, 2);
            }
        }

    }

    /**
     * Checks province, city, district, name and mobile in that order and stops with a toast at the
     * first field whose text is null or empty; the registration is posted only when all five pass.
     */
    private void submit() {
        if (provinceCodeET.getText() == null || provinceCodeET.getText().length() <= 0) {
            ToastUtils.showShort("请输入省");
            return;
        }
        if (cityCodeET.getText() == null || cityCodeET.getText().length() <= 0) {
            ToastUtils.showShort("请输入市");
            return;
        }
        if (districtCodeET.getText() == null || districtCodeET.getText().length() <= 0) {
            ToastUtils.showShort("请输入区");
            return;
        }
        if (userNameET.getText() == null || userNameET.getText().length() <= 0) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        if (userMobileET.getText() == null || userMobileET.getText().length() <= 0) {
            ToastUtils.showShort("请输入联系方式");
            return;
        }

        // The dialog is shown only after validation passes, so a failed check never leaves it
        // open.
        showWaitDialog();
        Map<String, Object> map = new HashMap<>();
        // The JSON body carries userId from the signed-in account, activityId from entity, and the
        // five form texts as typed.
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("activityId", entity.getId());
        map.put("provinceCode", provinceCodeET.getText().toString());
        map.put("cityCode", cityCodeET.getText().toString());
        map.put("districtCode", districtCodeET.getText().toString());
        map.put("userName", userNameET.getText().toString());
        map.put("userMobile", userMobileET.getText().toString());
        OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/course/app/xfg/activity/register")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        // On a 200 reply the screen closes after the toast; any other code keeps
                        // the form open so the user can submit again.
                        if (response.body().getCode() == 200) {
                            ToastUtils.showShort("报名成功，客服会及时联系");
                            finish();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                        hideWaitDialog();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

    }

    @Override
    protected int getLayoutResID() {
        // Layout whose views initView looks up by id.
        return R.layout.fragment_acivity_info;
    }
}
