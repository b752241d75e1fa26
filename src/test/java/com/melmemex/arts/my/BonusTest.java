/*
 * Tests the bonus screen and its detail screen. The open helper serves the bonus total before
 * starting the screen, because the screen asks for the total as soon as it starts. A withdrawal
 * first needs an amount, then a bound account: if the user has no thirdKey, a binding dialog
 * appears, and the share library's test account decides whether binding yields a uid. When binding
 * succeeds, the uid is PUT to the user and then used as openId in the withdrawal.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.my.fenhong.FenHongFragment;
import com.melmemex.arts.ui.my.fenhong.info.FenHongInfoFragment;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

public class BonusTest extends MeTestCase {

    private static final String NUM = "/api/system/app/xfgUserBonus/gainBonusNum";
    private static final String WITHDRAW = "/api/system/app/xfgUserBonus/withdrawDeposit";

    /**
     * Clearing the test account after each test keeps a bound account from reaching later tests.
     */
    @After
    public void noAccount() {
        UMShareAPI.setTestAccount(null);
    }

    private FenHongFragment open() throws Exception {
        // The total is served as the quoted string "88.5" and is shown unchanged.
        serve(NUM, ok("\"88.5\""));
        FenHongFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /**
     * Asserts that the latest dialog asks for binding, clicks its bind button, and runs the work
     * that click posted.
     */
    private static void bindWeChat() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(withText(dialog.getWindow().getDecorView(), "请先绑定微信") != null);
        withText(dialog.getWindow().getDecorView(), "去绑定").performClick();
        settle();
    }

    /** The bonus total shows; a withdrawal needs an amount and a bound WeChat, binding goes on into the withdrawal. */
    @Test
    public void withdrawAfterBindingWeChat() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/user", ok("null"));
        serve(WITHDRAW, "{\"code\":200,\"msg\":\"提现成功\"}");
        FenHongFragment bonus = open();
        assertEquals("88.5", text(bonus, R.id.allNumberTV));
        assertTrue(backend.last(NUM).body().contains("\"type\":1"));

        // The amount field stays empty until an amount button is chosen.
        assertEquals("", text(bonus, R.id.moneyTV));
        click(bonus, R.id.submitTV);
        assertEquals("请选择体现金额", toast());
        click(bonus, R.id.on3TV);
        assertEquals("3元", text(bonus, R.id.moneyTV));

        click(bonus, R.id.submitTV);
        bindWeChat(); // WeChat not installed: nothing is sent
        // No test account was set, so binding produced no uid and no user update was sent.
        assertNull(backend.last("/api/system/app/xfg/user"));

        UMShareAPI.setTestAccount(Collections.singletonMap("uid", "wx-1"));
        click(bonus, R.id.submitTV);
        bindWeChat();
        // Binding stores the uid "wx-1" as thirdKey through a PUT before the withdrawal is sent.
        assertEquals("PUT", backend.last("/api/system/app/xfg/user").method());
        assertTrue(backend.last("/api/system/app/xfg/user").body().contains("\"thirdKey\":\"wx-1\""));
        String withdraw = backend.last(WITHDRAW).body();
        // The withdrawal carries the chosen amount of 3 and uses the bound uid as openId.
        assertTrue(withdraw, withdraw.contains("\"amount\":3") && withdraw.contains("\"openId\":\"wx-1\""));
        assertEquals("提现成功", toast());
        assertEquals(FenHongInfoFragment.class.getName(), screenOf(nextIntent()));
    }

    /** A refused withdrawal shows the server's message and stays. */
    @Test
    public void refusedWithdrawal() throws Exception {
        // Putting thirdKey into the signed-in user marks the account as already bound, so
        // submitting goes straight to the withdrawal without the dialog.
        login(USER.replace("\"id\":7", "\"id\":7,\"thirdKey\":\"wx-1\""));
        serve(WITHDRAW, "{\"code\":500,\"msg\":\"余额不足\"}");
        FenHongFragment bonus = open();
        click(bonus, R.id.on10TV);
        click(bonus, R.id.submitTV);
        assertTrue(backend.last(WITHDRAW).body().contains("\"amount\":10"));
        assertEquals("余额不足", toast());
        // The detail stays reachable from the top-right button after a refusal.
        click(bonus, R.id.navRightTV);
        assertEquals(FenHongInfoFragment.class.getName(), screenOf(nextIntent()));
    }

    /** The detail shows both totals and the records below them. */
    @Test
    public void detailListsRecords() throws Exception {
        login(USER);
        serve(NUM, ok("\"88.5\""));
        // A type 1 record is shown with a plus sign and a type 2 record with a minus sign, both as
        // decimals, as the asserts on rows 0 and 1 check.
        serve("/api/system/app/xfgUserBonus/list", rows("{\"bonus\":3,\"type\":1,\"sourceType\":1,\"createTime\":\"2024-05-01\"}",
                "{\"bonus\":10,\"type\":2,\"sourceType\":2,\"createTime\":\"2024-05-02\"}"));
        FenHongInfoFragment.show(RuntimeEnvironment.getApplication());
        FenHongInfoFragment info = openNext();

        assertEquals("88.5", text(info, R.id.allNumberTV));
        assertEquals("88.5", text(info, R.id.allEndNumberTV));
        // The records are in a child fragment inside fenHongInfoDataFCV, and row(Fragment) finds
        // its list there.
        Fragment records = info.getChildFragmentManager().findFragmentById(R.id.fenHongInfoDataFCV);
        assertEquals("购课", text(row(records, 0), R.id.titleTV));
        assertEquals("+3.0", text(row(records, 0), R.id.numberTV));
        assertEquals("-10.0", text(row(records, 1), R.id.numberTV));
    }
}
