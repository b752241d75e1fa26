/*
 * Lists either the users the logged-in account follows or its followers, chosen by isGuanzhu, and
 * lets an item's child view send a cancel-follow request for that row. show() passes isGuanzhu
 * through the bundle. initView builds a header with two tabs whose backgrounds mark the active
 * list, and initData loads the list plus both counts. onRequestData picks the follow or fans
 * endpoint by isGuanzhu and replaces the whole list, since load-more is turned off. A successful
 * cancel reloads both counts and the list, so the header and rows follow the server state. Every
 * request is keyed by the user id from AccountManage.
 */
package com.melmemex.arts.ui.show.guanzhufensi;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.RefreshRecyclerFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.show.adapter.ShowGuanzhuFensiAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShowGuanzhuFensiFragment extends RefreshRecyclerFragment<ShowGuanzhuFensiAdapter> {

    public static void show(Context context, boolean isGuanzhu) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGuanzhu", isGuanzhu);
        ReflexFragmentActivity.show(context, ShowGuanzhuFensiFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // getBoolean without a default gives false when the key is missing, so the fans list
            // is shown.
            isGuanzhu = bundle.getBoolean("isGuanzhu");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        onRequestData(true);
        getNum();
    }

    @Override
    protected ShowGuanzhuFensiAdapter getAdapter() {
        return new ShowGuanzhuFensiAdapter(this);
    }

    @Override
    protected void initView() {
        canBack();
        setTitle("我的关注/粉丝");
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_show_user_guanzhu_fensi_header, null);
        guanzhuTV = view.findViewById(R.id.guanzhuTV);
        fensiTV = view.findViewById(R.id.fensiTV);
        guanzhuTV.setOnClickListener(this);
        fensiTV.setOnClickListener(this);
        mAdapter.setHeaderView(view);
        setFlag();
    }

    /**
     * Load-more is disabled because these endpoints take no page parameters and each response
     * replaces the whole list.
     */
    @Override
    protected boolean isLoadMore() {
        return false;
    }

    private boolean isGuanzhu;
    private TextView guanzhuTV, fensiTV;

    @Override
    protected void onRequestData(boolean isRefresh) {
        // The adapter gets the mode before the request goes out, so it already matches the list
        // that setNewInstance will put in.
        mAdapter.setGuanZhu(isGuanzhu);
        showWaitDialog();
        // The logged-in user's id is appended to the path; isGuanzhu picks gainAttentUsers or
        // gainFansUsers.
        OkGo.<MyResponse<List<XfgUserEntity>>>get((isGuanzhu ? "https://www.artshow.example/api/system/app/userAttention/gainAttentUsers/" : "https://www.artshow.example/api/system/app/userAttention/gainFansUsers/") + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<List<XfgUserEntity>>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<List<XfgUserEntity>>> response) {
                        super.onSuccess(response);
                        hideWaitDialog();
                        // On a non-200 code the old list stays on screen.
                        if (response.body().getCode() == 200) {
                            mAdapter.setNewInstance(response.body().getData());
                            endRefreshing();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                            endRefreshing();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<List<XfgUserEntity>>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // endRefreshing runs on every outcome, including errors, so the refresh
                        // state never stays open.
                        endRefreshing();
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each tab sets the mode, restyles both tabs and reloads the list; the counts are left
        // alone because they do not depend on the mode.
        switch (v.getId()) {
            case R.id.guanzhuTV:
                isGuanzhu = true;
                setFlag();
                onRequestData(true);
                break;
            case R.id.fensiTV:
                isGuanzhu = false;
                setFlag();
                onRequestData(true);
                break;
        }
    }

    /**
     * Only the backgrounds change here; the numbers in the tab texts come from getNum.
     */
    private void setFlag() {
        if (isGuanzhu) {
            guanzhuTV.setBackgroundResource(R.drawable.bg_main_yl_all_40);
            fensiTV.setBackgroundResource(R.drawable.bg_e4e4e4_30);
        } else {
            guanzhuTV.setBackgroundResource(R.drawable.bg_e4e4e4_30);
            fensiTV.setBackgroundResource(R.drawable.bg_main_yl_all_40);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The clicked row's id becomes beAttentId, and the request is sent in either mode with no
        // confirmation step.
        cancelGuanzhuUpdate(mAdapter.getData().get(position).getId() + "");
    }

    private void cancelGuanzhuUpdate(String beAttentId) {
        // The JSON body pairs the current user's id with the target id, which is sent as a string,
        // e.g. "beAttentId": "42".
        Map<String, Object> map = new HashMap();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("beAttentId", beAttentId);
        OkGo.<MyResponse<String>>post("https://www.artshow.example/api/system/app/userAttention/cancelAttentUser")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        // On 200 both counts and the current list are fetched again; any other
                        // code only shows the server message and changes nothing on screen.
                        if (response.body().getCode() == 200) {
                            getNum();
                            onRequestData(true);
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<String>> response) {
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
     * Sends two independent requests with no order between them, and each one writes only its own
     * tab, so a failure in one leaves the other count as it was. Example: follow data "12" sets
     * guanzhuTV to 关注（12）.
     */
    private void getNum() {
        OkGo.<MyResponse<String>>get("https://www.artshow.example/api/system/app/userAttention/gainAttentNum/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            guanzhuTV.setText("关注（" + response.body().getData() + "）");
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

        // Same pattern for the follower count, which goes into fensiTV, e.g. "3" becomes 粉丝（3）.
        OkGo.<MyResponse<String>>get("https://www.artshow.example/api/system/app/userAttention/gainFansNum/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            fensiTV.setText("粉丝（" + response.body().getData() + "）");
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }
}
