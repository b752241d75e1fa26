/*
 * Exercises the activity list and the activity registration form. A free activity registers
 * directly once the form passes its field checks, a paid one hands the filled form to the pay
 * screen, and a refused registration keeps the form open. Rows come from activity(), whose price
 * and registered flag decide which of these paths a row takes.
 */
package com.melmemex.arts.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.arts.R;
import com.melmemex.arts.shop.ShopCase;
import com.melmemex.arts.ui.activity.ActivityFragment;
import com.melmemex.arts.ui.activity.info.ActivityInfoFragment;
import com.melmemex.arts.ui.pay.PayFragment;

import org.junit.Test;

public class ActivityTest extends ShopCase {

    private static final String REGISTER = "/api/course/app/xfg/activity/register";

    /**
     * price goes into actPrice and registered into isActivityRegister; for the flag, 0 and 1 are
     * the not-registered and registered cases used below.
     */
    private static String activity(int id, String name, double price, int registered) {
        return "{\"id\":" + id + ",\"actName\":\"" + name + "\",\"actImg\":\"http://127.0.0.1/a.png\",\"actPrice\":" + price
                + ",\"isActivityRegister\":" + registered + "}";
    }

    private static void fill(ActivityInfoFragment info, int id, String value) {
        ((EditText) info.requireView().findViewById(id)).setText(value);
    }

    /**
     * Fills all five form fields with valid values, so a test can blank one field afterwards and
     * get that field's message alone.
     */
    private static void fillAll(ActivityInfoFragment info) {
        fill(info, R.id.provinceCodeET, "浙江");
        fill(info, R.id.cityCodeET, "杭州");
        fill(info, R.id.districtCodeET, "西湖");
        fill(info, R.id.userNameET, "王妈妈");
        fill(info, R.id.userMobileET, "13900000000");
    }

    /** The activities; a registered one shows its rules, a free one registers with the form. */
    @Test
    public void freeRegistration() throws Exception {
        serve("/api/course/app/xfg/activity/list", rows(activity(1, "春季写生", 0, 1), activity(2, "亲子画展", 0, 0)));
        serve("/api/course/app/xfg/activity/2", ok(activity(2, "亲子画展", 0, 0)));
        serve(REGISTER, ok("\"ok\""));
        ActivityFragment list = open(ActivityFragment::show);
        // The query is compared whole, so the order pageNum, pageSize, actStatus, userId matters,
        // not just which parameters are present.
        assertEquals("pageNum=1&pageSize=10&actStatus=1&userId=7", backend.last("/api/course/app/xfg/activity/list").query());
        assertTrue(shows(row(list, 0), "已报名"));
        assertTrue(shows(row(list, 1), "报名"));
        tap(row(list, 0).findViewById(R.id.openViewTV));
        // The already-registered row opens the rules screen instead of the form.
        assertEquals("RuleFragment", nextScreen());

        tap(row(list, 1).findViewById(R.id.openViewTV));
        ActivityInfoFragment info = openNext();
        assertEquals("支付0元报名", text(info, R.id.submitTV));
        click(info, R.id.submitTV);
        // With every field empty, the province message comes first.
        assertEquals("请输入省", toast());
        fillAll(info);
        fill(info, R.id.userMobileET, "");
        click(info, R.id.submitTV);
        assertEquals("请输入联系方式", toast());
        // Neither failed check may reach the server.
        assertNull(backend.last(REGISTER));

        fill(info, R.id.userMobileET, "13900000000");
        click(info, R.id.submitTV);
        // The free registration body carries numeric userId and activityId, unlike the paid order
        // below, where every value is a string.
        assertJson("{\"userId\":7,\"activityId\":2,\"provinceCode\":\"浙江\",\"cityCode\":\"杭州\",\"districtCode\":\"西湖\","
                + "\"userName\":\"王妈妈\",\"userMobile\":\"13900000000\"}", backend.last(REGISTER).body());
        assertEquals("报名成功，客服会及时联系", toast());
        assertTrue(info.requireActivity().isFinishing());
    }

    /** Opening the list loads page 1 twice (open and resume); the end of the list then asks for page 2. */
    @Test
    public void loadMoreAfterOpeningAsksForPage2() throws Exception {
        String[] rows = new String[12];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = activity(i + 1, "活动" + (i + 1), 0, 0);
        }
        serve("/api/course/app/xfg/activity/list", rows(rows));
        ActivityFragment list = open(ActivityFragment::show);
        // Counts requests whose query starts with pageNum=1 followed by an ampersand, so a query
        // for pageNum=10 or later would not match.
        assertEquals(2, backend.requests().stream().filter(r -> r.query().startsWith("pageNum=1&")).count());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list(list).getAdapter();
        list(list).scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals("pageNum=2&pageSize=10&actStatus=1&userId=7", backend.last("/api/course/app/xfg/activity/list").query());
        assertEquals(12, adapter.getData().size());
    }

    /** A paid activity hands the form to the pay screen, whose order the WeChat stand-in leaves unpaid. */
    @Test
    public void paidRegistrationOrder() throws Exception {
        serve("/api/course/app/xfg/activity/3", ok(activity(3, "大师课", 25, 0)));
        serve("/api/course/app/xfg/activity/register/activityMakeOrder", ok("{\"signMap\":{\"appid\":\"wx1\"}}"));
        ActivityInfoFragment info = open(a -> ActivityInfoFragment.show(a, "3"));
        // An actPrice of 25 shows as 25.0, and the button names a fee rather than a free sign-up.
        assertEquals("支付25.0元报名费", text(info, R.id.submitTV));
        fillAll(info);
        click(info, R.id.submitTV);
        // A paid activity never calls the free registration endpoint.
        assertNull(backend.last(REGISTER));

        PayFragment pay = openNext();
        // The address block is hidden for an activity order, and the title and price come from the
        // activity.
        assertEquals(View.GONE, pay.requireView().findViewById(R.id.addressLL).getVisibility());
        assertEquals("大师课", text(pay, R.id.titleTV));
        assertEquals("¥25.0", text(pay, R.id.allMoneyTV));
        click(pay, R.id.payTV);
        // Every value in this order body is a string, including payType 1 for the default WeChat
        // payment.
        assertJson("{\"userId\":\"7\",\"activityId\":\"3\",\"type\":\"app\",\"payType\":\"1\"}",
                backend.last("/api/course/app/xfg/activity/register/activityMakeOrder").body());
        assertEquals("你还未安装微信客户端", toast());
        assertNull(nextScreen());
    }

    /** A refused registration shows the server's message and stays open. */
    @Test
    public void refusedRegistration() throws Exception {
        serve("/api/course/app/xfg/activity/2", ok(activity(2, "亲子画展", 0, 0)));
        serve(REGISTER, "{\"code\":500,\"msg\":\"名额已满\"}");
        ActivityInfoFragment info = open(a -> ActivityInfoFragment.show(a, "2"));
        fillAll(info);
        click(info, R.id.submitTV);
        assertEquals("名额已满", toast());
        // The form is not finished after a refusal.
        assertFalse(info.requireActivity().isFinishing());
    }
}
