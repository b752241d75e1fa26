/*
 * Plays a lesson through its two video views by calling onAutoCompletion() directly instead of
 * waiting for playback. MyGSY plays the opening and closing clips, and videoControlVideo plays
 * each step. A step's end clip leads to a panel that continues to the next step, and the last
 * step's end clip leads to the chapter-end panel. That panel's next button saves progress and
 * opens the next chapter's task. The second test starts at step 1, checks that steps cannot be
 * picked out of order, and lets the last chapter's countdown save paceStatus 2 and close the
 * course.
 */
package com.melmemex.arts.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.VideoControlVideo;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.ContentFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LessonTest extends CourseTestCase {

    /**
     * The chapter under test: id 1 of course 21, with fgbNum 5 shown on screen and the opening
     * clip's URL.
     */
    static final String CHAPTER = "{\"id\":1,\"courseId\":21,\"cpId\":20,\"name\":\"看一看\",\"ccType\":1,\"paceStatus\":0,\"fgbNum\":5,"
            + "\"videoStart\":\"http://v/start.mp4\"}";

    /** Opening clip, two steps (each with its closing clip), then the next chapter's task. */
    @Test
    public void lessonStepsThenTask() throws Exception {
        login(USER);
        // Two steps of type 1, each with its own video and end clip, in playing order.
        serve("/api/system/app/ccContent/list", rows("{\"type\":1,\"videoUrl\":\"http://v/a.mp4\",\"videoEnd\":\"http://v/a-end.mp4\"}",
                "{\"type\":1,\"videoUrl\":\"http://v/b.mp4\",\"videoEnd\":\"http://v/b-end.mp4\"}"));
        serve("/api/system/app/chapter/list", rows(CHAPTER, "{\"id\":2,\"courseId\":21,\"name\":\"画一画\",\"ccType\":4}"));
        serve("/api/system/app/ccpace/startPace", ok("null"));
        serve("/api/system/app/ccpace/save", ok("null"));
        // The last argument is the step to start at: 0 here, and 1 in the next test, which then
        // plays b.mp4 first.
        ContentFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson(CHAPTER, XfgCourseChapterEntity.class), 0, 0);
        ContentFragment lesson = openNext();
        View root = lesson.requireView();
        EmptyControlVideo clip = root.findViewById(R.id.MyGSY);
        VideoControlVideo video = root.findViewById(R.id.videoControlVideo);
        assertEquals("5", ((TextView) root.findViewById(R.id.fgbNumberTV)).getText().toString());
        assertEquals("http://v/start.mp4", clip.getUrl());

        // The end of the opening clip reports the start of progress with paceStatus 1 and hands
        // over to the first step in the step video view.
        clip.onAutoCompletion();
        settle();
        assertTrue(backend.last("/api/system/app/ccpace/startPace").body().contains("\"paceStatus\":1"));
        assertEquals("http://v/a.mp4", video.getUrl());
        assertEquals(View.VISIBLE, video.getVisibility());
        // A step's end plays that step's end clip in the clip view.
        video.onAutoCompletion();
        assertEquals("http://v/a-end.mp4", clip.getUrl());
        clip.onAutoCompletion();
        // After the first end clip the continue panel appears, and onGoAIV moves on to the second
        // step.
        assertEquals(View.VISIBLE, root.findViewById(R.id.updateLL).getVisibility());
        click(lesson, R.id.onGoAIV);
        assertEquals("http://v/b.mp4", video.getUrl());
        video.onAutoCompletion();
        clip.onAutoCompletion();
        // After the last step's end clip, the chapter-end panel shows instead of the continue
        // panel.
        assertEquals(View.VISIBLE, root.findViewById(R.id.endChapterLL).getVisibility());

        click(lesson, R.id.xiayigeTV);
        // The save sent on "next" carries this chapter's id as ccId 1; the next served chapter, id
        // 2 with ccType 4, opens as a task titled with its name.
        assertTrue(backend.last("/api/system/app/ccpace/save").body().contains("\"ccId\":1"));
        TaskStep1Fragment task = openNext();
        assertEquals("画一画", ((TextView) task.requireView().findViewById(R.id.titleTV)).getText().toString());
    }

    /** Opened at a later step (as after a game): the opening clip leads to that step; steps play in
     *  order only; the last chapter's countdown saves it and ends the course. */
    @Test
    public void lastChapterCountsDownAndEnds() throws Exception {
        login(USER);
        serve("/api/system/app/ccContent/list", rows("{\"type\":1,\"videoUrl\":\"http://v/a.mp4\"}",
                "{\"type\":1,\"videoUrl\":\"http://v/b.mp4\"}"));
        serve("/api/system/app/chapter/list", rows(CHAPTER));
        serve("/api/system/app/ccpace/save", ok("null"));
        ContentFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson(CHAPTER, XfgCourseChapterEntity.class), 0, 1);
        ContentFragment lesson = openNext();
        // Row 0 is clicked while the lesson stands at step 1, which is refused as out of order.
        clickRow(lesson.requireView().findViewById(R.id.recyclerRV), 0, R.id.imageRIV);
        assertEquals("必须按顺序播放", toast());

        // Computation-scheduler work is moved to the main looper so the countdown runs on
        // Robolectric's paused clock; reset() in finally restores the defaults even when an
        // assertion fails.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        try {
            EmptyControlVideo clip = lesson.requireView().findViewById(R.id.MyGSY);
            VideoControlVideo video = lesson.requireView().findViewById(R.id.videoControlVideo);
            clip.onAutoCompletion();
            assertEquals("http://v/b.mp4", video.getUrl());
            video.onAutoCompletion();
            clip.onAutoCompletion();
            shadowOf(Looper.getMainLooper()).idle();
            // Right after the last end clip, the countdown shows 2.
            assertEquals("2", ((TextView) lesson.requireView().findViewById(R.id.secondTV)).getText().toString());
            // Advancing the looper by 3 seconds lets the countdown run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            settle();
        } finally {
            RxJavaPlugins.reset();
        }
        // Finishing the last chapter saves paceStatus 2, toasts, and finishes the activity.
        assertTrue(backend.last("/api/system/app/ccpace/save").body().contains("\"paceStatus\":2"));
        assertEquals("全部学习完成", toast());
        assertTrue(lesson.requireActivity().isFinishing());
    }
}
