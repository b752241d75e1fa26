package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.shop.info.ShowProductInfoFragment;
import com.melmemex.arts.ui.shop.payok.ShopPayOKFragment;

import org.junit.Test;

public class ShowProductInfoTest extends ShopCase {

    private static final String ADDRESS = "{\"id\":3,\"name\":\"王妈妈\",\"tel\":\"13900000000\",\"region\":\"杭州\",\"address\":\"西湖路1号\"}";

    @Test
    public void exchangeWithCoins() throws Exception {
        serve("/api/course/app/exchangeProduct/41", ok("{\"id\":41,\"name\":\"彩铅\",\"fangaoGold\":90,\"participatorNum\":12}"));
        serve("/api/system/app/userAddress/listNoPage", ok("[" + ADDRESS + "]"));
        serve("/api/course/app/exchangeProduct/exchangeProduct", ok("\"ok\""));
        serve("/api/system/app/xfg/user/getUser", ok(USER.replace("120", "30")));

        ShowProductInfoFragment info = open(a -> ShowProductInfoFragment.show(a, "41"));
        assertEquals("彩铅", text(info, R.id.titleTV));
        assertEquals("90", text(info, R.id.moneyTV));
        click(info, R.id.bayTV);
        solveCaptcha(info, true);
        tapInDialog("王妈妈  13900000000");
        System.out.println("BODY " + backend.last("/api/course/app/exchangeProduct/exchangeProduct"));
        System.out.println("toast " + toast());
        ShopPayOKFragment ok = openNext();
    }
}
