/*
 * Runs a checkout screen for one of four kinds of item: a course package, a group-buy product, a
 * flash-sale product or an activity. The kind is held in showType, and the static show() overloads
 * pass it in together with the item. initData fills the title, price and image from that item,
 * preselects WeChat, and starts loading the default address and, for courses only, the coupons
 * that apply. Taps change the payment method held in type. The pay button posts an order to the
 * endpoint for the item kind: a WeChat order returns signing fields that are sent to the WeChat
 * app, and an Alipay order returns an order string that is passed to AliPay. Outcomes come back
 * through the Alipay listener or the "payStatus" event, and address or coupon choices made on
 * other screens arrive through the other subscribed events.
 */
package com.melmemex.arts.ui.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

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
import com.melmemex.arts.entity.CouponUserEntity;
import com.melmemex.arts.entity.GroupProductEntity;
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.entity.UserAddressEntity;
import com.melmemex.arts.entity.XfgActivityEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.my.address.AddressFragment;
import com.melmemex.arts.ui.my.address.UpdateAddressFragment;
import com.melmemex.arts.ui.my.order.OrderFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageSuiCaiFragment;
import com.melmemex.arts.utils.WXUtils;
import com.melmemex.arts.utils.alipay.AliPay;
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the chosen item, address, coupon and payment method in fields. The click handler and the
 * order methods read these fields, and the network callbacks and event handlers write them, all on
 * the screen's own lifetime.
 */
public class PayFragment extends ViewHolderFragment {

    /**
     * 课程对象
     */
    private XfgCourseEntity courseEntity;
    /**
     * 拼团商品对象
     */
    private GroupProductEntity groupProductEntity;
    /**
     * 秒杀商品对象
     */
    private SeckillProductEntity seckillProductEntity;
    /**
     * 活动对象
     */
    private XfgActivityEntity activityEntity;
    /**
     * 类型：0 课程，1 拼团，2 活动，3 秒杀
     */
    private int showType;
    /**
     * 课程封面图
     */
    private RoundedImageView imageRIV;
    /**
     * The four payment-method icons. Exactly one is selected at a time: initData selects one, and
     * each tap selects one and clears the other three, mirroring the value in type.
     */
    private AppCompatImageView zhifubaoPayAIV;
    private AppCompatImageView weixinPayAIV;
    private AppCompatImageView huabeiPayAIV;
    private AppCompatImageView huabeifenqiPayAIV;
    /**
     * The address row texts. Once an address is chosen they are filled and shown, and addAddressTV
     * is hidden.
     */
    private TextView addressNameTV;
    private TextView addressContentTV;
    private TextView addAddressTV;

    /**
     * youhuiquanTV shows the coupon reduction as "-N" and yiyouhuiTV shows the saved amount; both
     * are set only by changeCoupon.
     */
    private TextView youhuiquanTV;
    private TextView yiyouhuiTV;

