/*
 * Covers the study-report list and detail and the my-courses list, whose rows sit under a header
 * row that holds a category menu. The list tests check which parent id the menu is requested with,
 * which category id filters the list request, and where a row tap leads. The report detail test
 * follows the rating request and the reloads it causes, then the share dialog. The last test
 * covers an empty course list.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.my.course.MyCourseFragment;
import com.melmemex.arts.ui.my.studybaogao.MyStudyBaoGaoFragment;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageFragment;
import com.melmemex.arts.ui.wanzhuanyishu.main.WanZhuanYiShuFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Study reports and my courses, both filtered by the category menu above their lists. */
public class StudyTest extends MeTestCase {

    private static final String MENU = "/api/system/app/category/courseCategoryList";
    private static final String REPORTS = "/api/system/app/ucContent/getList";
    private static final String COURSES = "/api/system/app/xfg/userCourse/list";

    /**
     * Returns the menu cell at position inside the header view; callers pass row(list, 0), the
     * header, so list content starts at row 1.
     */
    private static View menu(View header, int position) {
        return row((RecyclerView) header.findViewById(R.id.menuRecycler), position);
    }

    /** The reports of the first category show; another category reloads; a report opens its page. */
    @Test
    public void reportsByCategory() throws Exception {
        serve(MENU, ok("[{\"id\":5,\"name\":\"绘画\"},{\"id\":6,\"name\":\"手工\"}]"));
        serve(REPORTS, rows("{\"id\":31,\"cpName\":\"春天\",\"courseName\":\"画花\",\"createTime\":\"2024-05-01 10:00:00\",\"replyStatus\":1}"));
        MyStudyBaoGaoFragment list = fromMe(R.id.laoShiDianPingLL);

        // Reports ask for the menu under parentId=1 and load first with the first category's id,
        // 5, before any tap.
        assertTrue(backend.last(MENU).query().contains("parentId=1"));
        assertTrue(backend.last(REPORTS).query().contains("courseCategoryId=5"));
        View report = row(list, 1);
        assertEquals("画花", text(report, R.id.nameTV));
        assertEquals("2024-05-01", text(report, R.id.timeTV));
        assertEquals(View.VISIBLE, report.findViewById(R.id.dianpingTV).getVisibility());

        menu(row(list, 0), 1).performClick();
        settle();
        assertTrue(backend.last(REPORTS).query().contains("courseCategoryId=6"));

        tap(row(list, 1), R.id.LL);
        Intent next = nextIntent();
        assertEquals(MyStudyBaoGaoInfoFragment.class.getName(), screenOf(next));
        assertEquals("31", argsOf(next).getString("id"));
    }

