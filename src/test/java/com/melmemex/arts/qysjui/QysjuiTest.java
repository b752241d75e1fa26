/*
 * Tests where the app uses the UI library's banner, bottom sheet and single-click listener. The
 * banner is driven on the me tab of the main activity by advancing Robolectric's main looper
 * clock. The bottom sheet is driven on the profile screen, whose picked value is then read back
 * from the request the submit button sends. The single-click guard is checked on the unregister
 * notice by counting the activity starts it records.
 */
package com.melmemex.arts.qysjui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.main.MainTestCase;
import com.melmemex.arts.ui.login.UpdataUserInfoFragment;
import com.melmemex.arts.ui.my.unRegister.UnRegisterFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The UI library's banner, bottom sheet and single-click listener, where the app uses them. */
public class QysjuiTest extends MainTestCase {

    private static String pack(int id) {
        return "{\"id\":" + id + ",\"fileType\":\"1\",\"img\":\"http://127.0.0.1/" + id + ".png\",\"linkType\":1,\"linkParamName\":\"packId\",\"linkParam\":\"" + (id + 4) + "\"}";
    }

    /** The me tab's banner moves on every 3 s, back to the first after the last, and a tap opens the target of the page shown. */
    @Test
    public void bannerCyclesAndReportsTheTappedItem() throws Exception {
        // Two banner items, so the pager has pages 0 and 1 and wraps from 1 back to 0.
        serve("/api/system/app/appindex/list", ok("[" + pack(1) + "," + pack(2) + "]"));
        serve("/api/system/app/xfg/userCourse/getMineCount", ok("{}"));
        MainActivity main = startMain();
        main.findViewById(R.id.nav_item_me).performClick();
        settle();
        // After switching to the me tab, the banner is found in the fragment that now holds
        // main_container.
        QYSJBanner banner = main.getSupportFragmentManager().findFragmentById(R.id.main_container).requireView().findViewById(R.id.banner);
        // The banner's first child is its ViewPager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Advancing the main looper three seconds runs one auto-advance step, from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());

        // Tapping the second page item is expected to open pack(2)'s target, linkParam 6.
        pager.getChildAt(1).performClick();
        assertTrue(openNext() instanceof PageInfoFragment);
        assertNotNull(backend.last("/api/system/app/xfg/course/6"));
        // Another three seconds moves past the last page and back to page 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, pager.getCurrentItem());
    }

    /** The drawing-level sheet of the profile lists the levels and reports the picked row: its label shown, its value sent. */
    @Test
    public void bottomSheetReportsThePickedRow() throws Exception {
        // Three drawing levels, each with a label that is shown and a value that is sent.
        serve("/api/system/dict/data/type/draw_level", ok("[{\"dictLabel\":\"初级\",\"dictValue\":\"1\"},{\"dictLabel\":\"中级\",\"dictValue\":\"2\"},{\"dictLabel\":\"高级\",\"dictValue\":\"3\"}]"));
        login(USER);
        UpdataUserInfoFragment.show(RuntimeEnvironment.getApplication(), true);
        UpdataUserInfoFragment profile = openNext();
        click(profile, R.id.jichuDownAIV);
        QYSJBottomSheet sheet = (QYSJBottomSheet) ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(com.prisavia.qysjui.R.id.qysjSheetRV);
        assertEquals(List.of("初级", "中级", "高级"), texts(rows));
        // The third row, 高级, carries value 3.
        rows.getChildAt(2).performClick();
        assertEquals("高级", ((TextView) profile.requireView().findViewById(R.id.jichuTV)).getText().toString());
        // Picking a row also closes the sheet.
        assertFalse(sheet.isShowing());
        serve("/api/system/xfg/user", ok("null"));
        serve("/api/system/app/xfg/user/7", ok(USER));
        click(profile, R.id.submitTV);
        // The submitted user carries the picked row's value, 3, not its label 高级.
        assertEquals("3", JsonParser.parseString(backend.last("/api/system/xfg/user").body()).getAsJsonObject().get("drawLevel").getAsString());
    }

    /** A second tap on "申请注销" within a second is dropped; one after it passes. */
    @Test
    public void singleClickDropsTheSecondTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(USER);
        UnRegisterFragment.show(app);
        UnRegisterFragment notice = openNext();
        View submit = notice.requireView().findViewById(R.id.submitTV);
        // Two clicks in a row, within the one-second window.
        submit.performClick();
        submit.performClick();
        // Exactly one start is recorded for the two clicks: the first poll returns it and the
        // second finds none.
        assertNotNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Sleeping 1.1 s moves past the one-second window, so the next click passes.
        Thread.sleep(1100);
        submit.performClick();
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
