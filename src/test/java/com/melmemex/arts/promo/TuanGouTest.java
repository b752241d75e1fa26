/*
 * Tests the group-buy screens against a stubbed backend: the list of open group buys, one group's
 * page, the share card, the join-and-pay path, and the user's own group buys. Each test first
 * serves the endpoints the screens will call, then opens a screen through ShopCase, taps through
 * it and checks the shown text and the requests that reached the backend. The JSON builders below
 * produce one product and groups made of partners, so that counts such as 2/3 follow from how many
 * partners a group is given. A test ends either on a toast or by checking that no further screen
 * was asked for.
 */
package com.melmemex.arts.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.shop.ShopCase;
import com.melmemex.arts.ui.my.tuangou.TuanGouFragment;
import com.melmemex.arts.ui.my.tuangou.TuanGouListFragment;
import com.melmemex.arts.ui.my.tuangou.my.MyTuanGouFragment;
import com.melmemex.arts.ui.pay.PayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TuanGouTest extends ShopCase {

    /**
     * The one product every test serves: id 21, deal price 59 against an old price of 99, and
     * three people needed to complete a group (scaleNum 3). Its time window is open while the
     * tests run. The id, price, scale and refundDayNum reappear in the order body that
     * joinGroupFromList expects.
     */
    private static final String PRODUCT = "{\"id\":21,\"groupName\":\"三人团水彩\",\"oldPrice\":99,\"dealPrice\":59,\"scaleNum\":3,"
            + "\"beginDatetime\":\"2024-01-01 00:00:00\",\"endDatetime\":\"2030-01-01 00:00:00\",\"refundDayNum\":7,"
            + "\"gpPartnerUserImg\":[\"http://127.0.0.1/a.png\"]}";

    /**
     * One group member: userId is used both as the member's id and as the id of its nested user,
     * with an empty avatar; nick is the name the member list and share card should show.
     */
    private static String partner(long userId, String nick) {
        return "{\"userId\":" + userId + ",\"xfgUser\":{\"id\":" + userId + ",\"nickName\":\"" + nick + "\",\"avatar\":\"\"}}";
    }

    /**
     * A group launched by user 7, the same id that appears in the served paths. Status 0 is
     * expected to read as 拼团中 and status 1 as 拼团成功. The number of partners given is the first
     * figure of the 已参团 (n/3) header.
     */
    private static String group(int status, String... partners) {
        return "{\"userId\":7,\"shareQrCode\":\"http://127.0.0.1/qr.png\",\"groupLaunch\":{\"status\":" + status
                + ",\"groupProduct\":" + PRODUCT + ",\"groupPartnerList\":[" + String.join(",", partners) + "]}}";
    }

    /** The group buys, one opened: members and state, the share card, paying to join. */
    @Test
    public void joinGroupFromList() throws Exception {
        // This list endpoint answers with the product list wrapped in its own envelope, which
        // carries shareQrCode beside data, so it does not use ok().
        serve("/api/marketing/app/gpProduct/gainGpProductInfoList", "{\"code\":200,\"shareQrCode\":\"http://127.0.0.1/qr.png\",\"data\":[" + PRODUCT + "]}");
        // The current group for product 21 already has two partners, 小画家 and 小明, so the group page
        // further down is expected to show 2 of 3.
        serve("/api/marketing/app/gpPartner/queryUserCurrentGroupPurchaseList/7", ok("[" + group(0, partner(7, "小画家"), partner(8, "小明")) + "]"));
        TuanGouListFragment list = open(TuanGouListFragment::show);
        assertTrue(shows(row(list, 0), "三人团水彩"));
        assertTrue(shows(row(list, 0), "已参与拼团1人，还差2人拼团成功"));
        tap(row(list, 0));

        TuanGouFragment group = openNext();
        assertEquals("三人团水彩", text(group, R.id.courseNameTV));
        assertEquals("3人成团价", text(group, R.id.scaleNumTop1TV));
        // The group page asks for the user's current group with the product id of the tapped row
        // as its query.
        assertEquals("groupProductId=21", backend.last("/api/marketing/app/gpPartner/queryUserCurrentGroupPurchaseList/7").query());
        // Two served partners against scaleNum 3 give the expected 2/3.
        assertEquals("已参团（2/3）", text(group, R.id.scaleNumTop2TV));
        assertEquals("拼团中", text(group, R.id.submitTV));
        assertTrue(shows(group.requireView().findViewById(R.id.userListLL), "小明"));

        // Inviting opens the share card as a dialog; it is read from its decor view because it is
        // not part of the fragment's view tree.
        click(group, R.id.addTuanGouTV);
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(card, "三人团水彩"));
        assertTrue(shows(card, "59元"));
        assertTrue(shows(card, "小画家"));
        tap(card.findViewById(R.id.weChatAIV));
        // With no WeChat client in the test environment, sharing fails and the expected toast
        // carries that failure text.
        assertEquals("分享失败：WeChat is not installed", toast());
        ShadowDialog.getLatestDialog().dismiss();

        // The join flag answers the string "true", which lets the join go on to the default
        // address and the payment screen.
        serve("/api/marketing/app/gpProduct/queryGroupPurchaseFlag", ok("\"true\""));
        serve("/api/system/app/userAddress/gainDefaultAddress/7", ok("{\"id\":3,\"name\":\"王妈妈\"}"));
        serve("/api/marketing/app/gpProduct/makeOrder", ok("{\"signMap\":{\"appid\":\"wx1\"}}"));
        click(group, R.id.fukuanTuanGouLL);
        // The join check sends the user id and product id as strings.
        assertJson("{\"userId\":\"7\",\"groupProductId\":\"21\"}", backend.last("/api/marketing/app/gpProduct/queryGroupPurchaseFlag").body());
        PayFragment pay = openNext();
        // The amount is dealPrice 59 shown with one decimal place.
        assertEquals("¥59.0", text(pay, R.id.allMoneyTV));
        click(pay, R.id.payTV);
        // Every order field can be traced to the served data: addressId 3 from the default
        // address, scale 3 and refundDayNum 7 from the product, orderAmount 59.0 from dealPrice,
        // and groupProductName from the product.
        assertJson("{\"userId\":\"7\",\"groupProductId\":\"21\",\"terminalType\":\"0\",\"openId\":\"1\",\"tradeType\":\"1\",\"payType\":\"1\","
                + "\"groupProductName\":\"三人团水彩\",\"addressId\":\"3\",\"scale\":\"3\",\"refundDayNum\":\"7\",\"orderAmount\":\"59.0\"}",
                backend.last("/api/marketing/app/gpProduct/makeOrder").body());
        // Payment stops at the missing WeChat client, so no result screen follows.
        assertEquals("你还未安装微信客户端", toast());
        assertNull(nextScreen());
    }

    /** A group the user cannot join shows the server's reason and opens no payment. */
    @Test
    public void refusedJoin() throws Exception {
        // The group page opened by product id loads the product from this endpoint rather than
        // from a list row.
        serve("/api/marketing/app/gpProduct/gianGpProductInfoById/21", ok(PRODUCT));
        serve("/api/marketing/app/gpPartner/queryUserCurrentGroupPurchaseList/7", ok("[]"));
        // A code of 200 with data "false" refuses the join, and msg becomes the toast.
        serve("/api/marketing/app/gpProduct/queryGroupPurchaseFlag", "{\"code\":200,\"msg\":\"您已在团中\",\"data\":\"false\"}");
        TuanGouFragment group = open(a -> TuanGouFragment.show(a, "21"));
        // An empty current-group list counts as 0 of 3.
        assertEquals("已参团（0/3）", text(group, R.id.scaleNumTop2TV));
        click(group, R.id.fukuanTuanGouLL);
        assertEquals("您已在团中", toast());
        assertNull(nextScreen());
    }

    /** A group buy that failed to load ignores its buttons. */
    @Test
    public void failedGroupIgnoresTaps() throws Exception {
        // The product load fails with code 500, leaving the page without a product.
        serve("/api/marketing/app/gpProduct/gianGpProductInfoById/21", "{\"code\":500,\"msg\":\"活动已结束\"}");
        TuanGouFragment group = open(a -> TuanGouFragment.show(a, "21"));
        // Description, invite and pay are tapped in turn; none of them may open a screen.
        for (int id : new int[]{R.id.courseShuoMingLL, R.id.yaoqingTuanGouLL, R.id.fukuanTuanGouLL}) {
            click(group, id);
        }
        assertNull(nextScreen());
    }

    /** My group buys: each with its state; one opened shows its members; none leads to the group buys. */
    @Test
    public void myGroupBuys() throws Exception {
        // A completed group (status 1) with three partners, which fills scaleNum 3.
        serve("/api/marketing/app/gpPartner/queryUserGroupPurchaseList/7",
                ok("[" + group(1, partner(7, "小画家"), partner(8, "小明"), partner(9, "小红")) + "]"));
        MyTuanGouFragment mine = open(MyTuanGouFragment::show);
        assertTrue(shows(row(mine, 0), "拼团成功"));
        assertTrue(shows(row(mine, 0), "三人团水彩"));
        tap(row(mine, 0));
        TuanGouFragment group = openNext();
        assertEquals("已参团（3/3）", text(group, R.id.scaleNumTop2TV));
        assertEquals("拼团成功", text(group, R.id.submitTV));
        assertTrue(shows(group.requireView().findViewById(R.id.userListLL), "小红"));
        // The request count before tapping pay; pay on a completed group must send nothing.
        int sent = backend.requests().size();
        click(group, R.id.fukuanTuanGouLL);
        assertEquals(sent, backend.requests().size());

        // With an empty list the screen shows its empty view, and tapping that view is expected to
        // open the list of group buys.
        serve("/api/marketing/app/gpPartner/queryUserGroupPurchaseList/7", ok("[]"));
        MyTuanGouFragment none = open(MyTuanGouFragment::show);
        tap(none.requireView().findViewById(R.id.baseNoDataBSV));
        assertEquals("TuanGouListFragment", nextScreen());
    }
}
