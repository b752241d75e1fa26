/*
 * Tests the coin screen opened from the me tab. It checks the balance, and it checks how each
 * record's type and sourceType become a title and a signed number. It also checks that an error
 * reply's message is toasted.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.my.fangaobi.MyFanGaoBiFragment;

import org.junit.Test;

public class CoinsTest extends MeTestCase {

    private static final String LIST = "/api/system/app/xfgUserFgb/list";

    /** The coin entry shows the balance and the records, earned and spent. */
    @Test
    public void balanceAndRecords() throws Exception {
        // Coins are shown as whole numbers with a sign that follows type (1 plus, 2 minus), and
        // each row's title follows its sourceType (3 and 7 here).
        serve(LIST, rows("{\"fgb\":10,\"type\":1,\"sourceType\":3,\"createTime\":\"2024-05-01 10:00:00\"}",
                "{\"fgb\":100,\"type\":2,\"sourceType\":7,\"createTime\":\"2024-05-02 10:00:00\"}"));
        MyFanGaoBiFragment coins = fromMe(R.id.fangaobiLL);
        RecyclerView list = coins.requireView().findViewById(R.id.recyclerRV);

        assertEquals("120", text(coins, R.id.fangaobiTV));
        assertEquals("签到", text(row(list, 0), R.id.titleTV));
        assertEquals("+10", text(row(list, 0), R.id.numberTV));
        assertEquals("兑换商品", text(row(list, 1), R.id.titleTV));
        assertEquals("-100", text(row(list, 1), R.id.numberTV));
        // The first load asks for page 1.
        assertTrue(decoded(backend.last(LIST).query()).contains("pageNum=1"));

        click(coins, R.id.goBackIV);
        assertTrue(coins.requireActivity().isFinishing());
    }

    /**
     * A code of 500 makes the screen toast the server's msg.
     */
    @Test
    public void errorShowsMessage() throws Exception {
        serve(LIST, "{\"code\":500,\"msg\":\"服务繁忙\"}");
        fromMe(R.id.fangaobiLL);
        assertEquals("服务繁忙", toast());
    }
}
