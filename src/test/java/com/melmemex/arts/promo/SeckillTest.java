/*
 * Tests the flash-sale list, the sale detail, the user's joined sales and ordering through the pay
 * screen. Sale items are built by the helpers below relative to the current clock. Each item's
 * start is offset from now, so the same fixture can describe a running, coming or sold-out sale.
 * Every item ends a fixed 90070 seconds ahead, which fixes the day and hour digits of every
 * countdown. The tests check rendered text, whether countdowns tick or stop, request queries and
 * bodies, and formatting that does not depend on the locale.
 */
package com.melmemex.arts.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import android.view.View;
import android.widget.TextView;

import com.melmemex.arts.R;
import com.melmemex.arts.shop.ShopCase;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.ui.seckill.SeckillListFragment;
import com.melmemex.arts.ui.seckill.info.SeckillInfoFragment;
import com.melmemex.arts.ui.seckill.my.SeckillMyListFragment;
import com.melmemex.arts.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.Locale;

public class SeckillTest extends ShopCase {

    /** now plus the given seconds, as the server writes times */
    static String in(long seconds) {
        // Formats with the app's shared date pattern, so the string parses like a server time. A
        // negative offset gives a time in the past.
        return Utils.YYYYMMDDHHMMSS.get().format(new Date(System.currentTimeMillis() + seconds * 1000));
    }

    /**
     * Builds one sale as JSON: 200 offered with the given number remaining, price 59 down from 99.
     * It starts beginIn seconds from now and ends 90070 seconds from now, which is one day, one
     * hour, one minute and ten seconds.
     */
    static String item(int id, String name, long beginIn, int remain) {
        return "{\"id\":" + id + ",\"seckillName\":\"" + name + "\",\"oldPrice\":99,\"dealPrice\":59,\"scaleNum\":200,"
                + "\"remainNum\":" + remain + ",\"beginDatetime\":\"" + in(beginIn) + "\",\"endDatetime\":\"" + in(90070) + "\","
                + "\"seckillContent\":\"http://127.0.0.1/rule.png\",\"shareQrCode\":\"http://127.0.0.1/qr.png\"}";
    }

    /** List: running, coming and sold-out sales; the detail counts down and orders through the pay screen. */
    @Test
    public void listInfoCountdownAndOrder() throws Exception {
        // Item 1 began a minute ago and has stock, item 2 starts in an hour, and item 3 began but
        // has none left.
        serve("/api/marketing/app/seckillProduct/gainSeckillProductList",
                ok("[" + item(1, "水彩秒杀", -60, 50) + "," + item(2, "素描秒杀", 3600, 200) + "," + item(3, "油画秒杀", -60, 0) + "]"));
        SeckillListFragment list = open(SeckillListFragment::show);
        View first = row(list, 0);
        assertTrue(shows(first, "立即秒杀"));
        // 75.0% is the sold share: (200 - 50) / 200.
        assertTrue(shows(first, "已抢 75.0%"));
        // 90070 seconds is 86400 plus 3670, so exactly one full day remains.
        assertEquals("01", ((android.widget.TextView) first.findViewById(R.id.dayTV)).getText().toString());
        assertTrue(shows(row(list, 1), "即将开始"));
        // The sold-out row refuses with a toast instead of opening the detail.
        tap(row(list, 2).findViewById(R.id.submitTV));
        assertEquals("秒杀活动已结束...", toast());

        serve("/api/marketing/app/seckillProduct/gainSeckillProductInfo/1", ok(item(1, "水彩秒杀", -60, 50)));
        tap(first.findViewById(R.id.submitTV));
        SeckillInfoFragment info = openNext();
        assertEquals("已抢 75.0%", text(info, R.id.yiqiangTV));
        assertEquals("01", text(info, R.id.dayTV));
        // The remaining 3670 seconds give one full hour.
        assertEquals("01", text(info, R.id.hoursTV));
        String seconds = text(info, R.id.secondTV);
        // The seconds text is captured once and then waited on until it changes, which shows that
        // the detail runs a live countdown.
        waitFor(() -> !seconds.equals(text(info, R.id.secondTV)));   // ticks each second

        click(info, R.id.ruleTV);
        assertEquals("RuleFragment", nextScreen());
        click(info, R.id.navRightIV);
        // The share dialog's text is matched, and the dialog is then dismissed so later checks do
        // not find it as the latest dialog.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "邀请您来一起参与秒杀优惠"));
        ShadowDialog.getLatestDialog().dismiss();

        // Buying first asks the server for the flag, here the JSON string true. The pay screen
        // then needs user 7's default address, id 3.
        serve("/api/marketing/app/seckillProduct/querySeckillProductFlag", ok("\"true\""));
        serve("/api/system/app/userAddress/gainDefaultAddress/7", ok("{\"id\":3,\"name\":\"王妈妈\"}"));
        serve("/api/marketing/app/seckillProduct/makeOrder", ok("\"app_id=1\""));
        click(info, R.id.submitTV);
        assertEquals("seckillProductId=1&userId=7", backend.last("/api/marketing/app/seckillProduct/querySeckillProductFlag").query());
        PayFragment pay = openNext();
        assertEquals("水彩秒杀", text(pay, R.id.titleTV));
        assertEquals("¥59.0", text(pay, R.id.allMoneyTV));
        click(pay, R.id.zhifubaoPayAIV);
        click(pay, R.id.payTV);
        // The order body carries user 7, sale 1, address 3, and the sale's name, stock and price
        // as strings.
        assertJson("{\"userId\":\"7\",\"seckillProductId\":\"1\",\"terminalType\":\"0\",\"openId\":\"1\",\"tradeType\":\"1\","
                + "\"payType\":\"2\",\"seckillProductName\":\"水彩秒杀\",\"addressId\":\"3\",\"scale\":\"200\",\"orderAmount\":\"59.0\"}",
                backend.last("/api/marketing/app/seckillProduct/makeOrder").body());
        // The payment started from the order reply ends in the failure toast, and no further
        // screen opens.
        waitFor(() -> "支付失败".equals(toast()));
        assertNull(nextScreen());
    }

