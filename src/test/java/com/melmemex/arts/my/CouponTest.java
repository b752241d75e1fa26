/*
 * Tests the coupon list opened from the me tab and where each coupon's button leads. A coupon with
 * exactly one pack id opens that pack's page with a course entity carrying the id. A coupon with
 * no pack ids, or with several, opens the pack list. The button text depends on canUseStatus.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.coupon.CouponFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;

import org.junit.Test;

public class CouponTest extends MeTestCase {

    /**
     * Builds one coupon row; packs is a comma-separated list of pack ids, and canUseMsg is the
     * button text expected when status is not 0.
     */
    private static String coupon(String range, String packs, int status) {
        return "{\"id\":1,\"canUseStatus\":" + status + ",\"canUseMsg\":\"已过期\",\"coupon\":{\"name\":\"新人券\",\"reduceNum\":50,"
                + "\"useRage\":\"" + range + "\",\"coursePkgIds\":\"" + packs + "\",\"endDatetime\":\"2024-12-31\"}}";
    }

    /** The coupons show; a coupon for one pack opens that pack, any other the pack list. */
    @Test
    public void couponsOpenTheirPacks() throws Exception {
        // The path ends in 7, the signed-in user's id; the three coupons cover one pack, no pack,
        // and two packs with status 1.
        serve("/api/marketing/app/coupon/gainCouponListByUserIdWithPage/7",
                rows(coupon("指定课程", "42", 0), coupon("通用", "", 0), coupon("指定课程", "1,2", 1)));
        CouponFragment list = fromMe(R.id.bottomTab9LL);

        // The price shows reduceNum as a whole number.
        assertEquals("50", text(row(list, 0), R.id.priceTV));
        assertEquals("有效期至2024-12-31", text(row(list, 0), R.id.timeTV));
        assertEquals("去使用", text(row(list, 0), R.id.submitTV));
        // A status of 1 shows canUseMsg in place of the use label.
        assertEquals("已过期", text(row(list, 2), R.id.submitTV));

        tap(row(list, 0), R.id.submitTV);
        Intent pack = nextIntent();
        assertEquals(PageInfoFragment.class.getName(), screenOf(pack));
        // The single pack id "42" becomes the id of the serialized course entity passed to the
        // pack page.
        assertEquals(Long.valueOf(42), ((XfgCourseEntity) argsOf(pack).getSerializable("courseEntity")).getId());
        tap(row(list, 1), R.id.submitTV);
        assertEquals(WanZhuanYiShuFragment.class.getName(), screenOf(nextIntent()));
        tap(row(list, 2), R.id.submitTV);
        // Even though it cannot be used, the two-pack coupon still opens the pack list when
        // tapped.
        assertEquals(WanZhuanYiShuFragment.class.getName(), screenOf(nextIntent()));
    }

    /** A refused list shows the server's message. */
    @Test
    public void errorShowsMessage() throws Exception {
        serve("/api/marketing/app/coupon/gainCouponListByUserIdWithPage/7", "{\"code\":401,\"msg\":\"请重新登录\"}");
        fromMe(R.id.bottomTab9LL);
        assertEquals("请重新登录", toast());
    }
}