    /** A report shows the work and its course; the rating is sent and the report reloads. */
    @Test
    public void reportPageAndRating() throws Exception {
        login(USER);
        // The report's cpId 8 is what leads to the request for /course/8 that is checked below.
        serve("/api/system/app/ucContent/31", ok("{\"id\":31,\"cpId\":8,\"courseName\":\"画花\",\"createTime\":\"2024-05-01 10:00:00\",\"userJoyLevel\":2}"));
        serve("/api/system/app/xfg/course/8", ok("{\"id\":8,\"name\":\"春天\"}"));
        serve("/api/system/app/ucContent/update", ok("null"));
        MyStudyBaoGaoInfoFragment.show(RuntimeEnvironment.getApplication(), "31");
        MyStudyBaoGaoInfoFragment page = openNext();

        assertEquals("画花", text(page, R.id.courseNameTV));
        assertEquals("小画家", text(page, R.id.userNameTV));
        assertEquals("2024-05-01", text(page, R.id.timeTV));
        // The course request carries appUserId=7 even though the report reply holds no user id.
        assertTrue(backend.last("/api/system/app/xfg/course/8").query().contains("appUserId=7"));
        assertEquals(View.GONE, page.requireView().findViewById(R.id.soundLL).getVisibility());
        // The report reply has no sound or teacher review fields, so both blocks are expected to
        // be hidden.
        assertEquals(View.GONE, page.requireView().findViewById(R.id.laoShiDianPingLL).getVisibility());

        click(page, R.id.startVideoAIV);
        assertEquals("当前课程没有知识点回顾", toast());
        // Request count before rating: the rating must add exactly three requests, the update and
        // two reloads, and the course request must be the last of them.
        int loads = backend.requests().size();
        click(page, R.id.okAIV);
        String sent = backend.last("/api/system/app/ucContent/update").body();
        assertTrue(sent, sent.contains("\"userJoyLevel\":1") && sent.contains("\"id\":31"));
        assertEquals("操作成功", toast());
        assertEquals("/api/system/app/xfg/course/8", backend.requests().get(backend.requests().size() - 1).path());
        assertEquals(loads + 3, backend.requests().size());

        serve("/api/system/app/ucContent/getUserCount", ok("{\"count\":\"5\",\"shareQrCode\":\"\"}"));
        click(page, R.id.shareTV);
        assertEquals("第5幅", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.conetntTV)).getText().toString());
        settle();
        View card = ShadowDialog.getLatestDialog().findViewById(R.id.shareContentFL);
        // Once settle() has let the dialog lay out, the card must be wider than 64 dp, converted
        // to pixels with the display density.
        assertTrue("card " + card.getWidth(), card.getWidth() > 64 * card.getResources().getDisplayMetrics().density);
    }

    /** My courses: all at first, then one category; a bought course opens its lessons, a trial its live page. */
    @Test
    public void coursesByCategory() throws Exception {
        serve(MENU, ok("[{\"id\":5,\"name\":\"绘画\"}]"));
        serve(COURSES, rows("{\"id\":21,\"name\":\"春天\",\"title\":\"十节课\",\"userCourseType\":2}",
                "{\"id\":22,\"name\":\"试听课\",\"userCourseType\":1}"));
        MyCourseFragment list = fromMe(R.id.bottomTab1LL);

        // My courses ask for the menu under parentId=0 and at first send no courseCategoryId at
        // all.
        assertTrue(backend.last(MENU).query().contains("parentId=0"));
        assertFalse(backend.last(COURSES).query().contains("courseCategoryId="));
        // An all-categories entry sits at menu position 0, ahead of the single served category, so
        // the served id 5 is at position 1.
        assertEquals("全部", text(menu(row(list, 0), 0), R.id.titleTV));
        assertEquals("十节课", text(row(list, 1), R.id.contentTV));

        menu(row(list, 0), 1).performClick();
        settle();
        assertTrue(backend.last(COURSES).query().contains("courseCategoryId=5"));
        menu(row(list, 0), 0).performClick();
        settle();
        // Going back to position 0 drops the filter parameter rather than sending an empty one.
        assertFalse(backend.last(COURSES).query().contains("courseCategoryId="));

        tap(row(list, 1), R.id.imageRIV);
        Intent course = nextIntent();
        assertEquals(GiPageFragment.class.getName(), screenOf(course));
        // userCourseType 2 opens the lesson page with the whole course entity. The id is compared
        // as a Long, since an Integer 21 never equals a Long 21.
        assertEquals(Long.valueOf(21), ((XfgCourseEntity) argsOf(course).getSerializable("courseEntity")).getId());
        tap(row(list, 2), R.id.openViewTV);
        Intent live = nextIntent();
        assertEquals(LoBoInfoFragment.class.getName(), screenOf(live));
        assertEquals("22", argsOf(live).getString("id"));
    }

    /** No courses: the empty view leads to the course packs. */
    @Test
    public void noCourses() throws Exception {
        serve(MENU, ok("[]"));
        serve(COURSES, rows());
        MyCourseFragment list = fromMe(R.id.bottomTab1LL);
        View empty = list.requireView().findViewById(R.id.baseNoDataBSV);
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.performClick();
        assertEquals(WanZhuanYiShuFragment.class.getName(), screenOf(nextIntent()));
    }
}
