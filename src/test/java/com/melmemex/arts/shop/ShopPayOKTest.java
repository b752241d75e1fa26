/*
 * Tests the screen shown after an exchange: the header row shows the coins passed in, and the list
 * below it shows more products; its links open a product, the orders, or close the screen.
 */
package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.shop.payok.ShopPayOKFragment;

import org.junit.Test;

public class ShopPayOKTest extends ShopCase {

    /** After an exchange: the coins spent, more products, links to a product and to the orders. */
    @Test
    public void afterPaymentShowsAmountAndProducts() throws Exception {
        serve("/api/course/app/exchangeProduct/list", rows("{\"id\":42,\"name\":\"画板\",\"fangaoGold\":60,\"participatorNum\":3}"));
        // 90 is passed in as a string and shown unchanged in the header.
        ShopPayOKFragment done = open(a -> ShopPayOKFragment.show(a, "90"));
        // Row 0 of the list is the header; the products start at row 1.
        View header = row(done, 0);
        assertEquals("90", ((android.widget.TextView) header.findViewById(R.id.moneyTV)).getText().toString());
        assertTrue(shows(row(done, 1), "画板"));

        tap(row(done, 1).findViewById(R.id.imageRIV));
        // Only the requested screen's class name is checked; nothing is opened.
        assertEquals("ShowProductInfoFragment", nextScreen());
        tap(header.findViewById(R.id.orderTV));
        assertEquals("OrderFragment", nextScreen());
        // Going back home finishes the host activity.
        tap(header.findViewById(R.id.goBackHomeTV));
        assertTrue(done.requireActivity().isFinishing());
    }
}
