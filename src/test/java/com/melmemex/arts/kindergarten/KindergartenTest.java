/*
 * Exercises the kindergarten screen and the screens it leads to: a course page, course training
 * with categories and paged courses, and the resource library. open logs in, stubs the banner,
 * categories 29 and 30 and the course list, then shows the screen and returns its fragment. Tests
 * that need more endpoints serve them before calling open, because the target screens request
 * their data as soon as they are opened by a click. Checks use both the rows shown and the query
 * strings that backend records.
 */
package com.melmemex.arts.kindergarten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.arts.R;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.youeryuan.YouErYuanFragment;
import com.melmemex.arts.ui.youeryuan.kechengpeixun.KeChengPeiXunFragment;
import com.melmemex.arts.ui.youeryuan.ziyuanku.ZiYuanKuFragment;
import com.melmemex.arts.ui.youeryuan.ziyuanku.info.ZiYuanKuInfoFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class KindergartenTest extends ScreenTestCase {

    /**
     * This prefix is shared by getXskcList, list and getCourseList.
     */
    private static final String COURSE = "/api/system/app/xfg/course/";

    private YouErYuanFragment open() throws Exception {
        login(USER);
        serve("/api/system/app/appindex/list", ok("[]"));
        serve("/api/system/app/category/29", ok("{\"id\":29,\"img\":\"\"}"));
        serve("/api/system/app/category/30", ok("{\"id\":30,\"img\":\"\"}"));
        // The body is a bare array wrapped by ok, not built with rows.
        serve(COURSE + "getXskcList", ok("[{\"id\":41,\"name\":\"幼儿美术\",\"title\":\"小班\"}]"));
        YouErYuanFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** The kindergarten screen lists its courses; one opens its page (needing authorization). */
    @Test
    public void coursesOpenTheirPage() throws Exception {
        YouErYuanFragment kindergarten = open();
        View row = row(kindergarten.requireView(), R.id.baseRecyclerRV, 1);
        assertEquals("幼儿美术", text(row, R.id.titleTV));
        // The course has no playNum, and the row shows "0".
        assertEquals("0", text(row, R.id.palyNumTV));
        click(row, R.id.openViewTV);
        Bundle args = ((LoBoInfoFragment) openNext()).requireArguments();
        assertEquals("41", args.getString("id"));
        assertEquals(1, args.getInt("type"));
        // Kindergarten courses open with type 1 and applyType 1.
        assertEquals(1, args.getInt("applyType"));
    }

    /** Course training: categories left (first selected), their courses right, another category. */
    @Test
    public void courseTrainingCategoriesAndCourses() throws Exception {
        serve("/api/system/app/category/courseCategoryList", ok("[{\"id\":51,\"name\":\"绘画\"},{\"id\":52,\"name\":\"手工\"}]"));
        // Twelve courses, ids 61 to 72, are served. The first is named 春季班 and the rest 班1 to 班11,
        // which is more than the first ten that fill a page.
        String[] rows = new String[12];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "{\"id\":" + (61 + i) + ",\"name\":\"" + (i == 0 ? "春季班" : "班" + i) + "\"}";
        }
        serve(COURSE + "list", rows(rows));
        serve(COURSE + "getCourseList", ok("[{\"id\":71,\"name\":\"第一课\",\"smallImg\":\"\"}]"));
        YouErYuanFragment kindergarten = open();
        click(kindergarten.requireView(), R.id.kechengpeixunRIV);
        KeChengPeiXunFragment training = openNext();
        View root = training.requireView();
        // The category list asks for parent 29, the first category stubbed by open.
        assertTrue(backend.last("/api/system/app/category/courseCategoryList").query().contains("parentId=29"));
        // The first category, 51, is selected on opening, so its courses are requested at once.
        assertTrue(backend.last(COURSE + "list").query().contains("courseCategoryId=51"));
        View course = row(root, R.id.rightRecycler, 0);
        assertEquals("春季班", text(course, R.id.pageNameTV));
        // Each course row requests its own lessons, using its id as parentId, which is 61 for the
        // first.
        assertTrue(backend.requests().stream().anyMatch(r -> r.query().contains("parentId=61") && r.path().endsWith("getCourseList")));
        View lesson = row(course, R.id.recycler, 0);
        assertEquals("第一课", text(lesson, R.id.nameTV));
        click(lesson, R.id.imageRIV);
        assertEquals("71", ((LoBoInfoFragment) openNext()).requireArguments().getString("id"));

        // the end of the first ten courses loads the next page of the same category
        RecyclerView courses = root.findViewById(R.id.rightRecycler);
        // Position 10 is the eleventh course, just past the first page of ten.
        courses.scrollToPosition(10);
        settle();
        String next = backend.last(COURSE + "list").query();
        assertTrue(next, next.contains("pageNum=2") && next.contains("courseCategoryId=51"));
        // After the next page loads, the adapter holds 12 courses.
        assertEquals(12, ((BaseQuickAdapter<?, ?>) courses.getAdapter()).getData().size());

        // The list is re-served as a refusal before category 52 is chosen, so that category's
        // request fails and its message is toasted.
        serve(COURSE + "list", "{\"code\":500,\"msg\":\"分类已下架\"}");
        row(root, R.id.leftRecycler, 1).performClick();
        settle();
        assertTrue(backend.last(COURSE + "list").query().contains("courseCategoryId=52"));
        assertEquals("分类已下架", toast());
    }

    /** Course training with no categories opens, empty, and asks for no courses. */
    @Test
    public void courseTrainingWithoutCategories() throws Exception {
        // No categories are served, so nothing can be selected.
        serve("/api/system/app/category/courseCategoryList", ok("[]"));
        YouErYuanFragment kindergarten = open();
        click(kindergarten.requireView(), R.id.kechengpeixunRIV);
        KeChengPeiXunFragment training = openNext();
        RecyclerView categories = training.requireView().findViewById(R.id.leftRecycler);
        assertEquals(0, categories.getAdapter().getItemCount());
        // A null last request means the course list was never asked for.
        assertNull(backend.last(COURSE + "list"));
    }

    /** The resource library: an item's page, whose download button points to the website. */
    @Test
    public void resourceLibraryItem() throws Exception {
        // The list row and the detail request for id 81 are both stubbed, because the item page
        // loads its own copy.
        serve("/api/course/app/xfg/newsReport/list", rows("{\"id\":81,\"newsTitle\":\"绘本\",\"newsImg\":\"\"}"));
        serve("/api/course/app/xfg/newsReport/81", ok("{\"id\":81,\"newsTitle\":\"绘本\",\"newsImg\":\"\"}"));
        YouErYuanFragment kindergarten = open();
        click(kindergarten.requireView(), R.id.zykRIV);
        ZiYuanKuFragment library = openNext();
        // The kindergarten library asks for news category 1.
        assertTrue(backend.last("/api/course/app/xfg/newsReport/list").query().contains("newsCategory=1"));
        View row = row(library.requireView(), R.id.baseRecyclerRV, 0);
        assertEquals("绘本", text(row, R.id.titleTV));
        click(row, R.id.imageRIV);
        ZiYuanKuInfoFragment item = openNext();
        assertEquals("绘本", text(item.requireView(), R.id.titleTV));

        click(item, R.id.downLoadLL);
        // The download button raises a notice dialog, taken here as the latest dialog.
        Dialog notice = ShadowDialog.getLatestDialog();
        View content = notice.getWindow().getDecorView();
        withText(content, "请到官网www.download-site.example下载");
        clickText(content, "确定");
        // Confirming the notice dismisses it.
        assertFalse(notice.isShowing());
    }
}
