/*
 * Walks the course-pack screens against stubbed course and category endpoints. The tests cover the
 * hot pack list and its top menu, a category's pack page and its buy dialog, the bag page's
 * sub-pack choice, refused or empty lists, a bought pack, and the home tab's category view. Each
 * test opens a screen through its show() or a click and takes the started fragment with
 * openNext(). It then checks views, toasts and the query of the last recorded request. Sub-packs
 * with payStatus 1 are refused with a toast, and the unpaid one chosen is what PayFragment shows.
 */
package com.melmemex.arts.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.ui.wanzhuanyishu.category.CategoryFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.BagPageInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CoursePackTest extends CourseTestCase {

    /**
     * One pack, id 5 with cpPrice 99, not bought (payStatus 0); later tests derive bought and
     * whole-pack variants from it by string replacement.
     */
    static final String PACK = "{\"id\":5,\"name\":\"水彩入门\",\"title\":\"十节课\",\"cpPrice\":99,\"img\":\"\",\"payStatus\":0}";

    /** The study tab's "go buy" opens the packs: hot packs listed, a top menu opens its category, a workbench button its screen. */
    @Test
    public void packsListAndMenus() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/course/getIndexCourseList", rows(PACK));
        serve("/api/system/app/category/getWzys", ok("[{\"id\":3,\"name\":\"国画\",\"img\":\"\"}]"));
        WanZhuanYiShuFragment.show(RuntimeEnvironment.getApplication());
        WanZhuanYiShuFragment packs = openNext();

        assertNotNull(withText(packs.requireView(), "水彩入门"));
        // The pack list is requested with isHot=1 in its query.
        assertTrue(backend.last("/api/system/app/xfg/course/getIndexCourseList").query().contains("isHot=1"));
        RecyclerView top = packs.requireView().findViewById(R.id.topMenuRecycler);
        // Position 0 of the top menu is the single category, id 3, served above; clicking the row
        // itself (id 0) opens that category with its name in a visible navigation bar.
        clickRow(top, 0, 0);
        CategoryFragment category = openNext();
        assertEquals("国画", ((TextView) category.requireView().findViewById(R.id.navTitleView)).getText().toString());
        assertEquals(View.VISIBLE, category.requireView().findViewById(R.id.navigationBar).getVisibility());
        ((View) withText(packs.requireView(), "邀请有礼").getParent().getParent()).performClick();
        // The workbench button is found by its label and clicked through the label's grandparent,
        // the view that takes the click.
        assertTrue(openNext() instanceof InvitationFragment);
    }

    /** A category's pack opens its page; "buy" lists the sub-packs, the one picked goes to payment. */
    @Test
    public void categoryPackToPayment() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/course/getIndexCourseList", rows(PACK));
        serve("/api/system/app/xfg/course/5", ok(PACK));
        // Two sub-packs: 51 already bought (payStatus 1), and 52, unpaid, with cpPrice 59.
        serve("/api/system/app/xfg/course/listNoPage", ok("[{\"id\":51,\"name\":\"上册\",\"cpPrice\":49,\"payStatus\":1},"
                + "{\"id\":52,\"name\":\"下册\",\"cpPrice\":59,\"isMakings\":0}]"));
        XfgCourseCategoryEntity cat = new XfgCourseCategoryEntity("国画");
        cat.setId(3L);
        // The category carries id 3, which the pack request must send as courseCategoryId=3.
        CategoryFragment.show(RuntimeEnvironment.getApplication(), cat, 1);
        CategoryFragment category = openNext();
        assertTrue(backend.last("/api/system/app/xfg/course/getIndexCourseList").query().contains("courseCategoryId=3"));
        // The image in row 1 opens the page of pack 5, whose full details come from the /course/5
        // stub.
        clickRow(category.requireView().findViewById(R.id.baseRecyclerRV), 1, R.id.imageRIV);

        PageInfoFragment page = openNext();
        assertNotNull(withText(page.requireView(), "十节课"));
        click(page, R.id.bayTV);
        // The buy button opens a dialog listing the sub-packs in served order, so child 0 is 51
        // and child 1 is 52.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup list = dialog.findViewById(R.id.dataList);
        // Picking the bought sub-pack 51 is refused with a toast; picking 52 and pressing the
        // dialog's own buy button opens payment showing its name.
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        assertEquals("当前课包已购买", toast());
        list.getChildAt(1).findViewById(R.id.ll).performClick();
        dialog.findViewById(R.id.bayTV).performClick();
        PayFragment pay = openNext();
        assertNotNull(withText(pay.requireView(), "下册"));
    }

    /** The bag page (opened by its show()): one unpaid sub-pack must be chosen before paying for it. */
    @Test
    public void bagPageChoosesSubPack() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/course/listNoPage", ok("[{\"id\":51,\"name\":\"上册\",\"cpPrice\":49,\"payStatus\":1},"
                + "{\"id\":52,\"name\":\"下册\",\"cpPrice\":59,\"isMakings\":0}]"));
        BagPageInfoFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson(PACK, XfgCourseEntity.class));
        BagPageInfoFragment bag = openNext();
        // The bag page requests its sub-packs with the pack's id 5 as parentId.
        assertTrue(backend.last("/api/system/app/xfg/course/listNoPage").query().contains("parentId=5"));
        click(bag, R.id.bayTV);
        // Paying before any sub-pack is chosen is refused with a toast.
        assertEquals("请选择课包", toast());
        ViewGroup list = bag.requireView().findViewById(R.id.dataList);
        list.getChildAt(0).findViewById(R.id.ll).performClick();
        assertEquals("当前课包已购买", toast());
        list.getChildAt(1).findViewById(R.id.ll).performClick();
        // After 52 is chosen, its cpPrice of 59 shows in moneyTV as "59.0".
        assertEquals("59.0", ((TextView) bag.requireView().findViewById(R.id.moneyTV)).getText().toString());
        click(bag, R.id.bayTV);
        PayFragment pay = openNext();
        assertNotNull(withText(pay.requireView(), "下册"));
    }

    /** A refused list shows the server's message; an empty one the empty view. */
    @Test
    public void refusedOrEmptyLists() throws Exception {
        login(USER);
        // A code-500 envelope: the toast shows its msg.
        serve("/api/system/app/xfg/course/getIndexCourseList", "{\"code\":500,\"msg\":\"服务繁忙\"}");
        WanZhuanYiShuFragment.show(RuntimeEnvironment.getApplication());
        openNext();
        assertEquals("服务繁忙", toast());
        // rows() with no arguments serves an empty list, for which the category screen shows its
        // no-data view.
        serve("/api/system/app/xfg/course/getIndexCourseList", rows());
        XfgCourseCategoryEntity cat = new XfgCourseCategoryEntity("国画");
        cat.setId(3L);
        CategoryFragment.show(RuntimeEnvironment.getApplication(), cat, 1);
        CategoryFragment category = openNext();
        assertEquals(View.VISIBLE, category.requireView().findViewById(R.id.baseNoDataBSV).getVisibility());
    }

    /** A bought pack offers sharing instead; a pack without sub-packs is paid for whole. */
    @Test
    public void boughtOrWholePack() throws Exception {
        login(USER);
        // The same pack with payStatus 1: the buy button turns into the share label and headerLL
        // is hidden.
        serve("/api/system/app/xfg/course/5", ok(PACK.replace("\"payStatus\":0", "\"payStatus\":1")));
        PageInfoFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson(PACK, XfgCourseEntity.class));
        PageInfoFragment bought = openNext();
        assertEquals("立即分享", ((TextView) bought.requireView().findViewById(R.id.bayTV)).getText().toString());
        assertEquals(View.GONE, bought.requireView().findViewById(R.id.headerLL).getVisibility());

        // PACK has a single closing brace, so this replace adds only isMakings 0; with an empty
        // sub-pack list, the buy button then goes straight to payment for the pack itself.
        serve("/api/system/app/xfg/course/5", ok(PACK.replace("}", ",\"isMakings\":0}")));
        serve("/api/system/app/xfg/course/listNoPage", ok("[]"));
        PageInfoFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson(PACK, XfgCourseEntity.class));
        PageInfoFragment page = openNext();
        click(page, R.id.bayTV);
        PayFragment pay = openNext();
        assertNotNull(withText(pay.requireView(), "水彩入门"));
    }

    /** The home tab's category menu shows a category with its hot pack and its works; a work opens its report. */
    @Test
    public void homeTabCategory() throws Exception {
        login(USER);
        serve("/api/system/app/category/courseCategoryList", ok("[{\"id\":3,\"name\":\"国画\"}]"));
        serve("/api/system/app/appindex/list", ok("[]"));
        serve("/api/system/app/xfg/course/list", rows(PACK));
        serve("/api/system/app/xfg/course/getIndexCourseList", rows());
        serve("/api/system/app/ucContent/getList", rows("{\"id\":61,\"imgUrl\":\"\"}", "{\"id\":62,\"imgUrl\":\"\"}"));
        // Main is built directly; its home tab issues the category, index, course, pack and work
        // requests stubbed above.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // Clicking row 1 of the menu puts a CategoryFragment into the tab's child manager under
        // the tag "fragment", rather than starting a new screen, and its course list is queried
        // with courseCategoryId=3.
        clickRow(tab.requireView().findViewById(R.id.menuRecycler), 1, 0);
        CategoryFragment category = (CategoryFragment) tab.getChildFragmentManager().findFragmentByTag("fragment");
        assertTrue(backend.last("/api/system/app/xfg/course/list").query().contains("courseCategoryId=3"));
        assertNotNull(withText(category.requireView(), "水彩入门"));
        // Works 61 and 62 were served; clicking row 1 opens the report with "62" as its String
        // argument "id".
        clickRow(category.requireView().findViewById(R.id.zuoPinRecycler), 1, 0);
        MyStudyBaoGaoInfoFragment report = openNext();
        assertEquals("62", report.getArguments().getString("id"));
    }
}
