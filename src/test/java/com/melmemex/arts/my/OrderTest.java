/*
 * Drives the order list and order detail screens against canned server replies and checks what
 * they show and where their taps lead. The list test builds eleven order rows with order(i),
 * reaches the last one so that a second page is requested, then opens the first order's detail by
 * its id. The detail test serves that same id and checks the logistics, address and copy action.
 * The last test covers an empty list, the customer-service dial button and a refused detail.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.my.order.OrderFragment;
import com.melmemex.arts.ui.my.order.info.OrderInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class OrderTest extends MeTestCase {

    private static final String LIST = "/api/order/app/order/gainXfgOrderPageListById/7";
    /**
     * Logistics JSON with its quotes already escaped, so it can sit inside the jsonStr string
     * value of another JSON object; both the list and the detail read the tracking number from it.
     */
    private static final String LOGISTICS = "{\\\"name\\\":\\\"顺丰\\\",\\\"orderAddress\\\":\\\"SF123\\\"}";

    /**
     * Builds one order row whose orderId is 100 + i and whose trade number is T + i, so order(1)
     * gives orderId 101 and T1; only i == 1 carries logistics, and every other row gets an empty
     * jsonStr.
     */
    private static String order(int i) {
        return "{\"orderId\":\"" + (100 + i) + "\",\"outTradeNo\":\"T" + i + "\",\"orderName\":\"课程包" + i
                + "\",\"tradeType\":1,\"showDealPrice\":\"99\",\"jsonStr\":\"" + (i == 1 ? LOGISTICS : "") + "\"}";
    }

    /** The order list pages on, shows an order's logistics, and an order opens its detail. */
    @Test
    public void listPagesAndOpensDetail() throws Exception {
        List<String> orders = new ArrayList<>();
        // Eleven rows: the assertions below expect that reaching index 10, the eleventh row, sends
        // a pageNum=2 request.
        for (int i = 1; i <= 11; i++) {
            orders.add(order(i));
        }
        serve(LIST, rows(orders.toArray(new String[0])));
        OrderFragment list = fromMe(R.id.bottomTab5LL);

        View first = row(list, 0);
        assertEquals("订单编号：T1", text(first, R.id.orderNumberTV));
        assertEquals("¥99", text(first, R.id.moneyTV));
        assertEquals("物流单号：SF123", text(first, R.id.wuliudanhaoTV));
        // The second row has an empty jsonStr, so its logistics block is expected to be hidden
        // rather than to show an empty tracking number.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.wuliuLL).getVisibility());

        row(list, 10); // scrolling to the end loads the next page
        settle();
        assertTrue(backend.last(LIST).query().contains("pageNum=2"));
        assertEquals("订单编号：T11", text(row(list, 10), R.id.orderNumberTV));

        tap(row(list, 0), R.id.ll);
        // The first row is order(1), so its orderId 101 is passed on as the id argument of the
        // detail screen.
        assertEquals("101", argsOf(nextIntent()).getString("id"));
    }

    /** The detail shows the order and copies the tracking number. */
    @Test
    public void detailCopiesTrackingNumber() throws Exception {
        login(USER);
        serve("/api/order/app/order/gainXfgOrderDetailById/101", ok("{\"orderName\":\"课程包1\",\"jsonStr\":\"" + LOGISTICS
                + "\",\"xfgOrderExt\":{\"outTradeNo\":\"T1\",\"logisticsStatus\":1},\"xfgOrder\":{\"createTime\":\"2024-05-01 10:00:00\","
                + "\"orderPayTime\":\"2024-05-01 10:01:00\",\"payTypeString\":\"支付宝\"},"
                + "\"userAddress\":{\"name\":\"张三\",\"tel\":\"139\",\"region\":\"北京市\",\"address\":\"长安街2号\"}}"));
        OrderInfoFragment.show(RuntimeEnvironment.getApplication(), "101");
        OrderInfoFragment info = openNext();

        assertEquals("已发货", text(info, R.id.wuliuStatusTV));
        assertEquals("物流公司：顺丰", text(info, R.id.wuliugongsiTV));
        assertEquals("北京市 长安街2号", text(info, R.id.addressContentTV));
        assertEquals("订单编号：T1", text(info, R.id.orderTitleTV));
        assertEquals("支付方式：支付宝", text(info, R.id.orderTypeTV));

        click(info, R.id.fuzhiTV);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", toast());
    }

    /** No orders: the empty view leads to the course packs; the service button dials the number; errors show. */
    @Test
    public void emptyListServiceAndErrors() throws Exception {
        serve(LIST, rows());
        serve("/api/system/config/configKey/customer_mobile", "{\"code\":200,\"msg\":\"400-800-1234\"}");
        OrderFragment list = fromMe(R.id.bottomTab5LL);
        View empty = list.requireView().findViewById(R.id.baseNoDataBSV);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(WanZhuanYiShuFragment.class.getName(), screenOf(nextIntent()));

        click(list, R.id.navRightIV);
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        serve("/api/order/app/order/gainXfgOrderDetailById/5", "{\"code\":500,\"msg\":\"订单不存在\"}");
        OrderInfoFragment.show(RuntimeEnvironment.getApplication(), "5");
        openNext();
        assertEquals("订单不存在", toast());
    }
}
