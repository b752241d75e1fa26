/*
 * Drives the exchange-product screen for product 41 against a test backend that answers by request
 * path. Each test serves every response before the action that requests it, opens the screen,
 * clicks its views, then checks the request bodies, the toasts and the next screen. An exchange
 * runs in a fixed order: buy button, captcha, address dialog, exchange request, balance reload,
 * after-payment screen. A balance short of the price, a wrong captcha, an empty address list, a
 * failed product load or a refused exchange each stop that chain at a different step.
 */
package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.shop.info.ShowProductInfoFragment;
import com.melmemex.arts.ui.shop.payok.ShopPayOKFragment;

import org.junit.Test;

public class ShowProductInfoTest extends ShopCase {

    /**
     * The only address served: id 3 becomes the string "3" in the exchange body, and the dialog
     * lists it as name and phone joined by two spaces.
     */
    static final String ADDRESS = "{\"id\":3,\"name\":\"王妈妈\",\"tel\":\"13900000000\",\"region\":\"杭州\",\"address\":\"西湖路1号\"}";
    private static final String EXCHANGE = "/api/course/app/exchangeProduct/exchangeProduct";

    /**
     * The coins argument becomes the product's price, so each test picks whether the balance
     * covers it; participatorNum 12 is shown as "已兑换12".
     */
    private ShowProductInfoFragment openProduct(int coins) throws Exception {
        serve("/api/course/app/exchangeProduct/41", ok("{\"id\":41,\"name\":\"彩铅\",\"fangaoGold\":" + coins + ",\"participatorNum\":12}"));
        return open(a -> ShowProductInfoFragment.show(a, "41"));
    }

    /** Captcha, address, exchange: the order is sent, the balance reloaded, the after-payment screen opens. */
    @Test
    public void exchangeWithCoins() throws Exception {
        serve("/api/system/app/userAddress/listNoPage", ok("[" + ADDRESS + "]"));
        serve(EXCHANGE, ok("\"ok\""));
        // The balance re-read after the exchange is 30, because "120" in USER becomes "30"; the
        // final assertion proves the screen reloads the account after ordering.
        serve("/api/system/app/xfg/user/getUser", ok(USER.replace("120", "30")));
        ShowProductInfoFragment info = openProduct(90);
        assertEquals("彩铅", text(info, R.id.titleTV));
        assertEquals("90", text(info, R.id.moneyTV));
        assertEquals("已兑换12", text(info, R.id.numberTV));

        // The price of 90 is covered, so the buy button shows the captcha panel instead of the
        // top-up panel.
        click(info, R.id.bayTV);
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.codeLL).getVisibility());
        solveCaptcha(info, true);
        tapInDialog("王妈妈  13900000000");

        // userId 7 comes from the signed-in USER and fangaoGold from the product price.
        assertJson("{\"temimalType\":0,\"exchangeProductId\":41,\"fangaoGold\":90,\"userId\":7,\"addressId\":\"3\"}",
                backend.last(EXCHANGE).body());
        assertEquals("购买成功", toast());
        assertTrue(info.requireActivity().isFinishing());
        ShopPayOKFragment done = openNext();
        assertEquals("90", done.requireArguments().getString("fangaoGold"));
        assertEquals(30, AccountManage.getInstance().getUserInfo().getFgb().intValue());
    }

    /** Too few coins shows the top-up panel; a wrong captcha or no address places no order. */
    @Test
    public void noCoinsWrongCaptchaNoAddress() throws Exception {
        // A price of 500 is above the current balance, so buying shows the top-up panel and hides
        // the buy button until the close icon is tapped.
        ShowProductInfoFragment info = openProduct(500);
        click(info, R.id.bayTV);
        assertEquals("梵高币不足", toast());
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.noFgbLL).getVisibility());
        assertEquals(View.GONE, info.requireView().findViewById(R.id.bayTV).getVisibility());
        click(info, R.id.closeAIV);
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.bayTV).getVisibility());

        // Signing in with a balance of 900 lets the same product reach the captcha.
        login(USER.replace("120", "900"));
        click(info, R.id.bayTV);
        solveCaptcha(info, false);
        assertEquals("验证错误", toast());
        // A wrong captcha ends the flow before the address list is even requested.
        assertNull(backend.last("/api/system/app/userAddress/listNoPage"));

        // With no saved address, the dialog offers only "确定", which leads to the address form and
        // sends no exchange.
        serve("/api/system/app/userAddress/listNoPage", ok("[]"));
        solveCaptcha(info, true);
        tapInDialog("确定");
        assertEquals("UpdateAddressFragment", nextScreen());
        assertNull(backend.last(EXCHANGE));
    }

    /** A product that failed to load ignores the buy button. */
    @Test
    public void failedProductIgnoresBuy() throws Exception {
        // A non-ok reply (code 500) leaves the product unloaded, so the buy button must not open
        // the captcha panel.
        serve("/api/course/app/exchangeProduct/41", "{\"code\":500,\"msg\":\"已下架\"}");
        ShowProductInfoFragment info = open(a -> ShowProductInfoFragment.show(a, "41"));
        click(info, R.id.bayTV);
        assertEquals(View.GONE, info.requireView().findViewById(R.id.codeLL).getVisibility());
    }

    /** A refused exchange shows the server's message and stays on the product. */
    @Test
    public void refusedExchange() throws Exception {
        serve("/api/system/app/userAddress/listNoPage", ok("[" + ADDRESS + "]"));
        serve(EXCHANGE, "{\"code\":500,\"msg\":\"库存不足\"}");
        ShowProductInfoFragment info = openProduct(90);
        click(info, R.id.bayTV);
        solveCaptcha(info, true);
        tapInDialog("王妈妈  13900000000");
        assertEquals("库存不足", toast());
        // The refusal is only toasted; no after-payment screen is started.
        assertNull(nextScreen());
    }
}