    /**
     * Addresses listed in the bottom sheet, kept in sheet order so that a sheet position indexes
     * straight into this list. It is replaced only by a non-empty server list.
     */
    private List<UserAddressEntity> addressEntities;
    /**
     * Coupons returned for the course. The list only decides whether the coupon row is made
     * visible.
     */
    private List<CouponUserEntity> couponUserEntityList;
    /**
     * Coupon picked on the coupon screen and delivered through changeCoupon. When it is set, pay()
     * sends its id as couponUserId; null means no coupon.
     */
    private CouponUserEntity couponUserEntity;
    /**
     * Id of the chosen address as a string; for example, id 42 becomes "42". It stays null until
     * getDefAddress, the sheet or the "change_addresss" event sets it. While it is null, the pay
     * button is blocked for every kind except activities.
     */
    private String addressId;
    /**
     * 支付方式：1 微信，2 支付宝，3 花呗，4 花呗分期
     */
    private int type = 1;

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_pay;
    }

    /**
     * 打开课程支付页面
     */
    public static void show(Context context, XfgCourseEntity courseEntity, int type) {
        // The int is stored under "type" but is read back into showType, not into the payment
        // field type. For this overload it should be 0, so that initData and onClick treat the
        // item as a course.
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", courseEntity);
        bundle.putInt("type", type);
        // Hosts this fragment with the bundle, which onBundler unpacks; the same call ends each
        // show() overload.
        ReflexFragmentActivity.show(context, PayFragment.class, bundle);
    }

    /**
     * 打开拼团商品支付页面
     */
    public static void show(Context context, GroupProductEntity groupProductEntity, int type) {
        // Pairs with showType 1, the group-buy branch.
        Bundle bundle = new Bundle();
        bundle.putSerializable("groupProductEntity", groupProductEntity);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, PayFragment.class, bundle);
    }

    /**
     * 打开秒杀商品支付页面
     */
    public static void show(Context context, SeckillProductEntity seckillProductEntity, int type) {
        // Pairs with showType 3, the flash-sale branch.
        Bundle bundle = new Bundle();
        bundle.putSerializable("seckillProductEntity", seckillProductEntity);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, PayFragment.class, bundle);
    }

    /**
     * 打开活动支付页面
     */
    public static void show(Context context, XfgActivityEntity activityEntity, int type) {
        // Pairs with showType 2, the activity branch, which needs no address.
        Bundle bundle = new Bundle();
        bundle.putSerializable("activityEntity", activityEntity);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, PayFragment.class, bundle);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("付款");
        // Registers every tap target that onClick switches on; an id left out here is never
        // dispatched there.
        addOnClickById(R.id.payTV);
        addOnClickById(R.id.tuikuanZhengCeTV);
        addOnClickById(R.id.quxiaoZhengCeTV);
        addOnClickById(R.id.goumaiShouZeTV);
        addOnClickById(R.id.huabeifenqiPayAIV);
        addOnClickById(R.id.huabeiPayAIV);
        addOnClickById(R.id.weixinPayAIV);
        addOnClickById(R.id.zhifubaoPayAIV);

        addOnClickById(R.id.suicaiTV);
        addOnClickById(R.id.selectAIV);
        addOnClickById(R.id.youhuiquanLL);

        // Views that are reused after setup are cached in fields; the rest are looked up when
        // needed through findView or findTextView.
        imageRIV = (RoundedImageView) findView(R.id.imageRIV);
        zhifubaoPayAIV = (AppCompatImageView) findView(R.id.zhifubaoPayAIV);
        weixinPayAIV = (AppCompatImageView) findView(R.id.weixinPayAIV);
        huabeiPayAIV = (AppCompatImageView) findView(R.id.huabeiPayAIV);
        huabeifenqiPayAIV = (AppCompatImageView) findView(R.id.huabeifenqiPayAIV);

        addressNameTV = (TextView) findView(R.id.addressNameTV);
        addressContentTV = (TextView) findView(R.id.addressContentTV);

        youhuiquanTV = (TextView) findView(R.id.youhuiquanTV);
        yiyouhuiTV = (TextView) findView(R.id.yiyouhuiTV);

        addAddressTV = (TextView) findView(R.id.addAddressTV);
    }

    @Override
    protected void onBundler(Bundle bundle) {

        try {
            // Only the entity put in by the chosen show() overload is present; the other three
            // read back as null. A failed cast aborts the remaining reads, and the exception is
            // only printed.
            courseEntity = (XfgCourseEntity) bundle.getSerializable("courseEntity");
            groupProductEntity = (GroupProductEntity) bundle.getSerializable("groupProductEntity");
            seckillProductEntity = (SeckillProductEntity) bundle.getSerializable("seckillProductEntity");
            activityEntity = (XfgActivityEntity) bundle.getSerializable("activityEntity");
            // A missing "type" key gives 0, the course case. initData relies on showType and its
            // matching entity being set here first.
            showType = bundle.getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initData() {

        // Starts empty so the list is non-null before the coupon request returns.
        couponUserEntityList = new ArrayList<>();

        // Each branch reads only the entity that matches showType, so that entity must be
        // non-null. Prices are shown as "¥" plus the double value; for example, 99 becomes
        // "¥99.0". moneyTV and allMoneyTV start equal, and only changeCoupon later lowers the
        // total.
        if (showType == 0) {
            findTextView(R.id.titleTV).setText(courseEntity.getName());
            findTextView(R.id.moneyTV).setText("¥" + courseEntity.getCpPrice().doubleValue());
            findTextView(R.id.allMoneyTV).setText("¥" + courseEntity.getCpPrice().doubleValue());
            // The materials link is shown whenever isMakings is non-zero, but onClick opens it
            // only when the value is exactly 1.
            if (courseEntity.getIsMakings().intValue() == 0) {
                findView(R.id.suicaiTV).setVisibility(View.GONE);
            } else {
                findView(R.id.suicaiTV).setVisibility(View.VISIBLE);
            }
            ImageLoader.loadImage(getImageLoader(), imageRIV, courseEntity.getImg());
        } else if (showType == 1) {
            findTextView(R.id.titleTV).setText(groupProductEntity.getGroupName());
            findTextView(R.id.moneyTV).setText("¥" + groupProductEntity.getDealPrice().doubleValue());
            findTextView(R.id.allMoneyTV).setText("¥" + groupProductEntity.getDealPrice().doubleValue());
            ImageLoader.loadImage(getImageLoader(), imageRIV, groupProductEntity.getGroupImgUrl());
            findView(R.id.suicaiTV).setVisibility(View.GONE);
        } else if (showType == 3) {
            findTextView(R.id.titleTV).setText(seckillProductEntity.getSeckillName());
            findTextView(R.id.moneyTV).setText("¥" + seckillProductEntity.getDealPrice().doubleValue());
            findTextView(R.id.allMoneyTV).setText("¥" + seckillProductEntity.getDealPrice().doubleValue());
            ImageLoader.loadImage(getImageLoader(), imageRIV, seckillProductEntity.getSeckillImgUrl());
            findView(R.id.suicaiTV).setVisibility(View.GONE);
        } else if (showType == 2) {
            // Activities hide the address block, which matches the pay-button check that skips the
            // address requirement for showType 2.
            findView(R.id.addressLL).setVisibility(View.GONE);
            findTextView(R.id.titleTV).setText(activityEntity.getActName());
            findTextView(R.id.moneyTV).setText("¥" + activityEntity.getActPrice().doubleValue());
            findTextView(R.id.allMoneyTV).setText("¥" + activityEntity.getActPrice().doubleValue());
            ImageLoader.loadImage(getImageLoader(), imageRIV, activityEntity.getActImg());
            findView(R.id.suicaiTV).setVisibility(View.GONE);
        }

        // WeChat is preselected so that the icons agree with the initial type = 1.
        zhifubaoPayAIV.setSelected(false);
        weixinPayAIV.setSelected(true);
        huabeiPayAIV.setSelected(false);
        huabeifenqiPayAIV.setSelected(false);

        addressEntities = new ArrayList<>();

        // Both requests run asynchronously and update the UI when they return. Until the default
        // address arrives, addressId stays null, and the pay button asks for an address.
        getDefAddress();
        getCouponList();

    }

    /**
     * Coupons are fetched only for courses. The other kinds send no request, and this method never
     * makes the coupon row visible for them.
     */
    private void getCouponList() {
        if (showType == 0) {
            // Sends the package id, the price as its decimal string and the user id as query
            // parameters.
            OkGo.<MyResponse<List<CouponUserEntity>>>get("https://shop.example/api/marketing/app/coupon/gainCoupons")
                    .params("coursePkgId", courseEntity.getId().longValue())
                    .params("coursePrice", courseEntity.getCpPrice().toString())
                    .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                    .execute(new JsonCallback<MyResponse<List<CouponUserEntity>>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<List<CouponUserEntity>>> response) {
                            super.onSuccess(response);

                            // This is the only place the coupon row is made visible, and nothing
                            // hides it again. A non-200 code or an empty list leaves it as it was.
                            if (response.body().getCode() == 200) {
                                couponUserEntityList = response.body().getData();
                                if (couponUserEntityList != null && couponUserEntityList.size() > 0) {
                                    findView(R.id.youhuiquanLL).setVisibility(View.VISIBLE);
                                }
                            }

                        }

                        @Override
                        public void onError(Response<MyResponse<List<CouponUserEntity>>> response) {
                            super.onError(response);
                        }

                        // Date pattern handed to JsonCallback for this response; the other
                        // callbacks in this class that override getFormat return the same value.
                        @Override
                        public String getFormat() {
                            return "yyyy-MM-dd HH:mm:ss";
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every registered tap. The pay button dispatches by item kind, the method icons
        // change type, and the remaining ids open other screens.
        switch (view.getId()) {
            case R.id.payTV:
                //支付
                if (addressId == null && showType != 2) {
                    ToastUtils.showShort("请选择地址");
                    return;
                }
                // Dispatches by item kind; each order method then branches on the payment method
                // held in type.
                if (showType == 0) {
                    pay();
                } else if (showType == 1) {
                    makeOrder();
                } else if (showType == 3) {
                    makeSeckillOrder();
                } else if (showType == 2) {
                    makeActivityOrder();
                }

                break;
            case R.id.suicaiTV:
                // A tap is ignored unless isMakings is exactly 1, even though initData shows the
                // link for any non-zero value.
                if (courseEntity.getIsMakings().intValue() == 1) {
                    GiPageSuiCaiFragment.show(mActivity, courseEntity.getMakingsImg());
                }
                break;
            case R.id.selectAIV:
                // Reloads the address list from the server on each tap before showing the sheet.
                selectAddress();
                break;
            case R.id.youhuiquanLL:
                // Passes courseEntity to the coupon screen. The row is made visible only by
                // getCouponList, which runs only for courses, so courseEntity is set whenever the
                // row has been shown.
                PAYCouponFragment.show(mActivity, courseEntity);
                break;
            // Each method tap selects its own icon, clears the other three and sets type: 2 for
            // Alipay, 1 for WeChat, 3 for Huabei and 4 for Huabei instalments.
            case R.id.zhifubaoPayAIV:
                zhifubaoPayAIV.setSelected(true);
                weixinPayAIV.setSelected(false);
                huabeiPayAIV.setSelected(false);
                huabeifenqiPayAIV.setSelected(false);
                type = 2;
                break;
            case R.id.weixinPayAIV:
                zhifubaoPayAIV.setSelected(false);
                weixinPayAIV.setSelected(true);
                huabeiPayAIV.setSelected(false);
                huabeifenqiPayAIV.setSelected(false);
                type = 1;
                break;
            case R.id.huabeiPayAIV:
                zhifubaoPayAIV.setSelected(false);
                weixinPayAIV.setSelected(false);
                huabeiPayAIV.setSelected(true);
                huabeifenqiPayAIV.setSelected(false);
                type = 3;
                break;
            case R.id.huabeifenqiPayAIV:
                zhifubaoPayAIV.setSelected(false);
                weixinPayAIV.setSelected(false);
                huabeiPayAIV.setSelected(false);
                huabeifenqiPayAIV.setSelected(true);
                type = 4;
                break;
            case R.id.goumaiShouZeTV:
                // Policy pages open in the in-app browser. The refund page is opened through the
                // overload without a title argument.
                BrowserFragment.show(mActivity, "购课协议", "message.html?id=pay_course_agreement&type=6");
                break;
            case R.id.tuikuanZhengCeTV:
                BrowserFragment.show(mActivity, "message.html?id=refund_privacy&type=8");
                break;
            case R.id.quxiaoZhengCeTV:
                BrowserFragment.show(mActivity, "未成年协议", "message.html?id=under_age_agreement&type=7");
                break;
            default:

                break;
        }


    }

    /**
     * Registers the user for the activity, using the user id together with the region and contact
     * fields read from activityEntity. Its response is not examined.
     */
    private void submit() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("activityId", activityEntity.getId());
        map.put("provinceCode", activityEntity.getProvinceCode());
        map.put("cityCode", activityEntity.getCityCode());
        map.put("districtCode", activityEntity.getDistrictCode());
        map.put("userName", activityEntity.getUserName());
        map.put("userMobile", activityEntity.getUserMobile());

        // The body is the map serialized as JSON. Because the map holds Objects, the ids keep
        // their own JSON types rather than being turned into strings.
        OkGo.<MyResponse<String>>post("https://shop.example/api/course/app/xfg/activity/register")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);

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
     * Creates an activity order. Every value is a string, so payType 2 goes out as "2". The same
     * endpoint answers with a signing map for WeChat or an order string for Alipay, so each branch
     * parses the body as a different type.
     */
    private void makeActivityOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
        map.put("activityId", "" + activityEntity.getId());
        map.put("type", "app");
        map.put("payType", "" + type);

        if (type == 1) {
            OkGo.<MyResponse<Map<String, Object>>>post("https://shop.example/api/course/app/xfg/activity/register/activityMakeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                            super.onSuccess(response);
                            if (response.body().getCode() == 200) {
                                // Passes the signMap entry to wechatPay. submit() follows in the
                                // same callback, so registration is posted right after payment is
                                // handed off, before any outcome reaches closeActivity.
                                wechatPay((Map<String, String>) response.body().getData().get("signMap"));
                                submit();
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<Map<String, Object>>> response) {
                            super.onError(response);
                            // Shows the transport error's message; the empty-string prefix turns a
                            // null message into the text "null" instead of passing null.
                            ToastUtils.showShort("" + response.getException().getMessage());
                        }

                        @Override
                        public String getFormat() {
                            return "yyyy-MM-dd HH:mm:ss";
                        }
                    });
        } else if (type == 2) {
            OkGo.<MyResponse<String>>post("https://shop.example/api/course/app/xfg/activity/register/activityMakeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<String>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<String>> response) {
                            super.onSuccess(response);
                            if (response.body().getCode() == 200) {
                                // The data string is the Alipay order info and is passed unchanged
                                // to aliPay; submit() then runs in the same callback.
                                aliPay(response.body().getData());
                                submit();
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<String>> response) {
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

    /**
     * Group-buy order. It carries the product name, scale, refund days and the deal price as a
     * string such as "59.0", plus addressId, which onClick has already checked is non-null.
     * terminalType, openId and tradeType are fixed values.
     */
    private void makeOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
        map.put("groupProductId", "" + groupProductEntity.getId());
        map.put("terminalType", "0");
        map.put("openId", "1");
        map.put("tradeType", "1");
        map.put("payType", "" + type);
        map.put("groupProductName", groupProductEntity.getGroupName());
        map.put("addressId", addressId);
        map.put("scale", "" + groupProductEntity.getScaleNum());
        map.put("refundDayNum", "" + groupProductEntity.getRefundDayNum());
        map.put("orderAmount", "" + groupProductEntity.getDealPrice().doubleValue());

        // Only WeChat (1) and Alipay (2) send a request, and the expected response type differs
        // between them.
        if (type == 1) {
            OkGo.<MyResponse<Map<String, Object>>>post("https://shop.example/api/marketing/app/gpProduct/makeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                            super.onSuccess(response);

                            if (response.body().getCode() == 200) {
                                // A WeChat outcome arrives later through the "payStatus" event,
                                // not in this callback.
                                wechatPay((Map<String, String>) response.body().getData().get("signMap"));
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<Map<String, Object>>> response) {
                            super.onError(response);
                            ToastUtils.showShort("" + response.getException().getMessage());
                        }

                        @Override
                        public String getFormat() {
                            return "yyyy-MM-dd HH:mm:ss";
                        }
                    });
        } else if (type == 2) {
            OkGo.<MyResponse<String>>post("https://shop.example/api/marketing/app/gpProduct/makeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<String>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<String>> response) {
                            super.onSuccess(response);

                            if (response.body().getCode() == 200) {
                                // An Alipay outcome is reported through the listener set up in
                                // aliPay.
                                aliPay(response.body().getData());
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<String>> response) {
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

    /**
     * Same request shape as makeOrder, but for a flash-sale product and without refundDayNum.
     */
    private void makeSeckillOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + AccountManage.getInstance().getUserInfo().getId());
        map.put("seckillProductId", "" + seckillProductEntity.getId());
        map.put("terminalType", "0");
        map.put("openId", "1");
        map.put("tradeType", "1");
        map.put("payType", "" + type);
        map.put("seckillProductName", seckillProductEntity.getSeckillName());
        map.put("addressId", addressId);
        map.put("scale", "" + seckillProductEntity.getScaleNum());
        map.put("orderAmount", "" + seckillProductEntity.getDealPrice().doubleValue());

        if (type == 1) {
            OkGo.<MyResponse<Map<String, Object>>>post("https://shop.example/api/marketing/app/seckillProduct/makeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                            super.onSuccess(response);

                            if (response.body().getCode() == 200) {
                                // As in makeOrder, the server's signMap becomes the WeChat PayReq.
                                wechatPay((Map<String, String>) response.body().getData().get("signMap"));
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<Map<String, Object>>> response) {
                            super.onError(response);
                            ToastUtils.showShort("" + response.getException().getMessage());
                        }

                        @Override
                        public String getFormat() {
                            return "yyyy-MM-dd HH:mm:ss";
                        }
                    });
        } else if (type == 2) {
            OkGo.<MyResponse<String>>post("https://shop.example/api/marketing/app/seckillProduct/makeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<String>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<String>> response) {
                            super.onSuccess(response);

                            if (response.body().getCode() == 200) {
                                aliPay(response.body().getData());
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }
                        }

                        @Override
                        public void onError(Response<MyResponse<String>> response) {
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

    /**
     * Course order. Because the map holds Objects, the ids and payType go out as JSON numbers,
     * unlike the string maps of the other order methods. openId is sent as an empty string, and no
     * amount is included.
     */
    private void pay() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("type", "app");
        map.put("packId", courseEntity.getId());
        map.put("openId", "");
        map.put("payType", type);
        map.put("addressId", addressId);
        // couponUserId is added only after a coupon has arrived through changeCoupon.
        if (couponUserEntity != null) {
            map.put("couponUserId", couponUserEntity.getId());
        }
        if (type == 1) {
            OkGo.<MyResponse<Map<String, Object>>>post("https://shop.example/api/system/app/xfg/userCourse/courseMakeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<Map<String, Object>>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<Map<String, Object>>> response) {
                            super.onSuccess(response);

                            if (response.body().getCode() == 200) {
                                wechatPay((Map<String, String>) response.body().getData().get("signMap"));
                            } else {
                                ToastUtils.showShort(response.body().getMsg());
                            }

                        }

                        // These callbacks keep JsonCallback's default getFormat and do not
                        // override it.
                        @Override
                        public void onError(Response<MyResponse<Map<String, Object>>> response) {
                            super.onError(response);
                            ToastUtils.showShort("" + response.getException().getMessage());
                        }
                    });
        } else if (type == 2) {
            OkGo.<MyResponse<String>>post("https://shop.example/api/system/app/xfg/userCourse/courseMakeOrder")
                    .upJson(new JSONObject(map))
                    .execute(new JsonCallback<MyResponse<String>>() {
                        @Override
                        public void onSuccess(Response<MyResponse<String>> response) {
                            super.onSuccess(response);
                            if (response.body().getCode() == 200) {
                                // Hands the returned order string to the Alipay flow.
                                aliPay(response.body().getData());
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

    /**
     * Only result code "9000" counts as success: it opens the order list and closes this screen.
     * Any other code shows a failure toast and leaves the user on this screen.
     */
    private void aliPay(String orderInfo) {
        AliPay.payV2(mActivity, orderInfo, new AliPay.AliPayListener() {
            @Override
            public void onPayListener(String code, String msg) {
                if (code.equals("9000")) {
                    OrderFragment.show(mActivity);
                    finish();
                } else {
                    ToastUtils.showShort("支付失败");
                }
            }
        });
    }

    /**
     * If the WeChat app is missing, nothing is sent. Otherwise the server's lower-case signMap
     * keys (appid, package, partnerid, prepayid, noncestr, timestamp, sign) are copied into the
     * PayReq fields, and a missing key leaves its field null.
     */
    private void wechatPay(Map<String, String> map) {
        if (!WXUtils.getInstance().getApi().isWXAppInstalled()) {
            ToastUtils.showShort("你还未安装微信客户端");
            return;
        }

        PayReq request = new PayReq();
        request.appId = map.get("appid");
        request.packageValue = map.get("package");
        request.partnerId = map.get("partnerid");
        request.prepayId = map.get("prepayid");
        request.nonceStr = map.get("noncestr");
        request.timeStamp = map.get("timestamp");
        request.sign = map.get("sign");

        // Logs the boolean returned by sendReq. The payment outcome comes later through
        // closeActivity.
        KLog.d(WXUtils.getInstance().getApi().sendReq(request));

    }

    /**
     * Handles the "payStatus" event. "pay_success" takes the same path as Alipay success, which
     * opens the order list and closes the screen; "pay_err" and "pay_clean" only show a toast; any
     * other string is logged and ignored.
     */
    @Subscriber(tag = "payStatus")
    public void closeActivity(String status) {
        KLog.d(status);
        if (status.equals("pay_success")) {
            OrderFragment.show(mActivity);
            finish();
        } else if (status.equals("pay_err")) {
            ToastUtils.showShort("支付失败");
        } else if (status.equals("pay_clean")) {
            ToastUtils.showShort("取消支付");
        }
    }

    /**
     * Applies a coupon chosen on the coupon screen. It stores the coupon for pay(), shows the
     * reduction, and recomputes the displayed total from the course price.
     */
    @Subscriber(tag = "changeCoupon")
    public void changeCoupon(CouponUserEntity couponEntity) {
        couponUserEntity = couponEntity;
        youhuiquanTV.setText("-" + couponEntity.getCoupon().getReduceNum().toString());
        youhuiquanTV.setTextColor(ContextCompat.getColor(mActivity, R.color.main_yl));
        yiyouhuiTV.setVisibility(View.VISIBLE);
        yiyouhuiTV.setText("已优惠￥" + couponEntity.getCoupon().getReduceNum().toString());

        // The total is the price minus the reduction, with a floor of 0.01. A price of 99.0 with a
        // reduction of 20 shows "¥79.0"; a price of 10 with a reduction of 15 gives -5, so "¥0.01"
        // is shown. Because it reads courseEntity, it assumes a course checkout.
        if (courseEntity.getCpPrice().doubleValue() - couponEntity.getCoupon().getReduceNum().doubleValue() <= 0) {
            findTextView(R.id.allMoneyTV).setText("¥" + "0.01");
        } else {
            findTextView(R.id.allMoneyTV).setText("¥" + (courseEntity.getCpPrice().doubleValue() - couponEntity.getCoupon().getReduceNum().doubleValue()));
        }
    }

    /**
     * Receives an address chosen on another screen through "change_addresss" and applies it the
     * same way a sheet pick does: it sets addressId, fills the row and swaps the prompt for the
     * details.
     */
    @Subscriber(tag = "change_addresss")
    public void closeActivityss(UserAddressEntity userAddressEntity) {

        addressId = "" + userAddressEntity.getId();

        addressNameTV.setText(userAddressEntity.getName() + "  " + userAddressEntity.getTel());
        addressContentTV.setText(userAddressEntity.getRegion() + userAddressEntity.getAddress());

        addAddressTV.setVisibility(View.GONE);
        addressNameTV.setVisibility(View.VISIBLE);
        addressContentTV.setVisibility(View.VISIBLE);
    }

    private void selectAddress() {
        // The sheet is configured first, but items are added to it and it is shown only after the
        // address list returns.
        QYSJBottomSheet.BottomLineSheetBuilder builder = new QYSJBottomSheet.BottomLineSheetBuilder(mActivity)
                .setItemClickListener(new QYSJBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet dialog, View itemView, int position, String tag, String text) {
                        // position indexes addressEntities directly, because the items were added
                        // in list order.
                        UserAddressEntity entity = addressEntities.get(position);
                        addressId = "" + entity.getId();

                        addressNameTV.setText(entity.getName() + "  " + entity.getTel());
                        addressContentTV.setText(entity.getRegion() + entity.getAddress());

                        addAddressTV.setVisibility(View.GONE);
                        addressNameTV.setVisibility(View.VISIBLE);
                        addressContentTV.setVisibility(View.VISIBLE);

                        dialog.dismiss();
                    }
                })
                .setRemarkAndRemarkColor("添加新地址", ContextCompat.getColor(mActivity, R.color.main_yl), 15)
                .setBottomRemarksButtonClickListener(new QYSJBottomSheet.BottomLineSheetBuilder.BottomRemarksButtonClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet qysjBottomSheet, String s) {
                        qysjBottomSheet.dismiss();
                        AddressFragment.show(mActivity, true);
                    }
                })
                .setItemRemakesSize(14).setItemTextSize(16);
        // Requests the user's full address list without paging, filtered with userType 0.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", AccountManage.getInstance().getUserInfo().getId());
        map.put("userType", 0);
        OkGo.<MyResponse<List<UserAddressEntity>>>post("https://shop.example/api/system/app/userAddress/listNoPage")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<List<UserAddressEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<UserAddressEntity>>> response) {
                        super.onSuccess(response);

                        if (response.body().getCode() == 200) {
                            // A non-empty list replaces addressEntities and fills the sheet. An
                            // empty or null list instead opens a dialog asking whether to add an
                            // address, and its right button opens the editor with no existing
                            // address.
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                addressEntities = response.body().getData();
                                for (int i = 0; i < addressEntities.size(); i++) {
                                    builder.addItem(addressEntities.get(i).getName() + "  " + addressEntities.get(i).getTel(), "" + addressEntities.get(i).getId(), addressEntities.get(i).getRegion() + addressEntities.get(i).getAddress());
                                }
                                builder.build().show();
                            } else {

                                new QYSJDialog.QYSJDialogBuilder(mActivity)
                                        .setTitle("提示")
                                        .setContent("当前没有收货地址，是否去添加？")
                                        .setBottomButtonClickListener(new QYSJDialog.QYSJDialogBuilder.BottomButtonClickListener() {
                                            @Override
                                            public void onLeftClick(QYSJDialog qysjDialog) {
                                                qysjDialog.dismiss();
                                            }

                                            @Override
                                            public void onRightClick(QYSJDialog qysjDialog) {
                                                qysjDialog.dismiss();
                                                UpdateAddressFragment.show(mActivity, null);
                                            }
                                        })
                                        .build()
                                        .show();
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
     * Fetches the default address with the user id in the path. A 200 response with no data leaves
     * addressId null and the add-address prompt in view, so the user must pick an address before
     * paying, except for activities.
     */
    private void getDefAddress() {
        OkGo.<MyResponse<UserAddressEntity>>get("https://shop.example/api/system/app/userAddress/gainDefaultAddress/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<UserAddressEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<UserAddressEntity>> response) {
                        super.onSuccess(response);

                        if (response.body().getCode() == 200) {
                            if (response.body().getData() != null) {
                                addressId = "" + response.body().getData().getId();

                                addressNameTV.setText(response.body().getData().getName() + "  " + response.body().getData().getTel());
                                addressContentTV.setText(response.body().getData().getRegion() + response.body().getData().getAddress());

                                addAddressTV.setVisibility(View.GONE);
                                addressNameTV.setVisibility(View.VISIBLE);
                                addressContentTV.setVisibility(View.VISIBLE);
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

}
