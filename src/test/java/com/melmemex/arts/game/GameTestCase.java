/*
 * Base for the game tests. A subclass calls openGame to stub a two-chapter course, open chapter 1
 * from the course page, finish its intro clip and get back the game screen. After the subclass
 * drives the answers, endsInTask advances the clock, plays out any closing clip, and checks the
 * saved pace and the move to chapter 2. wheel builds the JSON list that subclasses pass to
 * openGame. openGame routes the RxJava computation scheduler to the main thread, and resetRx
 * undoes that after every test.
 */
package com.melmemex.arts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melmemex.arts.R;
import com.melmemex.arts.course.CourseTestCase;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GICourseFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.time.Duration;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * A course whose chapter 1 is one game and chapter 2 a drawing task: the game is opened from its
 * chapter, played, and its end leads on to the task. Timers run on the main looper's clock.
 */
public abstract class GameTestCase extends CourseTestCase {

    /**
     * %d is filled with 1 for the right option and 0 for every other one.
     */
    static final String OPTION = "{\"img\":\"http://127.0.0.1/o.png\",\"isRight\":%d}";
    /**
     * The same audio fields go into both gainAllGameInfoById stubs.
     */
    static final String AUDIO = "\"backgroudAudio\":\"http://a/bg.mp3\",\"audioRight\":\"http://a/r.mp3\",\"audioError\":\"http://a/e.mp3\"";

    @After
    public void resetRx() {
        // This clears the scheduler handler installed in openGame so it cannot leak into the next
        // test.
        RxJavaPlugins.reset();
    }

    /** Opens the game chapter from its course; gameType 1 asks gameinfo for the template. */
    protected <F extends Fragment> F openGame(int gameType, int templateNo, String wheelsJson) throws Exception {
        // Chapter 2 defaults to ccType 4.
        return openGame(gameType, templateNo, wheelsJson, 4);
    }

    /** The same, with a chapter 2 of that ccType. */
    protected <F extends Fragment> F openGame(int gameType, int templateNo, String wheelsJson, int nextCcType) throws Exception {
        login(USER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // The game chapter has id 1 and ccType 2, and its videoStart is the intro clip checked
        // after the screen opens.
        String game = "{\"id\":1,\"courseId\":21,\"cpId\":20,\"name\":\"找一找\",\"ccType\":2,\"cutType\":1,"
                + "\"videoStart\":\"http://v/start.mp4\"}";
        serve("/api/system/app/xfg/course/21", ok("{\"id\":21,\"isOrderPlay\":0}"));
        // Chapter 2, named 画一画, is the task whose title endsInTask checks.
        serve("/api/system/app/chapter/list", rows(game, "{\"id\":2,\"courseId\":21,\"name\":\"画一画\",\"ccType\":" + nextCcType + "}"));
        serve("/api/system/app/ccContent/list", rows("{\"type\":2,\"gameType\":" + gameType
                + ",\"gameId\":9,\"videoEnd\":\"http://v/end.mp4\"}"));
        serve("/api/system/app/gameinfo/9", ok("{\"id\":9,\"templateNo\":" + templateNo + "}"));
        // Both game-info paths return the same wheels, so the screen gets identical data whichever
        // one it requests.
        serve("/api/system/app/gameinfo/gainAllGameInfoById/9", ok("{\"id\":9," + AUDIO + ",\"xfgGameWheelList\":" + wheelsJson + "}"));
        serve("/api/system/app/gameinfollk/gainAllGameInfoById/9", ok("{\"id\":9," + AUDIO + ",\"xfgGameWheelList\":" + wheelsJson + "}"));
        serve("/api/system/app/ccpace/startPace", ok("null"));
        serve("/api/system/app/ccpace/save", ok("null"));
        GICourseFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":21}", XfgCourseEntity.class));
        GICourseFragment course = openNext();
        // Clicking the first child of row 0 opens chapter 1.
        clickRow(course.requireView().findViewById(R.id.recyclerRV), 0, 0);
        F screen = openNext();
        // The handler is installed once the game screen exists and before the intro ends.
        // Computation-scheduled timers then run on the main looper and advance with idleFor.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        EmptyControlVideo intro = screen.requireView().findViewById(R.id.otherVV);
        assertEquals("http://v/start.mp4", intro.getUrl());
        // Finishing the intro is what starts the chapter's pace, which is recorded with ccId 1.
        intro.onAutoCompletion();
        settle();
        assertTrue(backend.last("/api/system/app/ccpace/startPace").body().contains("\"ccId\":1"));
        return screen;
    }

    /** After the last right answer: the closing clip and "go on" (game 4 has neither), the chapter saved, then the task. */
    protected void endsInTask(Fragment game, boolean closingClip) {
        // Four seconds of looper clock pass after the last answer before the closing clip is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        if (closingClip) {
            EmptyControlVideo clip = game.requireView().findViewById(R.id.otherVV);
            assertEquals("http://v/end.mp4", clip.getUrl());
            clip.onAutoCompletion();
            // The go-on button only exists in the closing-clip path.
            click(game, R.id.onGoAIV);
        }
        assertTrue(backend.last("/api/system/app/ccpace/save").body().contains("\"paceStatus\":2"));
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.endChapterLL).getVisibility());
        click(game, R.id.xiayigeTV);
        TaskStep1Fragment task = openNext();
        assertEquals("画一画", ((TextView) task.requireView().findViewById(R.id.titleTV)).getText().toString());
        // Exactly one startPace may be sent for chapter 2, so a duplicate start fails this check.
        assertEquals(1, backend.requests().stream().filter(r -> r.path().endsWith("/startPace") && r.body().contains("\"ccId\":2")).count());
    }

    /** A wheel of options, the one at index right is correct. */
    protected static String wheel(int options, int right) {
        StringBuilder list = new StringBuilder();
        // Example: wheel(3, 1) produces three options with isRight 0, 1, 0, joined by commas with
        // no leading comma.
        for (int i = 0; i < options; i++) {
            list.append(i == 0 ? "" : ",").append(String.format(OPTION, i == right ? 1 : 0));
        }
        return "{\"topicImg\":\"http://127.0.0.1/t.png\",\"topicAudio\":\"http://a/t.mp3\",\"xfgGameWheelOptionList\":[" + list + "]}";
    }
}
