/*
 * Shows two bonus totals from gainBonusNum: type 2 goes into allEndNumberTV and type 1 into
 * allNumberTV. Both requests start one after the other in initData and do not depend on each
 * other. Each callback hides the wait dialog and writes only its own view, so the order in which
 * the responses arrive does not matter.
 */
package com.melmemex.arts.ui.my.fenhong.info;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.instance.AccountManage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * description: 分红明细
 */
public class FenHongInfoFragment extends ViewHolderFragment {


    /**
     * Filled with the gainBonusNum result for type 2.
     */
    private TextView allEndNumberTV;
    /**
     * Filled with the gainBonusNum result for type 1, the same figure FenHongFragment shows.
     */
    private TextView allNumberTV;

    /**
     * Opened from FenHongFragment, both from its right title and after a successful withdrawal; it
     * takes no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, FenHongInfoFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_fenhong_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("明细");
        // Uses the same header colour as FenHongFragment.
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.color_C82A3A));

        allEndNumberTV = findView(R.id.allEndNumberTV);
        allNumberTV = findView(R.id.allNumberTV);
    }

    @Override
    protected void initData() {
        // The first request's body is {"userId": id, "type": 2}.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("type", 2);
        PostRequest<MyResponse<String>> postRequest = OkGo.<MyResponse<String>>post("https://www.app-service.example/api/system/app/xfgUserBonus/gainBonusNum").upJson(new JSONObject(params));
        postRequest.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                hideWaitDialog();
                if (response.body().getCode() == 200) {
                    // The data string is shown unchanged; a non-200 code keeps the layout text and
                    // shows the server message instead.
                    allEndNumberTV.setText(response.body().getData());
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                hideWaitDialog();
                // Concatenating "" turns a null exception message into the text "null" before the
                // toast.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }


            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });


        // The second request is identical to the first except for type 1 and the view it fills.
        Map<String, Object> params1 = new HashMap<>();
        params1.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params1.put("type", 1);
        PostRequest<MyResponse<String>> postRequest1 = OkGo.<MyResponse<String>>post("https://www.app-service.example/api/system/app/xfgUserBonus/gainBonusNum").upJson(new JSONObject(params1));
        postRequest1.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                hideWaitDialog();
                if (response.body().getCode() == 200) {
                    // Writes the type 1 total; it is independent of whether the type 2 request
                    // succeeded.
                    allNumberTV.setText(response.body().getData());
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                hideWaitDialog();
                // Each failing request shows its own toast, so two failures produce two messages.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }


            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }
}
