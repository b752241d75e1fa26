/*
 * Shows the detail page for one order. The order id arrives in the fragment's bundle, and getData
 * fetches the detail by that id. Its success callback keeps the response in entity and fills the
 * text views and image bound in initView. The copy action reads from that stored entity, so it
 * does nothing until a detail reply has loaded. The right header icon makes its own request and
 * passes the returned msg string to Utils.openSystemPone. Both requests show a toast with the
 * server msg on a non-200 code, or with the exception message on a transport error.
 */
package com.melmemex.arts.ui.my.order.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.callback.utils.Convert;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.OrderDetailCombinationEntity;
import com.melmemex.arts.utils.Utils;

import java.util.Map;

public class OrderInfoFragment extends ViewHolderFragment {

    /**
     * Read from the bundle under the key "id" and appended to the detail request path. A null id
     * makes the path end in the text null.
     */
    private String id;
    private TextView wuliuStatusTV;
    private TextView wuliugongsiTV;
    private TextView wuliudanhaoTV;
    private TextView addressNameTV;
    private TextView addressContentTV;
    private AppCompatImageView orderImageRIV;
    private TextView orderNameTV;
    private TextView orderNumberTV;
    private TextView orderTimeTV;
    private TextView orderTypeTV;
    private TextView payTimeTV;
    private TextView orderTitleTV;

    /**
     * The last successful detail reply. It stays null until getData succeeds, which is why the
     * copy branch checks it before reading jsonStr.
     */
    private OrderDetailCombinationEntity entity;

    /**
     * Entry point for opening this page. It stores id under the same "id" key that onBundler
     * reads, then lets ReflexFragmentActivity host this class with that bundle.
     */
    public static void show(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(context, OrderInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // Any exception here, such as a null bundle, is only logged, and id stays null.
        try {
            this.id = bundle.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fuzhiTV:
                // jsonStr is parsed as a JSON object, and its orderAddress entry is copied. That
                // is the same entry getData shows in the second label. Nothing happens if the
                // detail hasn't loaded or jsonStr is empty.
                if (entity != null && entity.getJsonStr() != null && !entity.getJsonStr().isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Appending "" turns the Map value into a String; a missing key is copied as
                    // the text null.
                    ClipData clip = ClipData.newPlainText("content", Convert.fromJson(entity.getJsonStr(), Map.class).get("orderAddress") + "");
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.showShort("内容已复制");
                }
                break;
            case R.id.navRightIV:
                getPhone();
                break;
        }
    }

    /**
     * Shows the wait dialog, then requests a config string. On code 200 the msg field, not data,
     * is the value used. A null msg is skipped without any message.
     */
    private void getPhone() {
        showWaitDialog();
        OkGo.<MyResponse<String>>get("https://www.arts-backend.example/api/system/config/configKey/customer_mobile")
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getMsg()!=null)
                                Utils.openSystemPone(mActivity, response.body().getMsg());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        // The dialog is hidden here for either code and also in onError, so each
                        // way a reply can end closes it.
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        hideWaitDialog();
                        // Appending "" turns a null exception message into the text null rather
                        // than passing null to the toast.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    // Returns the date pattern that JsonCallback asks for. The same pattern is
                    // returned by every callback in this file.
                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("订单详情");
        setRightImage(R.mipmap.order_info_kefu);
        addOnClickById(R.id.fuzhiTV);
        addOnClickById(R.id.suicaiTV);

        // The callback in getData writes to these fields, so they must be bound before a detail
        // reply arrives.
        wuliuStatusTV = (TextView) findView(R.id.wuliuStatusTV);
        wuliugongsiTV = (TextView) findView(R.id.wuliugongsiTV);
        wuliudanhaoTV = (TextView) findView(R.id.wuliudanhaoTV);
        addressNameTV = (TextView) findView(R.id.addressNameTV);
        addressContentTV = (TextView) findView(R.id.addressContentTV);
        orderImageRIV = (AppCompatImageView) findView(R.id.orderImageRIV);
        orderNameTV = (TextView) findView(R.id.orderNameTV);
        orderNumberTV = (TextView) findView(R.id.orderNumberTV);
        orderTimeTV = (TextView) findView(R.id.orderTimeTV);
        orderTypeTV = (TextView) findView(R.id.orderTypeTV);
        payTimeTV = (TextView) findView(R.id.payTimeTV);
        orderTitleTV = (TextView) findView(R.id.orderTitleTV);

    }

    @Override
    protected void initData() {
        getData();
    }

    private void getData() {
        OkGo.<MyResponse<OrderDetailCombinationEntity>>get("https://www.arts-backend.example/api/order/app/order/gainXfgOrderDetailById/"+id)
                .execute(new JsonCallback<MyResponse<OrderDetailCombinationEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<OrderDetailCombinationEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // entity is stored before any view is filled, so the copy action can
                            // work even if filling a later view throws.
                            entity = response.body().getData();
                            ImageLoader.loadImage(getImageLoader(), orderImageRIV, entity.getOrderImg());
                            wuliuStatusTV.setText(entity.getXfgOrderExt().getLogisticsStatusString());
                            // With no address, both address views show the placeholder text
                            // instead of keeping whatever text the layout gave them.
                            if (entity.getUserAddress()!=null) {
                                addressNameTV.setText(entity.getUserAddress().getName() + " " + entity.getUserAddress().getTel());
                                addressContentTV.setText(entity.getUserAddress().getRegion() + " " + entity.getUserAddress().getAddress());
                            }else{
                                addressNameTV.setText("无");
                                addressContentTV.setText("无");
                            }
                            // jsonStr is parsed once for each label. Without jsonStr, both labels
                            // show only their prefixes.
                            if (entity.getJsonStr()!=null && !entity.getJsonStr().isEmpty()){
                                wuliugongsiTV.setText("物流公司："+ Convert.fromJson(entity.getJsonStr(), Map.class).get("name"));
                                wuliudanhaoTV.setText("物流单号："+Convert.fromJson(entity.getJsonStr(), Map.class).get("orderAddress"));
                            }else{
                                wuliugongsiTV.setText("物流公司：");
                                wuliudanhaoTV.setText("物流单号：");
                            }
                            orderNameTV.setText(entity.getOrderName());
                            // The count is fixed at 1 and is not read from the response.
                            orderNumberTV.setText("数量：1");
                            // Order number, create time, pay time and pay type come from two
                            // nested objects, getXfgOrderExt and getXfgOrder.
                            orderTitleTV.setText("订单编号："+entity.getXfgOrderExt().getOutTradeNo());
                            orderTimeTV.setText("下单时间："+entity.getXfgOrder().getCreateTime());
                            payTimeTV.setText("支付时间："+entity.getXfgOrder().getOrderPayTime());
                            orderTypeTV.setText("支付方式："+entity.getXfgOrder().getPayTypeString());
                        } else {
                            // On a non-200 code, entity keeps its previous value and the views
                            // keep their previous text.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<OrderDetailCombinationEntity>> response) {
                        super.onError(response);
                        // A transport error leaves entity and the views as they were, so the page
                        // keeps showing layout defaults until a later success.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_order_info;
    }
}
