/*
 * Runs the pay screen for a course pack and checks its price, address and coupon handling, and the
 * order request it sends for each pay method. Each test opens the screen through openPay, which
 * serves a default address first. Alipay results come from PayTask.setTestResult, and WeChat
 * results are fed to WXPayEntryActivity directly.
 */
package com.melmemex.arts.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.shop.ShopCase;
import com.melmemex.arts.ui.pay.PAYCouponFragment;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

public class PayTest extends ShopCase {

    private static final String ORDER = "/api/system/app/xfg/userCourse/courseMakeOrder";
    private static final String ADDRESS = "{\"id\":3,\"name\":\"王妈妈\",\"tel\":\"13900000000\",\"region\":\"杭州\",\"address\":\"西湖路1号\"}";

    /**
     * The result set in courseOrderWithCouponByAlipay is static, so it is cleared here; a later
     * Alipay call then again gets no result and fails.
     */
    @After
    public void unpaid() {
        PayTask.setTestResult(null);
    }

    private PayFragment openPay(String address) throws Exception {
        serve("/api/system/app/userAddress/gainDefaultAddress/7", ok(address));
        // Pack 11 at price 99 with isMakings 0; these values reappear as
        // coursePkgId=11&coursePrice=99 and as packId 11 in the requests below.
        XfgCourseEntity pack = new Gson().fromJson("{\"id\":11,\"name\":\"水彩课包\",\"cpPrice\":99,\"isMakings\":0}", XfgCourseEntity.class);
        // PageInfoFragment opens the pay screen this way for a course pack
        return open(a -> PayFragment.show(a, pack, 0));
    }

    /**
     * Builds a user coupon whose id is what the order sends as couponUserId; canUseStatus 0 is
     * expected to be selectable, and 1 is expected to be refused with its canUseMsg.
     */
    private static String coupon(int id, int reduce, int status, String msg) {
        return "{\"id\":" + id + ",\"canUseStatus\":" + status + ",\"canUseMsg\":\"" + msg + "\",\"coupon\":{\"name\":\"满减券\","
                + "\"useRage\":\"全场\",\"reduceNum\":" + reduce + ",\"endDatetime\":\"2030-01-01\"}}";
    }

    /** Course pack with the default address and a coupon, paid by Alipay: the stand-in answers unpaid. */
    @Test
    public void courseOrderWithCouponByAlipay() throws Exception {
        serve("/api/marketing/app/coupon/gainCoupons", ok("[" + coupon(5, 20, 0, "") + "," + coupon(6, 50, 1, "未满199元") + "]"));
        serve(ORDER, ok("\"app_id=1&biz_content=x\""));
        PayFragment pay = openPay(ADDRESS);
        assertEquals("水彩课包", text(pay, R.id.titleTV));
        assertEquals("¥99.0", text(pay, R.id.allMoneyTV));
        assertEquals("王妈妈  13900000000", text(pay, R.id.addressNameTV));
        assertEquals(View.VISIBLE, pay.requireView().findViewById(R.id.youhuiquanLL).getVisibility());

        click(pay, R.id.youhuiquanLL);
        PAYCouponFragment coupons = openNext();
        assertTrue(backend.last("/api/marketing/app/coupon/gainCoupons").query().contains("coursePkgId=11&coursePrice=99&userId=7"));
        tap(row(coupons, 1).findViewById(R.id.submitTV));
        // The refusal toast is coupon 6's canUseMsg with a prefix, and the selection screen stays
        // open for the next tap.
        assertEquals("当前优惠券未满199元", toast());
        tap(row(coupons, 0).findViewById(R.id.submitTV));
        assertTrue(coupons.requireActivity().isFinishing());
        assertEquals("-20", text(pay, R.id.youhuiquanTV));
        // Coupon 5 takes 20 off the price of 99, giving 79.0.
        assertEquals("¥79.0", text(pay, R.id.allMoneyTV));

        click(pay, R.id.zhifubaoPayAIV);
        click(pay, R.id.payTV);
        // payType is 2 after choosing Alipay, against 1 by default in the WeChat test, and
        // addressId is sent as a string while the other ids are numbers.
        assertJson("{\"userId\":7,\"type\":\"app\",\"packId\":11,\"openId\":\"\",\"payType\":2,\"addressId\":\"3\",\"couponUserId\":5}",
                backend.last(ORDER).body());
        waitFor(() -> "支付失败".equals(toast()));
        // With no Alipay result set, the payment fails, no next screen opens and the pay screen
        // stays.
        assertNull(nextScreen());
        assertFalse(pay.requireActivity().isFinishing());

        // resultStatus 9000 is treated as paid: the pay screen finishes and the order list opens.
        PayTask.setTestResult(Map.of("resultStatus", "9000", "memo", ""));
        click(pay, R.id.payTV);
        waitFor(() -> pay.requireActivity().isFinishing());
        assertEquals("OrderFragment", nextScreen());
    }

