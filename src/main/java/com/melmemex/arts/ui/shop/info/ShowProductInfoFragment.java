/*
 * Shows one exchange product, loaded by id, and lets the user redeem it with the account's coin
 * balance. initData fetches the product and, in parallel, an image for the insufficient-balance
 * panel. Tapping the buy button compares the price with the cached balance. It then shows either
 * that panel or a tap-in-order text captcha. A passed captcha opens an address sheet built from
 * the user's address list. Choosing an address, or receiving an id under the event tag
 * change_address, stores addressId and calls pay. pay posts the exchange, refreshes the cached
 * user, opens the success page and closes this one. pay reads both entity and addressId, so the
 * product request must have succeeded before any path reaches it.
 */
package com.melmemex.arts.ui.shop.info;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.melmemex.arts.entity.ExchangeProductEntity;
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
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Fragment hosted by ReflexFragmentActivity; it registers for bus events so address ids posted
 * elsewhere can start the payment.
 */
public class ShowProductInfoFragment extends ViewHolderFragment {


    private AppCompatImageView contentImageRIV;
    private AppCompatImageView imageRIV;
    private TextView titleTV;
    private TextView moneyTV;
    private TextCaptchaView textCaptchaView;
    private TextView codeSTV;
    private TextView bayTV;
    /**
     * Panel shown in place of the buy button when the price is above the cached balance; closeAIV
     * hides it again.
     */
    private LinearLayout noFgbLL;
    /**
     * Holds the captcha prompt and view; visible only between a buy tap with enough balance and a
     * passed captcha or the add-new-address button.
     */
    private LinearLayout codeLL;
    private AppCompatImageView closeAIV;
    private RoundedImageView noFgbRIV;
    private TextView numberTV;

    /**
     * 跳转独立页面
     *
     * @param context Context
     */
    public static void show(Context context, String id) {
        // The key "id" must match the one onBundler reads back.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(context, ShowProductInfoFragment.class, bundle);
    }

    /**
     * Product id taken from the launch bundle and appended to the product request path.
     */
    private String id;
    /**
     * Null until the product request returns code 200; buy taps are ignored while it is null.
     */
    private ExchangeProductEntity entity;
    /**
     * Set by the address sheet, by the change_address event or by getAddress, and sent unchanged
     * as addressId in pay.
     */
    private String addressId;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_shop_product_info;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("详情页");
        contentImageRIV = (AppCompatImageView) findView(R.id.contentImageRIV);

        // Registered ids are dispatched to onClick below.
        addOnClickById(R.id.bayTV);
        bayTV = (TextView) findView(R.id.bayTV);
        textCaptchaView = findView(R.id.text_captcha);
        codeLL = findView(R.id.codeLL);
        noFgbLL = findView(R.id.noFgbLL);
        closeAIV = findView(R.id.closeAIV);
        codeSTV = findView(R.id.codeSTV);
        noFgbRIV = findView(R.id.noFgbRIV);

        imageRIV = findView(R.id.imageRIV);
        titleTV = findView(R.id.titleTV);
        moneyTV = findView(R.id.moneyTV);
        numberTV = findView(R.id.numberTV);
        addOnClickById(R.id.refreshTV);
        addOnClickById(R.id.closeAIV);
        addOnClickById(R.id.noFgbRIV);

        setHeaderTopLLBackground(ContextCompat.getColor(mActivity, R.color.main_yl));

