/*
 * Tests the fixed-course page and the course page against stubbed course, lesson, chapter and work
 * lists. On the fixed-course page, lesson rows react to startCourse, isMakings and ordered play:
 * each either shows a toast or opens the course, its materials or nothing. On the course page,
 * chapter rows are checked for order and content before a lesson opens. filledAt() renders a view
 * into a bitmap and samples one pixel to tell whether the progress colour reaches a given fraction
 * of the width. course() builds from JSON the entity each show() is given.
 */
package com.melmemex.arts.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.ContentFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GICourseFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageFragment;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GiPageSuiCaiFragment;
import com.melmemex.arts.ui.wanzhuanyishu.zuopinqiang.ZuoPinQiangFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CourseTest extends CourseTestCase {

    static XfgCourseEntity course(String json) {
        return new Gson().fromJson(json, XfgCourseEntity.class);
    }

    /** Orange (progress) at that fraction of the bar's width? */
    static boolean filledAt(View bar, float fraction) {
        // The view is laid out at the bitmap's own 200×10 size, so each pixel column is 1/200 of
        // the width and row 5 is mid-height; for example, fraction 0.36 samples column 72.
        Bitmap bitmap = Bitmap.createBitmap(200, 10, Bitmap.Config.ARGB_8888);
        bar.layout(0, 0, 200, 10);
        bar.draw(new Canvas(bitmap));
        // The cast truncates, so 0.39 samples column 78 (200 × 0.39 = 78).
        return bitmap.getPixel((int) (200 * fraction), 5) == 0xFFFF9A2E;
    }

    /** The study tab opens a fixed course page: its lessons, the one not open yet, its materials. */
    @Test
    public void fixedCoursePage() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/course/8", ok("{\"id\":8,\"name\":\"春天\",\"title\":\"六课\",\"paceNum\":0.5,\"isOrderPlay\":0}"));
        serve("/api/system/app/xfg/course/getPackCourseList", rows(
                "{\"id\":81,\"name\":\"第一课\",\"startCourse\":1,\"isMakings\":1,\"makingsImg\":\"http://x/m.png\",\"paceNum\":1}",
                "{\"id\":82,\"name\":\"第二课\",\"startCourse\":0,\"isMakings\":0,\"paceNum\":0}"));
        GiPageFragment.show(RuntimeEnvironment.getApplication(), course("{\"id\":8}"), 0);
        GiPageFragment page = openNext();

        assertNotNull(withText(page.requireView(), "六课"));
        assertTrue(backend.last("/api/system/app/xfg/course/getPackCourseList").query().contains("parentId=8"));
        RecyclerView list = page.requireView().findViewById(R.id.baseRecyclerRV);
        // Row 1 is lesson 81 and row 2 is lesson 82, as the toasts show; 82 has startCourse 0, so
        // clicking its title gives the not-yet-open toast.
        clickRow(list, 2, R.id.titleTV);
        assertEquals("小朋友，当前课程还未开课哦。", toast());
        // Lesson 82 has isMakings 0, so its materials button is refused; lesson 81 has isMakings 1
        // and opens the materials screen.
        clickRow(list, 2, R.id.tcTV);
        assertEquals("当前课包没有随材", toast());
        clickRow(list, 1, R.id.tcTV);
        GiPageSuiCaiFragment materials = openNext();
        assertEquals("目标随材", ((TextView) materials.requireView().findViewById(R.id.navTitleView)).getText().toString());
        // Lesson 81 has startCourse 1, so its title opens the course page.
        clickRow(list, 1, R.id.titleTV);
        assertTrue(openNext() instanceof GICourseFragment);
    }

    /** In a page played in order, a lesson opens only once the one before is finished. */
    @Test
    public void fixedCoursePageInOrder() throws Exception {
        login(USER);
        serve("/api/system/app/xfg/course/8", ok("{\"id\":8,\"isOrderPlay\":1}"));
        // Both lessons are open, but 81's paceNum is 0.5; with isOrderPlay 1, the click on lesson
        // 82's image is refused.
        serve("/api/system/app/xfg/course/getPackCourseList", rows("{\"id\":81,\"startCourse\":1,\"isMakings\":0,\"paceNum\":0.5}",
                "{\"id\":82,\"startCourse\":1,\"isMakings\":0,\"paceNum\":0}"));
        GiPageFragment.show(RuntimeEnvironment.getApplication(), course("{\"id\":8}"), 0);
        GiPageFragment page = openNext();
        clickRow(page.requireView().findViewById(R.id.baseRecyclerRV), 2, R.id.courseImageRIV);
        assertEquals("小朋友，请完成前面环节的学习，才能解锁本环节学习哦。", toast());
    }

    /** A course shows its progress and chapters; a video chapter opens the lesson, the works wall its works. */
    @Test
    public void courseChaptersAndWorks() throws Exception {
        login(USER);
        // Media read permissions are granted up front, so opening the course is not held up by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // paceNum 0.375 gives 0.375 × 200 = 75 filled columns, so the bar is expected filled at
        // column 72 (0.36) and empty at column 78 (0.39).
        serve("/api/system/app/xfg/course/21", ok("{\"id\":21,\"name\":\"小花\",\"paceNum\":0.375,\"isOrderPlay\":1}"));
        serve("/api/system/app/chapter/list", rows("{\"id\":1,\"courseId\":21,\"name\":\"看一看\",\"ccType\":1,\"paceStatus\":1}",
                "{\"id\":2,\"name\":\"画一画\",\"ccType\":4}"));
        serve("/api/system/app/ucContent/list", rows("{\"id\":3,\"nickName\":\"小明\",\"imgUrl\":\"\"}"));
        GICourseFragment.show(RuntimeEnvironment.getApplication(), course("{\"id\":21}"));
        GICourseFragment page = openNext();

        assertNotNull(withText(page.requireView(), "小花"));
        View bar = page.requireView().findViewById(R.id.ProgressBar);
        assertTrue(filledAt(bar, 0.36f) && !filledAt(bar, 0.39f));
        RecyclerView chapters = page.requireView().findViewById(R.id.recyclerRV);
        // Chapter 1 has paceStatus 1, not the 2 that LessonTest's finished save sends, so with
        // isOrderPlay 1 chapter 2 is refused; chapter 1, of ccType 1, opens the lesson.
        clickRow(chapters, 1, 0);
        assertEquals("必须先观看上一章节", toast());
        clickRow(chapters, 0, 0);
        assertTrue(openNext() instanceof ContentFragment);

        // The works wall is queried with this course's id as courseId=21.
        click(page, R.id.zuoPinXiuTV);
        ZuoPinQiangFragment works = openNext();
        assertTrue(backend.last("/api/system/app/ucContent/list").query().contains("courseId=21"));
        assertNotNull(withText(works.requireView(), "小明"));
    }

    /** A chapter without content: the course says so, a lesson says so and closes. */
    @Test
    public void chaptersWithoutContent() throws Exception {
        login(USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        serve("/api/system/app/xfg/course/21", ok("{\"id\":21,\"name\":\"小花\"}"));
        // A ccType 2 chapter and a ccType 1 chapter, with an empty content list served for both.
        serve("/api/system/app/chapter/list", rows("{\"id\":1,\"courseId\":21,\"ccType\":2}", "{\"id\":3,\"courseId\":21,\"ccType\":1}"));
        serve("/api/system/app/ccContent/list", rows());
        GICourseFragment.show(RuntimeEnvironment.getApplication(), course("{\"id\":21}"));
        GICourseFragment page = openNext();
        RecyclerView chapters = page.requireView().findViewById(R.id.recyclerRV);
        // The ccType 2 chapter is refused on the course page itself. The ccType 1 chapter opens
        // the lesson, which finds no video content, toasts, and finishes its activity.
        clickRow(chapters, 0, 0);
        assertEquals("当前课程章节没有内容", toast());
        clickRow(chapters, 1, 0);
        ContentFragment lesson = openNext();
        assertEquals("当前课程没有视频内容", toast());
        assertTrue(lesson.requireActivity().isFinishing());
    }
}
