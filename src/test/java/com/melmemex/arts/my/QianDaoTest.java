/*
 * Checks the sign-in calendar page: a grid with one cell per day of the current month, the signed
 * days and their reward numbers, the streak count, and a progress bar sized by the streak. Signing
 * in must reload all of these, and a second test covers a refused sign list.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.my.qiandao.QianDaoFragment;

import org.junit.Test;

import java.util.Calendar;

public class QianDaoTest extends MeTestCase {

    private static final String SIGNS = "/api/system/app/signCalc/getUserSignList";

    /**
     * Builds a reply in which days 1 to days are signed, day d shows d * 10, and continueDays
     * equals days; signs(2) gives days 1 and 2 showing 10 and 20 and a streak of 2.
     */
    private static String signs(int days) {
        StringBuilder list = new StringBuilder();
        for (int day = 1; day <= days; day++) {
            list.append(day > 1 ? "," : "").append("{\"signDateStr\":\"").append(day).append("\",\"fgb\":\"").append(day * 10).append("\"}");
        }
        return ok("{\"continueDays\":" + days + ",\"signList\":[" + list + "]}");
    }

    /** The month grid marks the signed days, the streak bar grows with the streak, and signing in reloads both. */
    @Test
    public void gridStreakAndSignIn() throws Exception {
        int month = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        serve(SIGNS, signs(2));
        serve("/api/system/app/signCalc/doSign", ok("null"));
        QianDaoFragment page = fromMe(R.id.qiandaoAIV);
        RecyclerView grid = page.requireView().findViewById(R.id.recyclerRV);

        assertEquals(month, grid.getAdapter().getItemCount());
        assertEquals("完成" + month + "次", text(page, R.id.fgbEndNumberCiTV));
        assertEquals("20", text(row(grid, 1), R.id.fgbNumberTV));
        assertEquals(View.GONE, row(grid, 2).findViewById(R.id.fgbNumberTV).getVisibility());
        assertEquals("2", text(page, R.id.leijiTV));
        View bar = page.requireView().findViewById(R.id.jinduV);
        View whole = page.requireView().findViewById(R.id.zongjinduV);
        assertTrue(whole.getMeasuredWidth() > 0);
        // The bar width is the whole width divided by the month length with integer division, then
        // multiplied by the streak: a 310 px bar in a 31-day month gives 10 * 2 = 20, and
        // multiplying first could give a different value.
        assertEquals(whole.getMeasuredWidth() / month * 2, bar.getLayoutParams().width);

        // Serving a three-day list before the tap lets the reload after doSign show a streak of 3
        // and 30 on day 3.
        serve(SIGNS, signs(3));
        click(page, R.id.dakaTV);
        assertTrue(backend.last("/api/system/app/signCalc/doSign").query().contains("userId=7"));
        assertEquals("3", text(page, R.id.leijiTV));
        assertEquals("30", text(row(grid, 2), R.id.fgbNumberTV));
        assertEquals(whole.getMeasuredWidth() / month * 3, bar.getLayoutParams().width);
    }

    /** A refused list shows the server's message and leaves the grid blank. */
    @Test
    public void errorShowsMessage() throws Exception {
        serve(SIGNS, "{\"code\":500,\"msg\":\"签到服务异常\"}");
        QianDaoFragment page = fromMe(R.id.qiandaoAIV);
        assertEquals("签到服务异常", toast());
        RecyclerView grid = page.requireView().findViewById(R.id.recyclerRV);
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.fgbNumberTV).getVisibility());
    }
}