        // The cast assumes noFgbRIV sits in a LinearLayout. On a "pad" device its height becomes
        // twice 150dp in pixels, for example 300px at density 1.0.
        ViewGroup.LayoutParams params = noFgbRIV.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams.height = 2 * ImageUtils.dip2px(getContext(), 150);
            noFgbRIV.setLayoutParams(layoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.bayTV:
                if (entity == null) {
                    break;
                }
                // Compares whole-number values from the cached user info, not a fresh server
                // balance. For example, a price of 120 with a balance of 100 opens the shortfall
                // panel.
                if (entity.getFangaoGold().intValue() > AccountManage.getInstance().getUserInfo().getFgb().intValue()) {
                    ToastUtils.showShort("梵高币不足");
                    noFgbLL.setVisibility(View.VISIBLE);
                    bayTV.setVisibility(View.GONE);
                } else {
                    // Hiding the buy button while the captcha is open stops a second tap from
                    // generating a new code mid-check.
                    bayTV.setVisibility(View.GONE);
                    codeLL.setVisibility(View.VISIBLE);

                    String code = Utils.getStringCode(4, null);
                    //设置验证码
                    codeSTV.setText("请依次点击：" + code);
                    // The first argument is the sequence to be tapped. The second is the code with
                    // an extra string from Utils.getStringCode(2, code) in front of it.
                    textCaptchaView.setText(code,Utils.getStringCode(2, code) + code);
                    textCaptchaView.setVerifyCallBack(new Function1<Boolean, Unit>() {
                        @Override
                        public Unit invoke(Boolean aBoolean) {
                            KLog.d(aBoolean + "");
                            // On success the button comes back and the captcha closes before the
                            // address sheet opens. On failure the captcha stays open so the user
                            // can retry or refresh.
                            if (aBoolean) {
                                bayTV.setVisibility(View.VISIBLE);
                                codeLL.setVisibility(View.GONE);
                                selectAddress();
                            } else {
                                ToastUtils.showShort("验证错误");
                            }

                            return null;
                        }
                    });
                    //重置验证码
                    textCaptchaView.refresh();
                }
                break;
            // Undoes the shortfall state so the buy button can be tried again.
            case R.id.closeAIV:
                noFgbLL.setVisibility(View.GONE);
                bayTV.setVisibility(View.VISIBLE);
                break;
            case R.id.refreshTV:
                textCaptchaView.refresh();
                break;
            // Tapping the shortfall image opens the invitation page.
            case R.id.noFgbRIV:
                InvitationFragment.show(mActivity);
                break;


        }
    }


    @Override
    protected void onBundler(Bundle args) {
        // If args is null the exception is caught and id stays null, so the product request path
        // ends in the text "null".
        try {
            id = args.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        // The image request and the product request run independently; neither waits for the
        // other.
        getNoFgbImage();
        OkGo.<MyResponse<ExchangeProductEntity>>get("https://www.arts-app.example/api/course/app/exchangeProduct/" + id).execute(
                new JsonCallback<MyResponse<ExchangeProductEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onSuccess(response);
                        // Code 200 is treated as success; any other code shows the server's
                        // message and leaves entity null.
                        if (response.body().getCode() == 200) {
                            entity = response.body().getData();

                            // The large image goes through loadImageSize and the thumbnail through
                            // loadImage.
                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getProductImgUrl());
                            ImageLoader.loadImage(getImageLoader(), imageRIV, entity.getSmallImgUrl());

                            numberTV.setText("已兑换" + entity.getParticipatorNum());
                            titleTV.setText(entity.getName());
                            // Concatenating with "" turns the numeric price into text for the
                            // view.
                            moneyTV.setText("" + entity.getFangaoGold());

                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<ExchangeProductEntity>> response) {
                        super.onError(response);
                        // Network or parse errors show the exception message; the screen keeps
                        // whatever it already shows.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    // Date pattern handed to JsonCallback for this response.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Bus handler for tag change_address. The received id becomes addressId and the exchange is
     * posted at once, with no new captcha or sheet.
     */
    @Subscriber(tag = "change_address")
    public void closeActivity(String id) {
        addressId = id;
        pay();
    }


    /**
     * 选择收货地址
     */
    private void selectAddress() {
        // The sheet is configured before the request, but items are added and it is shown only in
        // the success callback, and only when the list is non-empty.
        QYSJBottomSheet.BottomLineSheetBuilder builder = new QYSJBottomSheet.BottomLineSheetBuilder(mActivity)
                .setItemClickListener(new QYSJBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet dialog, View itemView, int position, String id, String title) {
                        // position and title are ignored; the id is the second argument given to
                        // addItem, the address id as a string.
                        addressId = id;
                        pay();
                        dialog.dismiss();
                    }
                }).setRemarkAndRemarkColor("添加新地址", ContextCompat.getColor(mActivity, R.color.main_yl), 15f)
                .setBottomRemarksButtonClickListener(new QYSJBottomSheet.BottomLineSheetBuilder.BottomRemarksButtonClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet dialog, String title) {
                        // Restores the buy button and closes the captcha before opening the
                        // address page, so returning here needs a new captcha pass.
                        dialog.dismiss();
                        bayTV.setVisibility(View.VISIBLE);
                        codeLL.setVisibility(View.GONE);
                        AddressFragment.show(mActivity,true);
                    }
                }).setItemRemakesSize(10).setItemTextSize(12);


        // Body is userId plus userType 0, sent as JSON.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("userType", 0);
        OkGo.<MyResponse<List<UserAddressEntity>>>post("https://www.arts-app.example/api/system/app/userAddress/listNoPage")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<List<UserAddressEntity>>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<List<UserAddressEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // A null or empty list falls through to a dialog offering to add an
                            // address instead of showing an empty sheet.
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                List<UserAddressEntity> dataList = response.body().getData();
                                for (int i = 0; i < dataList.size(); i++) {
                                    // Each item is "name  tel" as title, the id as text, and
                                    // region and address joined with no separator as remark. For
                                    // example, region "AB" and address "12" give "AB12".
                                    builder.addItem(dataList.get(i).getName() + "  " + dataList.get(i).getTel(), dataList.get(i).getId() + "", dataList.get(i).getRegion() + dataList.get(i).getAddress());
                                }
                                builder.build().show();
                            } else {
                                // 没有地址、需要先设置
                                new QYSJDialog.QYSJDialogBuilder(mActivity)
                                        .setTitle("提示")
                                        .setContent("当前没有收货地址，是否去添加？")

                                        .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                                            // The left button only closes the dialog; the user
                                            // stays on this page with the buy button shown.
                                            @Override
                                            public void onLeftClick(QYSJDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onRightClick(QYSJDialog dialog) {
                                                dialog.dismiss();
                                                UpdateAddressFragment.show(mActivity, null);
                                            }
                                        }).build().show();
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<UserAddressEntity>>> response) {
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
     * 加载梵高币不足时展示的图片
     */
    private void getNoFgbImage() {
        // Only the first list entry's image is used. The response code is not checked, only that
        // data is non-empty.
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.arts-app.example/api/system/app/appindex/list")
                .params("locationType", "11")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);

                        if (response.body().getData() != null && response.body().getData().size() > 0) {
                            ImageLoader.loadImage(getImageLoader(), noFgbRIV, response.body().getData().get(0).getImg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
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
     * 获取收货地址
     */
    private void getAddress() {
        // Fetches the user's default address by user id. With code 200 and a non-null body it
        // stores the id and pays; a null body does nothing.
        OkGo.<MyResponse<UserAddressEntity>>get("https://www.arts-app.example/api/system/app/userAddress/gainDefaultAddress/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<UserAddressEntity>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<UserAddressEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData() != null) {
                                // The id is turned into text before the empty check, so any
                                // non-null id continues to pay.
                                addressId = "" + response.body().getData().getId();
                                if (addressId == null || addressId.length() == 0) {
                                    ToastUtils.showShort("您还没有收货地址，请先添加收货地址");
                                    return;
                                }
                                pay();
                            }

                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<UserAddressEntity>> response) {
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
     * 提交兑换
     */
    private void pay() {
        // Needs entity non-null and addressId set. The body carries the user, product id, price,
        // temimalType 0 and the address.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AccountManage.getInstance().getUserInfo().getId());
        params.put("exchangeProductId", entity.getId());
        params.put("fangaoGold", entity.getFangaoGold());
        params.put("temimalType", 0);
        params.put("addressId", addressId);
        OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/course/app/exchangeProduct/exchangeProduct")
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<MyResponse<String>>() {

                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            ToastUtils.showShort("购买成功");
                            // Order matters: the cached user is refreshed so the next balance
                            // check sees the new value, the success page opens with the price,
                            // then this page finishes.
                            getUserInfo();
                            ShopPayOKFragment.show(mActivity, entity.getFangaoGold() + "");
                            finish();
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

    /**
     * 更新用户信息
     */
    private void getUserInfo() {
        // Replaces the cached user with whatever data the body holds, without checking the
        // response code.
        OkGo.<MyResponse<XfgUserEntity>>get("https://www.arts-app.example/api/system/app/xfg/user/getUser")
                .execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                        super.onSuccess(response);
                        AccountManage.getInstance().setUserInfo(response.body().getData());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd hh:mm:ss";
                    }
                });
    }

    /**
     * Returning true registers this fragment on the event bus, which the change_address subscriber
     * needs.
     */
    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }


}
