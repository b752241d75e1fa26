/*
 * Displays one course that can be exchanged against the user's getFgb() balance and submits the
 * exchange order. initData loads the course by the id passed in the Bundle and the image for the
 * insufficient-balance panel. A tap on submit compares the course price with the cached user
 * balance; if the balance is enough, a text captcha must be passed before the address sheet opens.
 * The address is chosen from that sheet or arrives through a "change_address" event, and both
 * paths store it in addressId and call pay(). pay() relies on entity from getData() having loaded;
 * on success it refreshes the cached user, opens ShopPayOKFragment and finishes.
 */
package com.melmemex.arts.ui.shop.courseinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.heng.captcha.text.TextCaptchaView;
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
import com.melmemex.arts.entity.ExperienceCourseEntity;
import com.melmemex.arts.entity.UserAddressEntity;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.my.address.AddressFragment;
import com.melmemex.arts.ui.my.address.UpdateAddressFragment;
import com.melmemex.arts.ui.shop.payok.ShopPayOKFragment;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * The hosting activity is built by ReflexFragmentActivity from this class and a Bundle, so any
 * argument it needs must go through show().
 */
public class ShowCourseInfoFragment extends ViewHolderFragment {

    private QYSJBanner banner;
    private AppCompatImageView imageRIV;
    private AppCompatImageView contentImageRIV;
    private RoundedImageView noFgbRIV;
    private TextView courseNameTV;
    private TextView moneyTV;
    private TextView numberTV;
    private TextView youxiaoqiTV;
    private TextView submitTV;
    private LinearLayout noFgbLL;
    private TextView useRuleTV;
    private TextCaptchaView textCaptchaView;
    private LinearLayout codeLL;
    private TextView codeSTV;

    /**
     * Course id read from the "id" Bundle key; getData() appends it to the request path.
     */
    private String id;

    /**
     * Loaded course, null until getData() succeeds; the submit handler ignores taps while it is
     * null, and pay() reads its id, price and end date.
     */
    private ExperienceCourseEntity entity;

    /**
     * Address id sent with the order, filled from the sheet item's tag, the event payload or the
     * default-address response just before pay() runs.
     */
    private String addressId;

