/*
 * Checks the benefit screen built from one served activity: its title, participant count and
 * progress, the rule button, and the share card. openBenefit splices an optional scheduleNum field
 * into the reply. The share card is saved on long press only when media permissions are granted,
 * and is then uploaded, shared and reported to the share endpoint.
 */
package com.melmemex.arts.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.shop.ShopCase;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.benefit.dialog.BenefitShareZuoPinDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class BenefitTest extends ShopCase {

    private static final String SHARE = "/api/marketing/app/benefitActivity/dealBenefitActivityShare";

    private BenefitFragment openBenefit(String schedule) throws Exception {
        // schedule must end in a comma when it is not empty, since it is inserted right before
        // activityRule; an empty string leaves the field out.
        serve("/api/marketing/app/benefitActivity/gainUsefulBenefitActivity", ok("{\"id\":1,\"activityName\":\"点亮乡村画室\","
                + "\"participatorNum\":37,\"cardinalNum\":100," + schedule + "\"activityRule\":\"http://127.0.0.1/rule.png\"}"));
        return open(BenefitFragment::show);
    }

    /** The benefit and its progress; the share card: saved, uploaded, shared (not installed) and reported. */
    @Test
    public void benefitShareCard() throws Exception {
        BenefitFragment benefit = openBenefit("\"scheduleNum\":\"0.456\",");
        assertEquals("点亮乡村画室", text(benefit, R.id.titleTV));
        // The count shown is participatorNum 37 plus cardinalNum 100, giving 137.
        assertEquals("137", text(benefit, R.id.numberTV));
        // scheduleNum 0.456 shows as 45%, so the fraction is cut off rather than rounded up to 46.
        assertEquals("45%", text(benefit, R.id.scheduleNumTV));
        click(benefit, R.id.shuomingTV);
        assertEquals("RuleFragment", nextScreen());

        click(benefit, R.id.submitTV);
        View card = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(card, "小画家"));
        assertTrue(shows(card, "已奉献爱心  成功帮助乡村儿童"));
        // Grants the three media read permissions before the long press; the last test leaves them
        // denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        card.findViewById(R.id.shareContentLL).performLongClick();
        settle();
        // The saved card is uploaded with a PUT request, the only PUT the test looks for.
        assertNotNull("card uploaded", backend.requests().stream().filter(r -> r.method().equals("PUT")).findFirst().orElse(null));
        assertEquals("分享失败：WeChat is not installed", toast());
        // The share is reported even though the share itself fails.
        assertJson("{\"userId\":\"7\",\"userName\":\"小画家\",\"tel\":\"13800000000\"}", backend.last(SHARE).body());
    }

    /** A benefit that failed to load ignores the rule and share buttons. */
    @Test
    public void failedBenefitIgnoresTaps() throws Exception {
        serve("/api/marketing/app/benefitActivity/gainUsefulBenefitActivity", "{\"code\":500,\"msg\":\"活动已结束\"}");
        BenefitFragment benefit = open(BenefitFragment::show);
        click(benefit, R.id.shuomingTV);
        click(benefit, R.id.submitTV);
        assertNull(nextScreen());
        // A failed load leaves the rule screen unopened and shows no share dialog of this type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BenefitShareZuoPinDialog);
    }

    /** Without the storage permission nothing is saved or reported; without a schedule no progress shows. */
    @Test
    public void noPermissionNoSchedule() throws Exception {
        BenefitFragment benefit = openBenefit("");
        assertEquals(View.GONE, benefit.requireView().findViewById(R.id.scheduleNumTV).getVisibility());
        click(benefit, R.id.submitTV);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.shareContentLL).performLongClick();
        settle();
        assertEquals("用户未同意储存权限", toast());
        assertNull(backend.last(SHARE));
    }
}
