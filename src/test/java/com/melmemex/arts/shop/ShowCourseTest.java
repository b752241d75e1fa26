/*
 * Tests the trial-course screens: the course list opening a course, an exchange completed through
 * adding a new address, and the two not-enough-coins cases. Exchanging needs a solved captcha and
 * an address; the address picked on the address screen is what finally sends immediateExchange,
 * after which the pay-done screen opens with the coins spent.
 */
package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.my.address.AddressFragment;
import com.melmemex.arts.ui.shop.course.ShowCourseFragment;
import com.melmemex.arts.ui.shop.courseinfo.ShowCourseInfoFragment;
import com.melmemex.arts.ui.shop.payok.ShopPayOKFragment;

import org.junit.Test;

public class ShowCourseTest extends ShopCase {

    /**
     * A course costing 100 coins; its endDatetime is sent back as expireDate in the exchange body.
     */
    private static final String COURSE = "{\"id\":31,\"name\":\"水彩体验课\",\"fangaoGold\":100,\"beginDatetime\":\"2024-01-01 00:00:00\","
            + "\"endDatetime\":\"2030-12-31 00:00:00\",\"useRule\":\"每人一次\"}";
    private static final String EXCHANGE = "/api/course/app/experienceCourse/immediateExchange";

    /** The trial course list shows the courses; a tap opens the course. */
    @Test
    public void courseListOpensCourse() throws Exception {
        // The second course is built from the first, with id 32 and name 素描体验课.
        serve("/api/course/app/experienceCourse/list", rows(COURSE, COURSE.replace("31", "32").replace("水彩", "素描")));
        ShowCourseFragment courses = open(ShowCourseFragment::show);
        // The list asks for page 1 of 10 with status 1.
        assertEquals("pageNum=1&pageSize=10&status=1", backend.last("/api/course/app/experienceCourse/list").query());
        assertTrue(shows(row(courses, 1), "素描体验课"));
        tap(row(courses, 1).findViewById(R.id.openViewTV));
        ShowCourseInfoFragment info = openNext();
        assertEquals("32", info.requireArguments().getString("id"));
    }

    /** immediateExchange through "add new address": the address picked there completes the order. */
    @Test
    public void immediateExchangeWithNewAddress() throws Exception {
        serve("/api/course/app/experienceCourse/31", ok(COURSE));
        serve("/api/system/app/userAddress/listNoPage", ok("[" + ShowProductInfoTest.ADDRESS + "]"));
        serve("/api/system/app/userAddress/list", rows(ShowProductInfoTest.ADDRESS.replace("\"id\":3", "\"id\":9")));
        serve(EXCHANGE, ok("\"ok\""));
        serve("/api/system/app/xfg/user/getUser", ok(USER));
        ShowCourseInfoFragment info = open(a -> ShowCourseInfoFragment.show(a, "31"));
        assertEquals("水彩体验课", text(info, R.id.courseNameTV));
        assertEquals("有效期：2024-01-01 00:00:00至2030-12-31 00:00:00", text(info, R.id.youxiaoqiTV));
        assertEquals("每人一次", text(info, R.id.useRuleTV));

        click(info, R.id.submitTV);
        // The characters are tapped in the order codeSTV asks for, which opens the address choice.
        solveCaptcha(info, true);
        tapInDialog("添加新地址");
        // Choosing to add a new address must not place the order yet.
        assertNull(backend.last(EXCHANGE));
        AddressFragment addresses = openNext();
        // The address list row has id 9, and tapping it completes the order with that address.
        tap(row(addresses, 0).findViewById(R.id.addressTV));

        // The body shows experienceId 31, fangaoGold 100 and expireDate from the course, userId 7
        // and addressId 9 from the picked address.
        assertJson("{\"temimalType\":0,\"experienceId\":31,\"fangaoGold\":100,\"expireDate\":\"2030-12-31 00:00:00\","
                + "\"userId\":7,\"addressId\":\"9\"}", backend.last(EXCHANGE).body());
        assertEquals("购买成功", toast());
        ShopPayOKFragment done = openNext();
        // The coins spent reach the result screen as the string argument fangaoGold.
        assertEquals("100", done.requireArguments().getString("fangaoGold"));
    }

    /** The server's "not enough coins" answer shows the top-up panel; too few coins locally too. */
    @Test
    public void notEnoughCoins() throws Exception {
        // The server refuses the load with msg; the screen shows the msg and the top-up panel.
        serve("/api/course/app/experienceCourse/31", "{\"code\":500,\"msg\":\"梵高币不足...\"}");
        ShowCourseInfoFragment info = open(a -> ShowCourseInfoFragment.show(a, "31"));
        assertEquals("梵高币不足...", toast());
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.noFgbLL).getVisibility());

        // The same course now costing 500 coins.
        serve("/api/course/app/experienceCourse/32", ok(COURSE.replace("100", "500")));
        ShowCourseInfoFragment dear = open(a -> ShowCourseInfoFragment.show(a, "32"));
        click(dear, R.id.submitTV);
        // This refusal comes from the screen's own check, since no failure is served; it hides the
        // submit button and the captcha row.
        assertEquals("梵高币不足", toast());
        assertEquals(View.GONE, dear.requireView().findViewById(R.id.submitTV).getVisibility());
        assertEquals(View.GONE, dear.requireView().findViewById(R.id.codeLL).getVisibility());
    }
}
