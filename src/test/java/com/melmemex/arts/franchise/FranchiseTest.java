/*
 * Drives the franchise screen against a stubbed backend and checks both what it shows and what it
 * asks the server for. The open helpers log in, stub the banner, six course tiles and the news
 * list, then show the screen and return the fragment it starts. Each test then clicks through to
 * the news page, the resource library or a brand course screen and reads the recorded requests
 * through backend.last. Any stub a test needs beyond these is served before the click that causes
 * the request.
 */
package com.melmemex.arts.franchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.jiamengxiao.JiaMengXiaoFragment;
import com.melmemex.arts.ui.jiamengxiao.pinpai.PinPaiFragment;
import com.melmemex.arts.ui.rule.RuleFragment;
import com.melmemex.arts.ui.youeryuan.ziyuanku.ZiYuanKuFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FranchiseTest extends ScreenTestCase {

    /**
     * Both brand screens read this list. brandCourses serves it twice, and the empty-state check
     * on the second screen shows that the later stub is the one used.
     */
    private static final String LIST_NEW = "/api/system/app/xfg/course/listNew";

    private JiaMengXiaoFragment open() throws Exception {
        // The default banner is an empty list, so only refusedBanner exercises a banner error.
        return open(ok("[]"));
    }

    private JiaMengXiaoFragment open(String banner) throws Exception {
        login(USER);
        serve("/api/system/app/appindex/list", banner);
        // Ids 53 to 58 inclusive stub six course requests. Later tests show that the enrolment
        // tile opens parent 53 and the brand-system tile opens parent 58.
        for (int id = 53; id <= 58; id++) {
            serve("/api/system/app/xfg/course/" + id, ok("{\"id\":" + id + ",\"img\":\"\"}"));
        }
        // newsDesc holds an image address, which the news page receives as its imageUrl argument.
        serve("/api/course/app/xfg/newsReport/list", rows("{\"id\":91,\"newsTitle\":\"加盟动态\",\"newsDesc\":\"http://127.0.0.1/n.png\",\"playNum\":3}"));
        JiaMengXiaoFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** The franchise screen: its news open as a page; the resource library tile opens category 2. */
    @Test
    public void newsAndResourceLibrary() throws Exception {
        JiaMengXiaoFragment franchise = open();
        View root = franchise.requireView();
        String query = backend.last("/api/course/app/xfg/newsReport/list").query();
        // The franchise news list is requested as category 2, type 1. The kindergarten library
        // asks for category 1 instead.
        assertTrue(query, query.contains("newsCategory=2") && query.contains("newsType=1"));
        // News rows are read from position 1 of this list, both here and in refusedBanner.
        View row = row(root, R.id.baseRecyclerRV, 1);
        assertEquals("加盟动态", text(row, R.id.titleTV));
        assertEquals("3", text(row, R.id.palyNumTV));
        click(row, R.id.imageRIV);
        RuleFragment news = openNext();
        assertEquals("加盟动态", text(news.requireView(), R.id.navTitleView));
        assertEquals("http://127.0.0.1/n.png", news.requireArguments().getString("imageUrl"));

        click(root, R.id.zykRIV);
        ZiYuanKuFragment library = openNext();
        assertEquals(2, library.requireArguments().getInt("newsCategory"));
    }

    /** A refused banner shows the server's message; the news still show. */
    @Test
    public void refusedBanner() throws Exception {
        // The banner body is passed raw rather than through ok, so the server answers code 500
        // with its own message.
        JiaMengXiaoFragment franchise = open("{\"code\":500,\"msg\":\"暂无横幅\"}");
        assertTrue(ShadowToast.showedToast("暂无横幅"));
        // Even with the banner refused, the news list still fills.
        assertEquals("加盟动态", text(row(franchise.requireView(), R.id.baseRecyclerRV, 1), R.id.titleTV));
    }

    /** A tile opens its brand courses; a course opens its page with apply type 2. */
    @Test
    public void brandCourses() throws Exception {
        serve(LIST_NEW, rows("{\"id\":101,\"name\":\"招生课\",\"title\":\"招生\"}"));
        JiaMengXiaoFragment franchise = open();
        click(franchise.requireView(), R.id.zhaoshengRIV);
        PinPaiFragment brand = openNext();
        View root = brand.requireView();
        assertEquals("招生", text(root, R.id.navTitleView));
        String query = backend.last(LIST_NEW).query();
        // parentId is the tapped tile's course id, 53, and userId comes from the logged-in USER.
        assertTrue(query, query.contains("parentId=53") && query.contains("userId=7"));
        View row = row(root, R.id.baseRecyclerRV, 0);
        assertEquals("招生课", text(row, R.id.titleTV));
        assertEquals("立即观看", text(row, R.id.openViewTV));
        click(row, R.id.openViewTV);
        Bundle args = ((LoBoInfoFragment) openNext()).requireArguments();
        assertEquals("101", args.getString("id"));
        // Brand courses open their page with applyType 2, where kindergarten courses use 1.
        assertEquals(2, args.getInt("applyType"));

        serve(LIST_NEW, rows());
        click(franchise.requireView(), R.id.pinpaixitongRIV);
        PinPaiFragment system = openNext();
        assertEquals("品牌系统", text(system.requireView(), R.id.navTitleView));
        assertTrue(backend.last(LIST_NEW).query().contains("parentId=58"));
        // An empty list leaves the no-data view visible.
        assertEquals(View.VISIBLE, system.requireView().findViewById(R.id.baseNoDataBSV).getVisibility());
    }
}