    /**
     * The id is stored under the "id" key, which onBundler reads back when the fragment starts.
     */
    public static void show(Context context,String id){
        Bundle bundle = new Bundle();
        bundle.putString("id",id);
        ReflexFragmentActivity.show(context,ShowCourseInfoFragment.class,bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            id = bundle.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("详情页");
        imageRIV = findView(R.id.imageRIV);
        youxiaoqiTV = findView(R.id.youxiaoqiTV);
        courseNameTV = findView(R.id.courseNameTV);
        noFgbRIV = findView(R.id.noFgbRIV);
        moneyTV = findView(R.id.moneyTV);
        numberTV = findView(R.id.numberTV);
        useRuleTV = findView(R.id.useRuleTV);
        noFgbLL = findView(R.id.noFgbLL);
        contentImageRIV = findView(R.id.contentImageRIV);
        submitTV = findView(R.id.submitTV);
        textCaptchaView = findView(R.id.text_captcha);
        codeLL = findView(R.id.codeLL);
        codeSTV = findView(R.id.codeSTV);


        addOnClickById(R.id.submitTV);
        addOnClickById(R.id.refreshTV);
        addOnClickById(R.id.closeAIV);
        addOnClickById(R.id.noFgbRIV);

        // The cast assumes imageRIV sits directly in a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageRIV.getLayoutParams();
        // Only on a "pad" phone type is the banner image made taller: the 280dp value converted by
        // dip2px is doubled, e.g. a converted 560px becomes 1120px.
        if(AccountManage.getInstance().getPhoneType().equals("pad")){
            params.height = ImageUtils.dip2px(getContext(),280)*2;
            imageRIV.setLayoutParams(params);
        }
    }

    @Override
    protected void initData() {
        // Both requests start together and their callbacks run independently, so the page can show
        // the panel image before the course data.
        getData();
        getNoFgbImage();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_shop_course_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submitTV:
                if(entity == null){
                    break;
                }
                // The price is checked against the user info held by AccountManage, not a fresh
                // server value; a shortfall swaps the submit button for the panel whose image
                // leads to the invitation page.
                if(entity.getFangaoGold() > AccountManage.getInstance().getUserInfo().getFgb()){
                    ToastUtils.showShort("梵高币不足");
                    noFgbLL.setVisibility(View.VISIBLE);
                    submitTV.setVisibility(View.GONE);
                }else {
                    submitTV.setVisibility(View.GONE);
                    codeLL.setVisibility(View.VISIBLE);
                    // The answer is what the user must tap in order, shown in codeSTV; the second
                    // getStringCode call receives the answer, and the captcha gets the answer plus
                    // the combined text+answer as its characters.
                    String answer = Utils.getStringCode(4,null);
                    codeSTV.setText("请依次点击："+answer);
                    String text = Utils.getStringCode(2,answer);
                    textCaptchaView.setText(answer,text+answer);
                    // The callback is replaced on every submit tap; a true result restores the
                    // submit button, hides the captcha row and opens the address sheet, while
                    // false only shows a toast and leaves the captcha up.
                    textCaptchaView.setVerifyCallBack(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            KLog.d(aBoolean+"");
                            if(aBoolean){
                                submitTV.setVisibility(View.VISIBLE);
                                codeLL.setVisibility(View.GONE);
                                selectAddress();
                            }else {
                                ToastUtils.showShort("验证错误");
                            }
                            return null;
                        }
                    });
                    textCaptchaView.refresh();
                }
                break;
            // Closing the insufficient-balance panel brings the submit button back so the user can
            // try again.
            case R.id.closeAIV:
                noFgbLL.setVisibility(View.GONE);
                submitTV.setVisibility(View.VISIBLE);
                break;
            case R.id.noFgbRIV:
                InvitationFragment.show(mActivity);
                break;
            // Calls refresh() again on the same answer and callback set up by the submit tap.
            case R.id.refreshTV:
                textCaptchaView.refresh();
                break;
        }
    }

    /**
     * 选中地址
     * @param message
     */
    @Subscriber(tag = "change_address")
    public void closeActivity(String message) {
        // The message is taken as the address id and the order is sent at once, so a
        // "change_address" event reaching this fragment places the order without another captcha.
        addressId = message;
        pay();
    }

    private void getData(){
        // The course id is part of the path; the callback parses dates in the given format and
        // fills the views only when the body code is 200.
        OkGo.<MyResponse<ExperienceCourseEntity>>get("https://www.arts-app.example/api/course/app/experienceCourse/"+id).execute(new JsonCallback<MyResponse<ExperienceCourseEntity>>() {
            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }

            @Override
            public void onSuccess(Response<MyResponse<ExperienceCourseEntity>> response) {
                super.onSuccess(response);
                if(response.body().getCode() == 200){
                    entity = response.body().getData();
                    // Headline and detail images are loaded through the fragment's image loader,
                    // the detail one with loadImageSize.
                    ImageLoader.loadImage(getImageLoader(),imageRIV,entity.getImgUrl());
                    ImageLoader.loadImageSize(getImageLoader(),contentImageRIV,entity.getProductImgUrl());
                    // The validity line joins begin and end dates as returned; the end date is
                    // also sent as expireDate by pay().
                    youxiaoqiTV.setText("有效期："+entity.getBeginDatetime()+"至"+entity.getEndDatetime());
                    courseNameTV.setText(entity.getName());
                    moneyTV.setText(entity.getFangaoGold()+"");
                    useRuleTV.setText(entity.getUseRule());
                }else {
                    // Only this exact message text opens the insufficient-balance panel and hides
                    // the captcha row; every non-200 message is toasted.
                    if(response.body().getMsg().equals("梵高币不足...")){
                        noFgbLL.setVisibility(View.VISIBLE);
                        codeLL.setVisibility(View.GONE);
                    }
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<ExperienceCourseEntity>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage()+"");
            }
        });
    }

    /**
     * 获取默认地址
     */
    private void getAddress(){
        // Requests the current user's default address; when one comes back with a non-empty id,
        // the order is sent straight away through pay().
        OkGo.<MyResponse<UserAddressEntity>>get("https://www.arts-app.example/api/system/app/userAddress/gainDefaultAddress/"+AccountManage.getInstance().getUserInfo().getId()).execute(new JsonCallback<MyResponse<UserAddressEntity>>() {

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }

            @Override
            public void onSuccess(Response<MyResponse<UserAddressEntity>> response) {
                super.onSuccess(response);
                if(response.body().getCode() == 200){
                    // A null data field with code 200 does nothing, with no toast and no order.
                    if(response.body().getData() != null){
                        // The id is concatenated onto an empty string, so for example an id of 15
                        // gives "15" and the order proceeds.
                        addressId = ""+response.body().getData().getId();
                        if(addressId==null || addressId.length() == 0){
                            ToastUtils.showShort("您还没有收货地址，请先添加收货地址");
                        }else{
                            pay();
                        }
                    }
                }else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<UserAddressEntity>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage()+"");
            }
        });
    }

    /**
     * 获取无梵高币图片
     */
    private void getNoFgbImage(){
        // locationType "11" selects which app index entries come back; only the first entry's
        // image is used.
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.arts-app.example/api/system/app/appindex/list")
                .params("locationType","11").execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        // An empty or null list leaves noFgbRIV without an image, and no toast is
                        // shown.
                        if(response.body().getData()!=null && response.body().getData().size() > 0){
                            ImageLoader.loadImage(getImageLoader(),noFgbRIV,response.body().getData().get(0).getImg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage()+"");
                    }
                });
    }

    /**
     * 查看收货地址
     */
    private void selectAddress() {
        // The sheet is configured first but built and shown only in the address-list callback,
        // after its items have been added.
        QYSJBottomSheet.BottomLineSheetBuilder builder = new QYSJBottomSheet.BottomLineSheetBuilder(mActivity)
                .setItemClickListener(new QYSJBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet dialog, View itemView, int position, String tag, String message) {//选择地址
                        // Each item's tag is the address id set by addItem below, so choosing an
                        // item sends the order with that id.
                        addressId = tag;
                        pay();
                        dialog.dismiss();
                    }
                }).setRemarkAndRemarkColor("添加新地址", ContextCompat.getColor(mActivity, R.color.main_yl), 15)
                .setBottomRemarksButtonClickListener(new QYSJBottomSheet.BottomLineSheetBuilder.BottomRemarksButtonClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet qysjBottomSheet, String name) {//点击了添加新地址
                        qysjBottomSheet.dismiss();
                        submitTV.setVisibility(View.VISIBLE);
                        codeLL.setVisibility(View.GONE);
                        AddressFragment.show(mActivity,true);
                    }
                })
                .setItemRemakesSize(10)
                .setItemTextSize(12);
        // userType is fixed at 0 for this list request.
        Map<String, Object> addressMap = new HashMap<>();
        addressMap.put("userId", AccountManage.getInstance().getUserInfo().getId());
        addressMap.put("userType", 0);
        OkGo.<MyResponse<List<UserAddressEntity>>>post("https://www.arts-app.example/api/system/app/userAddress/listNoPage").upJson(new JSONObject(addressMap)).execute(new JsonCallback<MyResponse<List<UserAddressEntity>>>() {
            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }

            @Override
            public void onSuccess(Response<MyResponse<List<UserAddressEntity>>> response) {
                super.onSuccess(response);
                if(response.body().getCode() == 200){
                    if(response.body().getData()!= null && response.body().getData().size() > 0){
                        List<UserAddressEntity> data = response.body().getData();
                        // Each address becomes one sheet item: name and phone as the title, the id
                        // as tag, and region plus street as the remark.
                        for(int i=0;i < data.size();i++){
                            builder.addItem(data.get(i).getName()+"  "+data.get(i).getTel(),""+data.get(i).getId(),data.get(i).getRegion() + data.get(i).getAddress());
                        }
                        builder.build()
                                .show();
                    }else {
                        // With no saved addresses, a dialog offers to create one; the right button
                        // opens UpdateAddressFragment with null, and cancelling just dismisses.
                        new QYSJDialog.QYSJDialogBuilder(mActivity)
                                .setTitle("提示")
                                .setContent("当前没有收货地址，是否去添加？")
                                .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                                    @Override
                                    public void onLeftClick(QYSJDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick(QYSJDialog dialog) {
                                        dialog.dismiss();
                                        UpdateAddressFragment.show(mActivity,null);
                                    }
                                }).build().show();
                    }
                }else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<List<UserAddressEntity>>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage()+"");
            }
        });
    }

    /**
     * 马上兑换
     */
    private void pay(){
        // Order body: the current user id, the course id and price, temimalType 0, the chosen
        // addressId and the course end date as expireDate.
        Map<String,Object> orderMap = new HashMap<>();
        orderMap.put("userId",AccountManage.getInstance().getUserInfo().getId());
        orderMap.put("experienceId",entity.getId());
        orderMap.put("fangaoGold",entity.getFangaoGold());
        orderMap.put("temimalType",0);
        orderMap.put("addressId",addressId);
        orderMap.put("expireDate",entity.getEndDatetime());
        OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/course/app/experienceCourse/immediateExchange").upJson(new JSONObject(orderMap)).execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                // On success the cached user is refreshed, the success page receives the price as
                // text, and this page closes; any other code only toasts its message.
                if(response.body().getCode() == 200){
                    ToastUtils.showShort("购买成功");
                    // The user refresh is only started here and its result arrives after this page
                    // finishes, updating AccountManage asynchronously.
                    getUserInfo();
                    ShopPayOKFragment.show(mActivity,entity.getFangaoGold()+"");
                    finish();
                }else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage()+"");
            }
        });
    }

    //获取用户数据
    private void getUserInfo(){
        // Loads the current user and replaces the cached user in AccountManage, which the balance
        // check on submit reads.
        OkGo.<MyResponse<XfgUserEntity>>get("https://www.arts-app.example/api/system/app/xfg/user/getUser").execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
            @Override
            public String getFormat() {
                return "yyyy-MM-dd hh:mm:ss";
            }

            @Override
            public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                super.onSuccess(response);
                // The data is stored without checking the body code, so a non-200 response can
                // store whatever data it carries, including null.
                AccountManage.getInstance().setUserInfo(response.body().getData());
            }

        });
    }
}
