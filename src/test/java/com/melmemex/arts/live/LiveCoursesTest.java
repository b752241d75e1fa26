/*
 * Covers the live and recorded course screens. The overview lists live broadcasts and a few
 * recorded courses, More lists all recorded courses, and a course page shows its chapters and
 * plays one through VideoFragment. serveOverview stubs the three overview requests and
 * openOverview shows the screen. Tests about a single course page skip the overview and call
 * LoBoInfoFragment.show with an id that matches a stub under RECORDED.
 */
package com.melmemex.arts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.zhibo.ZhiBoFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.melmemex.arts.ui.zhibo.lubo.LuBoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LiveCoursesTest extends ScreenTestCase {

    /**
     * The list path and each course path by id both start with this prefix.
     */
    static final String RECORDED = "/api/course/app/videotapecourse/";

    private void serveOverview() throws Exception {
        serve("/api/system/app/appindex/list", ok("[]"));
        serve("/api/course/app/broadcast/list", rows("{\"liveName\":\"周末直播\",\"liveTitle\":\"水彩\",\"playNum\":8}"));
        // The first recorded course has no playNum, and the second has 5.
        serve(RECORDED + "list", rows("{\"id\":21,\"courseName\":\"线描入门\",\"title\":\"第一课\"}",
                "{\"id\":22,\"courseName\":\"色彩\",\"title\":\"第二课\",\"playNum\":5}"));
    }

    private ZhiBoFragment openOverview() {
        ZhiBoFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** Live courses only say they are not open; a recorded one opens with its chapter list. */
    @Test
    public void recordedCourseFromOverview() throws Exception {
        serveOverview();
        serve(RECORDED + "22", ok("{\"id\":22,\"courseName\":\"色彩\",\"title\":\"第二课\",\"playNum\":5,\"chapterList\":["
                + "{\"name\":\"一\",\"videoUrl\":\"http://127.0.0.1/1.mp4\"},{\"name\":\"二\",\"videoUrl\":\"http://127.0.0.1/2.mp4\"}]}"));
        ZhiBoFragment zhibo = openOverview();
        View root = zhibo.requireView();
        // The overview asks for only three recorded courses, while More asks for ten.
        assertTrue(backend.last(RECORDED + "list").query().contains("pageSize=3"));
        assertEquals("周末直播", text(row(root, R.id.topRecyclerView, 0), R.id.contentTV));
        // Tapping a live row only reports that it has not started, and nothing opens.
        row(root, R.id.topRecyclerView, 0).performClick();
        assertEquals("直播暂未开启", toast());

        assertEquals("5", text(row(root, R.id.bottomRecyclerView, 1), R.id.palyNumTV));
        click(row(root, R.id.bottomRecyclerView, 1), R.id.openViewTV);
        LoBoInfoFragment info = openNext();
        View page = info.requireView();
        assertEquals("色彩", text(page, R.id.titleTV));
        // With chapters present, the outline section is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.dagangLL).getVisibility());
        assertEquals("二", text(row(page, R.id.recycler, 1), R.id.titleTV));
        // Starting row 1 plays chapter two's video address.
        click(row(page, R.id.recycler, 1), R.id.startVideoAIV);
        assertEquals("http://127.0.0.1/2.mp4", ((VideoFragment) openNext()).requireArguments().getString("url"));
    }

    /** "More" lists every recorded course; one of them opens its page. */
    @Test
    public void allRecordedCoursesFromMore() throws Exception {
        serveOverview();
        ZhiBoFragment zhibo = openOverview();
        click(zhibo, R.id.moreTV);
        LuBoFragment all = openNext();
        View root = all.requireView();
        assertTrue(backend.last(RECORDED + "list").query().contains("pageSize=10"));
        assertEquals("线描入门", text(row(root, R.id.baseRecyclerRV, 0), R.id.titleTV));
        click(row(root, R.id.baseRecyclerRV, 0), R.id.imageRIV);
        LoBoInfoFragment info = openNext();
        assertEquals("21", info.requireArguments().getString("id"));
    }

    /** One chapter plays from the header; none says so; a missing chapter list closes the page. */
    @Test
    public void chapterCounts() throws Exception {
        // Three cases are stubbed: one chapter, an empty chapter list, and no chapter list at all.
        serve(RECORDED + "1", ok("{\"id\":1,\"courseName\":\"单课\",\"chapterList\":[{\"name\":\"一\",\"videoUrl\":\"http://127.0.0.1/1.mp4\"}]}"));
        serve(RECORDED + "2", ok("{\"id\":2,\"courseName\":\"空课\",\"chapterList\":[]}"));
        serve(RECORDED + "3", ok("{\"id\":3,\"courseName\":\"无章节\"}"));
        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "1", 0, 0);
        LoBoInfoFragment one = openNext();
        assertEquals(View.VISIBLE, one.requireView().findViewById(R.id.startVideoAIV).getVisibility());
        // With a single chapter, the header's start button plays it directly.
        click(one, R.id.startVideoAIV);
        assertEquals("http://127.0.0.1/1.mp4", ((VideoFragment) openNext()).requireArguments().getString("url"));

        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "2", 0, 0);
        // With an empty list, pressing guankan only reports that there is no video.
        click(openNext(), R.id.guankanTV);
        assertEquals("当前课程没有视频", toast());

        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "3", 0, 0);
        LoBoInfoFragment none = openNext();
        // A missing chapter list is reported and the page finishes as soon as it opens, with no
        // click needed.
        assertEquals("当前课程没有章节", toast());
        assertTrue(none.requireActivity().isFinishing());
    }

    /** A course that failed to load shows why and ignores the course-details tab. */
    @Test
    public void failedCourseIgnoresDetailsTab() throws Exception {
        // The refusal is passed raw, so its message reaches the toast.
        serve(RECORDED + "4", "{\"code\":500,\"msg\":\"课程已下架\"}");
        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "4", 0, 0);
        LoBoInfoFragment info = openNext();
        // After a failed load, tapping the course-details tab shows only the load error.
        click(info, R.id.kcxqTV);
        assertEquals("课程已下架", toast());
    }
}
