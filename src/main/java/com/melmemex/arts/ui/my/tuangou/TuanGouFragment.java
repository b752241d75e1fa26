/*
 * Shows one group-buy product, its members and the current user's group status, filled from one of
 * three launch inputs. The show overloads put a partner record, a product or a product id into the
 * bundle, and onBundler reads them back into fields. initData then picks a path. A partner record
 * supplies both the product and the member list directly. A product is drawn at once, and
 * getPartner then adds the user's group. An id alone makes getData fetch the product, which then
 * chains into getPartner. The field entity is shared by every click branch and request, and paying
 * goes through getFlag's server check before the payment screen opens.
 */
package com.melmemex.arts.ui.my.tuangou;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.GroupPartnerEntity;
import com.melmemex.arts.entity.GroupProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.tuangou.dialog.TuanGouShareDialog;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一起团
 */
public class TuanGouFragment extends ViewHolderFragment {

    /**
     * Bound once in initView; initData and the network callbacks write to these later, so nothing
     * may touch them before initView has run.
     */
    private TextView dealPriceTV;
    private TextView oldPriceTV;
    private TextView submitTV;
    private TextView scaleNumTop1TV;
    private TextView courseNameTV;
    private TextView timeTV;
    private TextView scaleNumTop2TV;
    private RoundedImageView courseImageRIV;
    private LinearLayout userListLL;
    private LinearLayout addTuanGouTV;
    private View courseShuoMingV;
    private View tuanGouShuoMingV;
    private AppCompatImageView contentImageRIV;

    /**
     * Non-null only when opened with a partner record; then initData draws everything from it and
     * the pay button does nothing.
     */
    private GroupPartnerEntity groupPartnerEntity;
    /**
     * The product on screen: taken from the bundle, derived from groupPartnerEntity in initData,
     * or filled by getData; while null, onClick ignores every tap.
     */
    private GroupProductEntity entity;
    /**
     * Read only by getData, which runs when neither a product nor a partner record was passed.
     */
    private String id;