    /** WeChat pay: not installed here, so nothing is paid; its results arrive through WXPayEntryActivity. */
    @Test
    public void wechatPayAndItsResults() throws Exception {
        serve(ORDER, ok("{\"signMap\":{\"appid\":\"wx1\",\"prepayid\":\"p1\",\"sign\":\"s\"}}"));
        PayFragment pay = openPay(ADDRESS);
        click(pay, R.id.payTV);
        assertTrue(backend.last(ORDER).body().contains("\"payType\":1"));
        assertEquals("你还未安装微信客户端", toast());
        assertNull(nextScreen());

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // Result codes -2, -1 and 0 are expected to give a cancel toast, a failure toast and a
        // finished payment; only 0 finishes the pay screen and opens the order list.
        entry.onResp(resp(-2));
        settle();
        assertEquals("取消支付", toast());
        entry.onResp(resp(-1));
        settle();
        assertEquals("支付失败", toast());
        assertFalse(pay.requireActivity().isFinishing());
        entry.onResp(resp(0));
        settle();
        assertTrue(entry.isFinishing());
        assertTrue(pay.requireActivity().isFinishing());
        assertEquals("OrderFragment", nextScreen());
    }

    private static PayResp resp(int code) {
        PayResp resp = new PayResp();
        resp.errCode = code;
        return resp;
    }

    /** Without an address nothing is ordered; one picked from the sheet is sent; a coupon over the price leaves 0.01. */
    @Test
    public void addressRequiredAndCouponOverPrice() throws Exception {
        serve("/api/system/app/userAddress/listNoPage", ok("[" + ADDRESS + "]"));
        serve("/api/marketing/app/coupon/gainCoupons", ok("[" + coupon(8, 120, 0, "") + "]"));
        serve(ORDER, ok("{\"signMap\":{}}"));
        // A null default address shows the add-address prompt and blocks the order, so no request
        // is sent.
        PayFragment pay = openPay("null");
        assertEquals(View.VISIBLE, pay.requireView().findViewById(R.id.addAddressTV).getVisibility());
        click(pay, R.id.payTV);
        assertEquals("请选择地址", toast());
        assertNull(backend.last(ORDER));

        click(pay, R.id.selectAIV);
        tapInDialog("王妈妈  13900000000");
        assertEquals("杭州西湖路1号", text(pay, R.id.addressContentTV));
        click(pay, R.id.youhuiquanLL);
        PAYCouponFragment coupons = openNext();
        tap(row(coupons, 0).findViewById(R.id.submitTV));
        // Coupon 8 takes 120 off 99, which would go below zero, so the shown total stays at 0.01.
        assertEquals("¥0.01", text(pay, R.id.allMoneyTV));
        click(pay, R.id.payTV);
        assertTrue(backend.last(ORDER).body().contains("\"addressId\":\"3\""));
        assertTrue(backend.last(ORDER).body().contains("\"couponUserId\":8"));
    }
}