    /** A row's countdown stops when the row shows a sale not yet begun, and when the list closes. */
    @Test
    public void countdownsStop() throws Exception {
        String list = "/api/marketing/app/seckillProduct/gainSeckillProductList";
        serve(list, ok("[" + item(1, "水彩秒杀", -60, 50) + "]"));
        SeckillListFragment sales = open(SeckillListFragment::show);
        View row = row(sales, 0);
        // The refreshed list holds one coming sale in the same position.
        serve(list, ok("[" + item(2, "素描秒杀", 3600, 200) + "]"));
        sales.onRefresh();
        settle();
        // The same row view was reused for the new item. If its seconds stay still, the old item's
        // countdown no longer writes into it.
        assertSame(row, row(sales, 0));
        assertTrue(shows(row, "即将开始"));
        assertStill(row.findViewById(R.id.secondTV));

        serve(list, ok("[" + item(1, "水彩秒杀", -60, 50) + "]"));
        sales = open(SeckillListFragment::show);
        TextView second = row(sales, 0).findViewById(R.id.secondTV);
        // Removes the list right away with commitNow. The last row's seconds must then stay
        // frozen.
        sales.getParentFragmentManager().beginTransaction().remove(sales).commitNow();
        assertStill(second);
    }

    /** The text stays the same for one and a half seconds. */
    private static void assertStill(TextView view) {
        // Takes the text, then polls until 1500 ms of wall time have passed. A countdown ticking
        // every second would change it at least once in that span.
        String shown = view.getText().toString();
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(shown, view.getText().toString());
    }

    /** A flag other than "true" shows the server's reason and opens no payment. */
    @Test
    public void refusedFlag() throws Exception {
        serve("/api/marketing/app/seckillProduct/gainSeckillProductInfo/1", ok(item(1, "水彩秒杀", -60, 50)));
        // Code 200 but data false: the request succeeds, the refusal is read from data, and msg is
        // shown.
        serve("/api/marketing/app/seckillProduct/querySeckillProductFlag", "{\"code\":200,\"msg\":\"每人限抢一次\",\"data\":\"false\"}");
        SeckillInfoFragment info = open(a -> SeckillInfoFragment.show(a, "1"));
        click(info, R.id.submitTV);
        assertEquals("每人限抢一次", toast());
        assertNull(nextScreen());
    }

    /** A detail that failed to load ignores the rule, share and buy buttons. */
    @Test
    public void failedDetailIgnoresTaps() throws Exception {
        // A code 500 reply leaves the detail with no sale. Each button is then tapped and must do
        // nothing.
        serve("/api/marketing/app/seckillProduct/gainSeckillProductInfo/1", "{\"code\":500,\"msg\":\"活动已下架\"}");
        SeckillInfoFragment info = open(a -> SeckillInfoFragment.show(a, "1"));
        for (int id : new int[]{R.id.ruleTV, R.id.navRightIV, R.id.submitTV}) {
            click(info, id);
        }
        assertNull(nextScreen());
        assertNull(backend.last("/api/marketing/app/seckillProduct/querySeckillProductFlag"));
    }

    /** Where the decimal separator is a comma, the list and the detail still show the sold share. */
    @Test
    public void commaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as the decimal separator. The expected text keeps the
        // dot, so the share must be formatted independently of the default locale. The finally
        // restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            serve("/api/marketing/app/seckillProduct/gainSeckillProductList", ok("[" + item(1, "水彩秒杀", -60, 50) + "]"));
            assertTrue(shows(row(open(SeckillListFragment::show), 0), "已抢 75.0%"));
            serve("/api/marketing/app/seckillProduct/gainSeckillProductInfo/1", ok(item(1, "水彩秒杀", -60, 50)));
            assertEquals("已抢 75.0%", text(open(a -> SeckillInfoFragment.show(a, "1")), R.id.yiqiangTV));
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** My flash sales: joined items with their countdown; none shows the empty view leading to the sales. */
    @Test
    public void myFlashSales() throws Exception {
        // The joined sales for user 7. The row shows its joined label and the same one-day
        // countdown.
        serve("/api/marketing/app/seckillProduct/gainUserSeckillList/7", ok("[" + item(1, "水彩秒杀", -60, 50) + "]"));
        SeckillMyListFragment mine = open(SeckillMyListFragment::show);
        assertTrue(shows(row(mine, 0), "您已参加"));
        assertEquals("01", ((android.widget.TextView) row(mine, 0).findViewById(R.id.dayTV)).getText().toString());
        tap(row(mine, 0).findViewById(R.id.titleTV));
        assertEquals("SeckillInfoFragment", nextScreen());

        serve("/api/marketing/app/seckillProduct/gainUserSeckillList/7", ok("[]"));
        SeckillMyListFragment none = open(SeckillMyListFragment::show);
        // An empty reply shows the no-data view, and tapping it leads to the sale list.
        View empty = none.requireView().findViewById(R.id.baseNoDataBSV);
        assertEquals(View.VISIBLE, empty.getVisibility());
        tap(empty);
        assertEquals("SeckillListFragment", nextScreen());
    }
}