    /**
     * With an empty bundle all three fields read back as null, so initData falls through to
     * getData with a null id.
     */
    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, TuanGouFragment.class, bundle);
    }

    /**
     * The key must match the one onBundler reads; the entity travels as a Serializable copy in the
     * bundle.
     */
    public static void show(Context context, GroupPartnerEntity groupPartnerEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupPartnerEntity", groupPartnerEntity);
        ReflexFragmentActivity.show(context, TuanGouFragment.class, bundle);
    }

    public static void show(Context context, GroupProductEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ReflexFragmentActivity.show(context, TuanGouFragment.class, bundle);
    }

    public static void show(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(context, TuanGouFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // A missing key reads as null, so any one of the three inputs can be present alone; the
        // catch stops a failed cast from closing the screen.
        try {
            groupPartnerEntity = (GroupPartnerEntity) bundle.getSerializable("groupPartnerEntity");
            entity = (GroupProductEntity) bundle.getSerializable("entity");
            id = bundle.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_tuangou;
    }

    @Override
    protected void initView(Bundle bundle) {
        canBack();

        setTitle("团购详情");

        addOnClickById(R.id.courseShuoMingLL);
        addOnClickById(R.id.tuanGouShuoMingLL);
        addOnClickById(R.id.addTuanGouTV);
        addOnClickById(R.id.yaoqingTuanGouLL);
        addOnClickById(R.id.fukuanTuanGouLL);

        dealPriceTV = findView(R.id.dealPriceTV);
        oldPriceTV = findView(R.id.oldPriceTV);
        submitTV = findView(R.id.submitTV);
        scaleNumTop1TV = findView(R.id.scaleNumTop1TV);
        courseNameTV = findView(R.id.courseNameTV);
        timeTV = findView(R.id.timeTV);
        scaleNumTop2TV = findView(R.id.scaleNumTop2TV);
        courseImageRIV = findView(R.id.courseImageRIV);
        userListLL = findView(R.id.userListLL);
        addTuanGouTV = findView(R.id.addTuanGouTV);
        courseShuoMingV = findView(R.id.courseShuoMingV);
        tuanGouShuoMingV = findView(R.id.tuanGouShuoMingV);
        contentImageRIV = findView(R.id.contentImageRIV);

        // The cast requires the image's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) courseImageRIV.getLayoutParams();

        // Only a "pad" phone type changes the height: twice the pixel value dip2px returns for
        // 280, so a return of 840 gives 1680 px; other devices keep the layout height.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            params.height = 2 * ImageUtils.dip2px(getContext(), 280);
            courseImageRIV.setLayoutParams(params);
        }
    }

    @Override
    protected void initData() {
        // Three paths: a partner record wins; otherwise a product is drawn locally; otherwise the
        // product is fetched by id.
        if (groupPartnerEntity == null) {
            if (entity != null) {
                ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseContent());
                ImageLoader.loadImage(getImageLoader(), courseImageRIV, entity.getGroupImgUrl());
                courseShuoMingV.setVisibility(View.VISIBLE);
                tuanGouShuoMingV.setVisibility(View.GONE);
                courseNameTV.setText(entity.getGroupName());
                timeTV.setText("拼团时间：" + entity.getBeginDatetime() + " -" + entity.getEndDatetime());
                scaleNumTop1TV.setText(entity.getScaleNum() + "人成团价");
                // A 0 of scaleNum placeholder, e.g. 0/3, which getPartner overwrites only when the
                // user already has a group.
                scaleNumTop2TV.setText("已参团（" + 0 + "/" + entity.getScaleNum() + "）");
                dealPriceTV.setText("¥" + entity.getDealPrice());
                // setFlags replaces the whole paint flag set rather than adding to it, so
                // strike-through is the only flag left.
                oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                oldPriceTV.setText("¥" + entity.getOldPrice());

                // Runs after entity is set because the request sends entity.getId().
                getPartner();
            } else {
                getData();
            }
        } else {
            // The partner's group launch holds the product; its share QR code is copied onto the
            // product, since the product is what the share dialog is given.
            entity = groupPartnerEntity.getGroupLaunch().getGroupProduct();
            entity.setShareQrCode(groupPartnerEntity.getShareQrCode());
            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseContent());
            ImageLoader.loadImage(getImageLoader(), courseImageRIV, entity.getGroupImgUrl());
            courseShuoMingV.setVisibility(View.VISIBLE);
            tuanGouShuoMingV.setVisibility(View.GONE);
            courseNameTV.setText(entity.getGroupName());
            timeTV.setText("拼团时间：" + entity.getBeginDatetime() + " -" + entity.getEndDatetime());
            scaleNumTop1TV.setText(entity.getScaleNum() + "人成团价");
            dealPriceTV.setText("¥" + entity.getDealPrice());
            oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            oldPriceTV.setText("¥" + entity.getOldPrice());

            // Cleared before adding rows, so a second initData run does not list members twice.
            userListLL.removeAllViews();
            // The counter is members over target, e.g. two members of a 3-person group show 2/3.
            scaleNumTop2TV.setText("已参团（" + groupPartnerEntity.getGroupLaunch().getGroupPartnerList().size() + "/" + entity.getScaleNum() + "）");
            // Status 0, 1 and 2 map to in progress, success and failure; any other value leaves
            // the button text unchanged.
            if (groupPartnerEntity.getGroupLaunch().getStatus() == 0) {
                submitTV.setText("拼团中");
            } else if (groupPartnerEntity.getGroupLaunch().getStatus() == 1) {
                submitTV.setText("拼团成功");
            } else if (groupPartnerEntity.getGroupLaunch().getStatus() == 2) {
                submitTV.setText("拼团失败");
            }
            // One inflated row per member; the local entity here is a member record and hides the
            // product field within the loop.
            for (int i = 0; i < groupPartnerEntity.getGroupLaunch().getGroupPartnerList().size(); i++) {
                GroupPartnerEntity entity = groupPartnerEntity.getGroupLaunch().getGroupPartnerList().get(i);
                View itemView = LayoutInflater.from(mActivity).inflate(R.layout.view_tuangou_ren_item, null);
                userListLL.addView(itemView);

                RoundedImageView userImageRIV = itemView.findViewById(R.id.userImageRIV);
                TextView userNameTV = itemView.findViewById(R.id.userNameTV);

                userNameTV.setText(entity.getXfgUser().getNickName());
                ImageLoader.loadImage(getImageLoader(), userImageRIV, entity.getXfgUser().getAvatar());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch reads entity, so clicks are ignored until the product is known.
        if (entity == null) {
            return;
        }
        // The two description tabs swap the content image between course and group text and move
        // the visible underline to the chosen tab.
        switch (v.getId()) {
            case R.id.courseShuoMingLL:
                ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseContent());
                courseShuoMingV.setVisibility(View.VISIBLE);
                tuanGouShuoMingV.setVisibility(View.GONE);
                break;
            case R.id.tuanGouShuoMingLL:
                ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getGroupContent());
                courseShuoMingV.setVisibility(View.GONE);
                tuanGouShuoMingV.setVisibility(View.VISIBLE);
                break;
            case R.id.yaoqingTuanGouLL:
            // Invite and join both open the share dialog for the current product, with this
            // fragment as its callback.
            case R.id.addTuanGouTV:
                new TuanGouShareDialog(mActivity, R.style.QYSJDialogStyle)
                        .setmCallback(this)
                        .setActivity(mActivity)
                        .setEntity(entity)
                        .show();
                break;
            case R.id.fukuanTuanGouLL:
                // Paying is offered only when the screen was not opened from an existing partner
                // record, and always asks the server first.
                if (groupPartnerEntity == null) {
                    getFlag();
                }
                break;
        }
    }

    /**
     * 获取拼团产品详情
     */
    private void getData() {
        // Fetches the product by id; getFormat gives JsonCallback the date pattern for this
        // response.
        OkGo.<MyResponse<GroupProductEntity>>get("https://www.shop.example/api/marketing/app/gpProduct/gianGpProductInfoById/" + id)
                .execute(new JsonCallback<MyResponse<GroupProductEntity>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<GroupProductEntity>> response) {
                        super.onSuccess(response);

                        // Only code 200 counts as success; any other code shows the server's
                        // message and leaves the screen empty.
                        if (response.body().getCode() == 200) {
                            // entity must be stored before getPartner, which reads its id.
                            entity = response.body().getData();

                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseContent());
                            ImageLoader.loadImage(getImageLoader(), courseImageRIV, entity.getGroupImgUrl());
                            courseShuoMingV.setVisibility(View.VISIBLE);
                            tuanGouShuoMingV.setVisibility(View.GONE);
                            courseNameTV.setText(entity.getGroupName());
                            timeTV.setText("拼团时间：" + entity.getBeginDatetime() + " -" + entity.getEndDatetime());
                            scaleNumTop1TV.setText(entity.getScaleNum() + "人成团价");
                            scaleNumTop2TV.setText("已参团（" + 0 + "/" + entity.getScaleNum() + "）");
                            dealPriceTV.setText("¥" + entity.getDealPrice());
                            oldPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                            oldPriceTV.setText("¥" + entity.getOldPrice());

                            getPartner();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<GroupProductEntity>> response) {
                        super.onError(response);
                        // Network or parse failures show the exception message as a toast.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * 获取当前用户的团购订单
     */
    private void getPartner() {
        // Needs a logged-in user, since the user id is part of the path; the product id goes as a
        // query parameter.
        OkGo.<MyResponse<List<GroupPartnerEntity>>>get("https://www.shop.example/api/marketing/app/gpPartner/queryUserCurrentGroupPurchaseList/" + AccountManage.getInstance().getUserInfo().getId())
                .params("groupProductId", entity.getId())
                .execute(new JsonCallback<MyResponse<List<GroupPartnerEntity>>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<GroupPartnerEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Rows are cleared on every success but rebuilt only for a non-empty
                            // list, so an empty list leaves the placeholder counter and no
                            // members.
                            userListLL.removeAllViews();
                            if (response.body().getData().size() > 0) {
                                // Only the first record's group feeds the counter and the member
                                // rows.
                                scaleNumTop2TV.setText("已参团（" + response.body().getData().get(0).getGroupLaunch().getGroupPartnerList().size() + "/" + entity.getScaleNum() + "）");
                                //显示已经成功参团的用户
                                for (int i = 0; i < response.body().getData().get(0).getGroupLaunch().getGroupPartnerList().size(); i++) {
                                    // This local entity is a member record and hides the product
                                    // field inside the loop.
                                    GroupPartnerEntity entity = response.body().getData().get(0).getGroupLaunch().getGroupPartnerList().get(i);
                                    View itemView = LayoutInflater.from(mActivity).inflate(R.layout.view_tuangou_ren_item, null);
                                    userListLL.addView(itemView);

                                    RoundedImageView userImageRIV = itemView.findViewById(R.id.userImageRIV);
                                    TextView userNameTV = itemView.findViewById(R.id.userNameTV);

                                    userNameTV.setText(entity.getXfgUser().getNickName());
                                    ImageLoader.loadImage(getImageLoader(), userImageRIV, entity.getXfgUser().getAvatar());
                                }

                                //显示当前用户所在团的状态
                                for (int i = 0; i < response.body().getData().size(); i++) {
                                    if (response.body().getData().get(i).getUserId().equals(AccountManage.getInstance().getUserInfo().getId())) {
                                        if (response.body().getData().get(i).getGroupLaunch().getStatus() == 0) {
                                            submitTV.setText("拼团中");
                                        } else if (response.body().getData().get(i).getGroupLaunch().getStatus() == 1) {
                                            submitTV.setText("拼团成功");
                                        } else if (response.body().getData().get(i).getGroupLaunch().getStatus() == 2) {
                                            submitTV.setText("拼团失败");
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<GroupPartnerEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    /**
     * 获取是否参加团购
     */
    private void getFlag() {
        // The user and product ids go as strings in a JSON body, and the product id is also sent
        // as a query parameter.
        Map map = new HashMap();
        map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
        map.put("groupProductId", "" + entity.getId());

        OkGo.<MyResponse<String>>post("https://www.shop.example/api/marketing/app/gpProduct/queryGroupPurchaseFlag")
                .upJson(new JSONObject(map))
                .params("groupProductId", entity.getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only the exact string "true" allows joining and opens PayFragment
                            // with the product and mode 1; any other value shows the server's
                            // message.
                            if (response.body().getData().equals("true")) {
                                //可以参团，支付
                                PayFragment.show(mActivity, entity, 1);
                            } else {
                                //不能参团
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }
}
