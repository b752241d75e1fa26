/*
 * Tests the shop screen: its header of balance, banner, trial courses, work tiles and type tabs
 * with price tags, above a product list that starts at row 1. openShop serves every endpoint the
 * shop loads, and only the product list varies per test. Filters are checked through the query of
 * the last list request, which shows how tabs and price tags combine. A second test scrolls the
 * list to check the pinned copy of the menu, and a third covers refused and empty lists.
 */
package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.shop.course.ShowCourseFragment;
import com.melmemex.arts.ui.shop.courseinfo.ShowCourseInfoFragment;
import com.melmemex.arts.ui.shop.info.ShowProductInfoFragment;
import com.melmemex.arts.ui.shop.main.ShopFragment;

import org.junit.Test;

public class ShopTest extends ShopCase {

    /**
     * Path of the product list, whose last query carries the active filters.
     */
    private static final String LIST = "/api/course/app/exchangeProduct/list";

    /**
     * Two types (1 文具, 2 画材), one banner item, one trial course, one work tile and the given
     * product list.
     */
    private ShopFragment openShop(String products) throws Exception {
        serve("/api/system/dict/data/type/exchange_product_type",
                ok("[{\"dictLabel\":\"文具\",\"dictValue\":\"1\"},{\"dictLabel\":\"画材\",\"dictValue\":\"2\"}]"));
        serve("/api/system/app/appindex/list", ok("[{\"id\":5,\"name\":\"商城\",\"fileType\":\"1\","
                + "\"img\":\"http://127.0.0.1/b.png\",\"linkType\":1,\"linkParamName\":\"mallshare\"}]"));
        serve("/api/course/app/experienceCourse/list", rows("{\"id\":31,\"courseName\":\"水彩体验\",\"fangaoGold\":500}"));
        serve(LIST, products);
        serve("/api/course/app/artWorkCombination/gainArtWorkActivities", ok("[{\"value\":\"http://127.0.0.1/t.png\",\"type\":\"2\"}]"));
        return open(ShopFragment::show);
    }

    /**
     * Checks that the screen asked for is of the expected type, using the class actually opened as
     * the failure message.
     */
    private static <F extends Fragment> F next(Class<F> type) {
        F f = openNext();
        assertTrue(f.getClass().getName(), type.isInstance(f));
        return f;
    }

    /** Balance, banner, trial courses, tiles and products; tabs and price tags filter the list. */
    @Test
    public void shopShowsAndFilters() throws Exception {
        ShopFragment shop = openShop(rows("{\"id\":41,\"name\":\"彩铅\",\"fangaoGold\":90,\"participatorNum\":12}"));
        View header = row(shop, 0);
        assertTrue(shows(row(shop, 1), "彩铅"));
        assertTrue(shows(row(shop, 1), "已兑换12"));
        assertEquals("120", ((android.widget.TextView) header.findViewById(R.id.fgbTV)).getText().toString());
        // The first tab's value, 1, is the type the list starts with.
        assertTrue(backend.last(LIST).query().contains("exchangeType=1"));

        RecyclerView tabs = header.findViewById(R.id.typeRV);
        tap(tabs.getChildAt(1));
        // The second tab sets exchangeType=2 and reloads from page 1.
        assertEquals("pageNum=1&pageSize=10&appUserId=7&exchangeType=2", backend.last(LIST).query());
        tap(header.findViewById(R.id.tag2TV));
        // Tag 2 keeps the type and adds the range 8001 to 16000.
        assertEquals("pageNum=1&pageSize=10&appUserId=7&exchangeType=2&minFangaoGold=8001&maxFangaoGold=16000",
                backend.last(LIST).query());
        tap(header.findViewById(R.id.tag5TV));
        // Tag 5 replaces that range with a lower bound of 30000 and no upper bound.
        assertEquals("pageNum=1&pageSize=10&appUserId=7&exchangeType=2&minFangaoGold=30000", backend.last(LIST).query());

        tap(row(shop, 1).findViewById(R.id.imageRIV));
        assertEquals("41", next(ShowProductInfoFragment.class).requireArguments().getString("id"));
        tapText(header, "水彩体验");
        // tapText climbs from the course name to the nearest parent that takes clicks.
        assertEquals("31", next(ShowCourseInfoFragment.class).requireArguments().getString("id"));
        tap(header.findViewById(R.id.moreCourseTV));
        next(ShowCourseFragment.class);
        tap(((ViewGroup) header.findViewById(R.id.workLL)).getChildAt(0).findViewById(R.id.imageRIV));
        next(BenefitFragment.class);
        // the banner item links to the shop (linkParamName mallshare)
        tap(((ViewGroup) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0)).getChildAt(0));
        next(ShopFragment.class);
    }

    /** Scrolling the header away pins the menu copy; its tabs and price tags filter as well. */
    @Test
    public void pinnedMenuFollowsScroll() throws Exception {
        // Ten products make the list long enough to scroll the header away.
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            many.append(i == 0 ? "" : ",").append("{\"id\":").append(50 + i).append(",\"name\":\"纸").append(i).append("\",\"fangaoGold\":10}");
        }
        ShopFragment shop = openShop(rows(many.toString()));
        LinearLayout pinned = shop.requireView().findViewById(R.id.baseStickyHeaderLL);
        assertEquals(View.GONE, pinned.getVisibility());
        // Three steps of 300 px each move the header out of view.
        for (int i = 0; i < 3; i++) {
            list(shop).scrollBy(0, 300);
            settle();
        }
        assertEquals(View.VISIBLE, pinned.getVisibility());

        tap(pinned.findViewById(R.id.tag1TV));
        // Tag 1 on the pinned copy filters 1 to 8000, as the header's tags do.
        assertTrue(backend.last(LIST).query().endsWith("minFangaoGold=1&maxFangaoGold=8000"));
        tap(((RecyclerView) pinned.findViewById(R.id.typeRV)).getChildAt(1));
        assertTrue(backend.last(LIST).query().contains("exchangeType=2"));
        // Scrolling back 100 px brings part of the header into view again, and the pinned copy
        // hides.
        list(shop).scrollBy(0, -100);
        settle();
        assertEquals(View.GONE, pinned.getVisibility());
    }

    /** A refused list shows the server's message; an empty one shows the empty view. */
    @Test
    public void listRefusedOrEmpty() throws Exception {
        // A code of 500 leaves the list empty and shows msg as a toast.
        ShopFragment shop = openShop("{\"code\":500,\"msg\":\"系统繁忙\"}");
        assertEquals("系统繁忙", toast());
        // The list now answers with no rows; a tag tap is what reloads it.
        serve(LIST, rows());
        tap(row(shop, 0).findViewById(R.id.tag3TV));
        assertEquals(View.VISIBLE, shop.requireView().findViewById(R.id.baseNoDataBSV).getVisibility());
    }
}
