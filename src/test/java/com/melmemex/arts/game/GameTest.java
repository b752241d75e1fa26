/*
 * Plays each game screen end to end by using the helpers GameTestCase provides to open a game from
 * a JSON list of wheels. The tests then act as a player would, with clicks, drags dispatched as
 * touch events or lines drawn between pictures. Timed steps on the screens are advanced by idling
 * the main looper, for example the success overlay hiding or a countdown running. The tests check
 * several things: which template opens which screen, how wrong and right answers show, that the
 * topic player is released between wheels, that sounds load in the background, and how a finished
 * game leads to the next chapter or game. They also check that going back stops that step. The
 * sound players are read by reflection from the private fields "mp" and "wenziMP".
 */
package com.melmemex.arts.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import androidx.fragment.app.Fragment;

import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo1Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo2Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo3Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo4Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo5Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo6Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo7Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

public class GameTest extends GameTestCase {

    /** Games 2, 3, 5 and 6 (pick one of three): a wrong pick is marked, the right one wins the wheel. */
    private void pickOneOfThree(int templateNo, Class<?> screen) throws Exception {
        // The arguments are the game type, the template number and the wheel list. The tests treat
        // the second argument of wheel as the zero-based index of the right option: with wheel(3,
        // 1), item2 is right and item1 is wrong.
        Fragment game = openGame(1, templateNo, "[" + wheel(3, 1) + "]");
        assertEquals(screen, game.getClass());
        // The wrong pick comes first so that its status mark can be checked before the win.
        game.requireView().findViewById(R.id.item1RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.item1StatusRIV).getVisibility());
        game.requireView().findViewById(R.id.item2RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game, true);
    }

    @Test
    public void game2() throws Exception {
        pickOneOfThree(2, GameInfo2Fragment.class);
    }

    @Test
    public void game3() throws Exception {
        pickOneOfThree(3, GameInfo3Fragment.class);
    }

    @Test
    public void game5() throws Exception {
        pickOneOfThree(5, GameInfo5Fragment.class);
    }

    /** Game 5 of two wheels: the first right answer leads to the second wheel, the second to the closing clip. */
    @Test
    public void game5TwoWheels() throws Exception {
        // The first wheel's right option is item2 and the second wheel's right option is item1.
        Fragment game = openGame(1, 5, "[" + wheel(3, 1) + "," + wheel(3, 0) + "]");
        game.requireView().findViewById(R.id.item2RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        // Four seconds is long enough for the success overlay to hide and the second wheel to
        // show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertEquals(View.GONE, game.requireView().findViewById(R.id.successFL).getVisibility());
        // The end clip must not be set yet, because a wheel is still left to play.
        assertNotEquals("http://v/end.mp4", ((EmptyControlVideo) game.requireView().findViewById(R.id.otherVV)).getUrl());
        game.requireView().findViewById(R.id.item1RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        // After the last wheel the overlay is already hidden after one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game, true);
    }

    @Test
    public void game6() throws Exception {
        pickOneOfThree(6, GameInfo6Fragment.class);
    }

    /** Drags an option (its frame) and drops it on the target frame: the screen reads raw points as its own. */
    private static void drop(Fragment game, int option, int target) {
        // The drag is delivered to the option itself, and the screen reads the event's raw points
        // as its own coordinates.
        View view = game.requireView().findViewById(option);
        View onto = game.requireView().findViewById(target);
        float x = (onto.getLeft() + onto.getRight()) / 2f;
        // The drop point is the centre of the target frame, moved 150 pixels down.
        float y = (onto.getTop() + onto.getBottom()) / 2f + 150;
        // The down event is at the option's own top-left corner, and the move and up events are
        // both at the drop point. The event times rise from 2000 to 2200 ms, so the three events
        // form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, view.getLeft(), view.getTop(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2100, MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(2000, 2200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Games 1 and 7 (drag one of four onto the picture): a wrong one is marked, the right one wins. */
    private void dragOneOfFour(int templateNo, Class<?> screen) throws Exception {
        // With wheel(4, 2), item3 is the right option and item1 is wrong; item5 is the picture the
        // options are dropped on.
        Fragment game = openGame(1, templateNo, "[" + wheel(4, 2) + "]");
        assertEquals(screen, game.getClass());
        drop(game, R.id.item1FL, R.id.item5FL);
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.item1StatusRIV).getVisibility());
        // The second drag happens only after a second of idle time following the wrong drop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drop(game, R.id.item3FL, R.id.item5FL);
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game, true);
    }

    @Test
    public void game1() throws Exception {
        dragOneOfFour(1, GameInfo1Fragment.class);
    }

    @Test
    public void game7() throws Exception {
        dragOneOfFour(7, GameInfo7Fragment.class);
    }

    /** The screen's current topic player (a private field of every game screen). */
    private static MediaPlayer topicPlayer(Fragment game) throws Exception {
        return player(game, "wenziMP");
    }

    /** A player the screen keeps in that private field. */
    private static MediaPlayer player(Fragment game, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the field must be declared
        // on the game screen, not on a superclass; otherwise NoSuchFieldException is thrown.
        Field field = game.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (MediaPlayer) field.get(game);
    }

    /** A game of two wheels: once the first is won and the second shows, the first wheel's topic player is released. */
    private void nextWheelReleasesTopicPlayer(int templateNo) throws Exception {
        Fragment game;
        if (templateNo == 4) {
            // Removing the outer brackets of PAIRS leaves its single wheel object, so two copies
            // joined inside new brackets form a list of two wheels.
            String pairs = PAIRS.substring(1, PAIRS.length() - 1);
            game = openGame(2, 0, "[" + pairs + "," + pairs + "]");
        } else if (templateNo == 1) {
            game = openGame(1, templateNo, "[" + wheel(4, 2) + "," + wheel(4, 2) + "]");
        } else {
            game = openGame(1, templateNo, "[" + wheel(3, 0) + "," + wheel(3, 0) + "]");
        }
        // The first wheel's player is captured before the win, so it can later be compared with
        // the one that replaces it.
        MediaPlayer first = topicPlayer(game);
        if (templateNo == 4) {
            // These three lines are the right matches for PAIRS, so they win game 4's first wheel.
            link(game, R.id.item1FL, R.id.itemB2FL);
            link(game, R.id.item2FL, R.id.itemB1FL);
            link(game, R.id.item3FL, R.id.itemB3FL);
        } else if (templateNo == 1) {
            drop(game, R.id.item3FL, R.id.item5FL);
        } else {
            game.requireView().findViewById(R.id.item1RIV).performClick();
        }
        // Four seconds hides the success overlay and brings up the second wheel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        assertEquals(View.GONE, game.requireView().findViewById(R.id.successFL).getVisibility());
        assertNotSame(first, topicPlayer(game));
        // END is the shadow state of a player after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void nextWheelReleasesTopicPlayer1() throws Exception {
        nextWheelReleasesTopicPlayer(1);
    }

    @Test
    public void nextWheelReleasesTopicPlayer2() throws Exception {
        nextWheelReleasesTopicPlayer(2);
    }

    @Test
    public void nextWheelReleasesTopicPlayer3() throws Exception {
        nextWheelReleasesTopicPlayer(3);
    }

    @Test
    public void nextWheelReleasesTopicPlayer4() throws Exception {
        nextWheelReleasesTopicPlayer(4);
    }

    @Test
    public void nextWheelReleasesTopicPlayer6() throws Exception {
        nextWheelReleasesTopicPlayer(6);
    }

    /** Game 5: "play again" after the end clip releases the topic player of the game just played. */
    @Test
    public void playAgainReleasesTopicPlayer5() throws Exception {
        Fragment game = openGame(1, 5, "[" + wheel(3, 0) + "]");
        MediaPlayer first = topicPlayer(game);
        game.requireView().findViewById(R.id.item1RIV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The end clip is completed by hand before "play again" is tapped.
        settle();
        ((EmptyControlVideo) game.requireView().findViewById(R.id.otherVV)).onAutoCompletion();
        click(game, R.id.onBackGoAIV);
        assertNotSame(first, topicPlayer(game));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /** Sounds that take half a second to load: the screen opens without waiting for them. */
    private static void slowSounds() {
        // MediaInfo takes a duration of 1000 ms and a preparation delay of 500 ms, so every player
        // stays in the preparing state for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 500));
    }

    /** The music and the topic load in the background and start once loaded; a hint tap meanwhile does nothing. */
    private void soundsLoadInBackground(int templateNo) throws Exception {
        slowSounds();
        Fragment game = templateNo == 4 ? openGame(2, 0, PAIRS)
                : openGame(1, templateNo, "[" + (templateNo == 1 ? wheel(4, 2) : wheel(3, 0)) + "]");
        MediaPlayer music = player(game, "mp");
        MediaPlayer topic = topicPlayer(game);
        // Both players are still preparing right after the screen opens, which shows the screen
        // did not wait for them to load.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(music).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(topic).getState());
        // A hint tap while the topic sound is still loading must leave the topic player's state
        // unchanged.
        click(game, R.id.tishiAIV);
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(topic).getState());
        // 600 ms is past the 500 ms preparation delay, so both players have finished loading and
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(topic).getState());
    }

    /** A win while the sounds still load: neither starts once loaded. */
    private void winWhileSoundsLoad(int templateNo) throws Exception {
        slowSounds();
        // The game is won immediately, while both players are still preparing. A next-chapter type
        // of 4 is passed, as in nextGameInChapter.
        Fragment game = won(templateNo, 4);
        MediaPlayer music = player(game, "mp");
        MediaPlayer topic = topicPlayer(game);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // PREPARED rather than STARTED means that finishing loading after the win did not start
        // either sound.
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(music).getState());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(topic).getState());
    }

    @Test
    public void soundsLoadInBackground1() throws Exception {
        soundsLoadInBackground(1);
    }

    @Test
    public void soundsLoadInBackground2() throws Exception {
        soundsLoadInBackground(2);
    }

    @Test
    public void soundsLoadInBackground3() throws Exception {
        soundsLoadInBackground(3);
    }

    @Test
    public void soundsLoadInBackground4() throws Exception {
        soundsLoadInBackground(4);
    }

    @Test
    public void soundsLoadInBackground6() throws Exception {
        soundsLoadInBackground(6);
    }

    @Test
    public void winWhileSoundsLoad1() throws Exception {
        winWhileSoundsLoad(1);
    }

    @Test
    public void winWhileSoundsLoad2() throws Exception {
        winWhileSoundsLoad(2);
    }

    @Test
    public void winWhileSoundsLoad3() throws Exception {
        winWhileSoundsLoad(3);
    }

    @Test
    public void winWhileSoundsLoad4() throws Exception {
        winWhileSoundsLoad(4);
    }

    @Test
    public void winWhileSoundsLoad6() throws Exception {
        winWhileSoundsLoad(6);
    }

    /** Draws a line from a left picture to a right one (raw points are the screen's own). */
    private static float[] link(Fragment game, int left, int right) {
        View from = game.requireView().findViewById(left);
        View to = game.requireView().findViewById(right);
        // The right picture's position is relative to its column, so adding the column's left and
        // top gives coordinates in the parent the two columns share.
        View column = (View) to.getParent();
        float x = column.getLeft() + (to.getLeft() + to.getRight()) / 2f;
        float y = column.getTop() + (to.getTop() + to.getBottom()) / 2f;
        // The gesture starts at the left picture's own origin and ends at the centre of the right
        // picture.
        from.dispatchTouchEvent(MotionEvent.obtain(2000, 2000, MotionEvent.ACTION_DOWN, 0, 0, 0));
        from.dispatchTouchEvent(MotionEvent.obtain(2000, 2100, MotionEvent.ACTION_MOVE, x, y, 0));
        from.dispatchTouchEvent(MotionEvent.obtain(2000, 2200, MotionEvent.ACTION_UP, x, y, 0));
        // the middle of the line, as the board draws it from the picture's corner
        return new float[]{(from.getRight() + x) / 2, (from.getBottom() + from.getHeight() - 15 + y) / 2};
    }

    /** Is the board's line colour drawn at that point? */
    private static boolean drawnAt(View board, float[] point) {
        // The whole board is drawn into a bitmap so that a single pixel can be compared with the
        // line colour.
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) point[0], (int) point[1]) == 0xFFFF5A5A;
    }

    /** Game 4's one wheel: left pictures 1, 2, 3 pair with right pictures 2, 1, 3. */
    private static final String PAIRS;

    static {
        // locationType 1 marks a left picture and 2 a right one; a left and a right picture with
        // the same serialNum form a pair.
        String left = "{\"img\":\"\",\"locationType\":1,\"serialNum\":%d}";
        String right = "{\"img\":\"\",\"locationType\":2,\"serialNum\":%d}";
        // The right column is ordered 2, 1, 3, so itemB1 carries serial 2 and itemB2 carries
        // serial 1. That makes item1 to itemB2, item2 to itemB1 and item3 to itemB3 the right
        // links.
        String options = String.join(",", String.format(left, 1), String.format(left, 2), String.format(left, 3),
                String.format(right, 2), String.format(right, 1), String.format(right, 3));
        PAIRS = "[{\"topicAudio\":\"http://a/t.mp3\",\"xfgGameWheelOptionList\":[" + options + "]}]";
    }

    /** Game 4 (match pairs by lines), opened directly for gameType 2: the board keeps the matched lines only. */
    @Test
    public void game4() throws Exception {
        GameInfo4Fragment game = openGame(2, 0, PAIRS);
        View board = game.requireView().findViewById(R.id.canvasView);
        // item1 to itemB1 joins serial 1 with serial 2, so no line may stay on the board.
        float[] wrong = link(game, R.id.item1FL, R.id.itemB1FL);
        assertFalse(drawnAt(board, wrong));
        float[] one = link(game, R.id.item1FL, R.id.itemB2FL);
        float[] two = link(game, R.id.item2FL, R.id.itemB1FL);
        assertTrue(drawnAt(board, one) && drawnAt(board, two));
        // Two of the three pairs matched is not yet a win.
        assertEquals(View.GONE, game.requireView().findViewById(R.id.successFL).getVisibility());
        float[] three = link(game, R.id.item3FL, R.id.itemB3FL);
        assertTrue(drawnAt(board, one) && drawnAt(board, two) && drawnAt(board, three));
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game, false);
    }

    /** Before a chapter that is no task, the end of the game counts down and opens that chapter by itself. */
    @Test
    public void countdownToNextChapter() throws Exception {
        // The fourth argument, 2, sets the type of the chapter that follows; the test expects a
        // type of 2 to start a countdown instead of opening a task.
        Fragment game = openGame(1, 2, "[" + wheel(3, 0) + "]", 2);
        game.requireView().findViewById(R.id.item1RIV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        EmptyControlVideo clip = game.requireView().findViewById(R.id.otherVV);
        clip.onAutoCompletion();
        click(game, R.id.onGoAIV);
        // The countdown starts at 2, and three seconds of idle time is enough for it to finish and
        // open the next chapter.
        assertEquals("2", ((TextView) game.requireView().findViewById(R.id.secondTV)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        assertTrue(game.requireActivity().isFinishing());
        GameInfo2Fragment next = openNext();
        assertEquals("画一画", ((XfgCourseChapterEntity) next.getArguments().getSerializable("entity")).getName());
    }

    /** Opens game templateNo (4: the pairs game, gameType 2) before a chapter of nextCcType and wins its one wheel. */
    private Fragment won(int templateNo, int nextCcType) throws Exception {
        if (templateNo == 4) {
            // The three links are the right pairs of PAIRS, so game 4's only wheel is won.
            Fragment game = openGame(2, 0, PAIRS, nextCcType);
            link(game, R.id.item1FL, R.id.itemB2FL);
            link(game, R.id.item2FL, R.id.itemB1FL);
            link(game, R.id.item3FL, R.id.itemB3FL);
            return game;
        }
        if (templateNo == 1 || templateNo == 7) {
            Fragment game = openGame(1, templateNo, "[" + wheel(4, 2) + "]", nextCcType);
            drop(game, R.id.item3FL, R.id.item5FL);
            return game;
        }
        Fragment game = openGame(1, templateNo, "[" + wheel(3, 0) + "]", nextCcType);
        game.requireView().findViewById(R.id.item1RIV).performClick();
        return game;
    }

    /** After the win: the closing clip and "go on" (game 4 goes on by itself). */
    private static void goOn(Fragment game) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        settle();
        // Game 4 has no closing clip or "go on" button; the other screens need the clip to finish
        // and then the tap.
        if (!(game instanceof GameInfo4Fragment)) {
            ((EmptyControlVideo) game.requireView().findViewById(R.id.otherVV)).onAutoCompletion();
            click(game, R.id.onGoAIV);
        }
    }

    /** In a chapter of two games, the second (of nextGameType) opens as item 1 of the same chapter 0. */
    private void nextGameInChapter(int templateNo, int nextGameType) throws Exception {
        Fragment game = won(templateNo, 4);
        // The content entry has type 2 and gameId 9, and the chosen game type decides which screen
        // opens next.
        String second = "{\"type\":2,\"gameType\":" + nextGameType + ",\"gameId\":9,\"videoEnd\":\"http://v/end.mp4\"}";
        // Two rows make the chapter one of two games, so after the first game the second opens
        // instead of the next chapter.
        serve("/api/system/app/ccContent/list", rows(second, second));
        serve("/api/system/app/gameinfo/9", ok("{\"id\":9,\"templateNo\":2}"));
        // The next game's wheels are the pairs wheels, so GameInfo4Fragment can open from them as
        // well.
        serve("/api/system/app/gameinfollk/gainAllGameInfoById/9", ok("{\"id\":9," + AUDIO + ",\"xfgGameWheelList\":" + PAIRS + "}"));
        goOn(game);
        Fragment next = openNext();
        // Game type 1 together with templateNo 2 from the served game info opens
        // GameInfo2Fragment; game type 2 opens GameInfo4Fragment.
        assertEquals(nextGameType == 1 ? GameInfo2Fragment.class : GameInfo4Fragment.class, next.getClass());
        // The next game keeps chapter position 0 and takes position 1, the second row of that
        // chapter.
        assertEquals(0, next.requireArguments().getInt("chapterPosition"));
        assertEquals(1, next.requireArguments().getInt("position"));
    }

    @Test
    public void nextGameInChapter1() throws Exception {
        // Game 1 is followed by a pairs game, while the other templates are followed by a game of
        // type 1.
        nextGameInChapter(1, 2);
    }

    @Test
    public void nextGameInChapter2() throws Exception {
        nextGameInChapter(2, 1);
    }

    @Test
    public void nextGameInChapter3() throws Exception {
        nextGameInChapter(3, 1);
    }

    @Test
    public void nextGameInChapter4() throws Exception {
        nextGameInChapter(4, 1);
    }

    @Test
    public void nextGameInChapter5() throws Exception {
        nextGameInChapter(5, 1);
    }

    @Test
    public void nextGameInChapter6() throws Exception {
        nextGameInChapter(6, 1);
    }

    @Test
    public void nextGameInChapter7() throws Exception {
        nextGameInChapter(7, 1);
    }

    /** Back while the countdown to the next chapter runs: once the screen is gone, no chapter opens. */
    private void backStopsCountdown(int templateNo) throws Exception {
        Fragment game = won(templateNo, 2);
        goOn(game);
        // The countdown has started before back is tapped.
        assertEquals("2", ((TextView) game.requireView().findViewById(R.id.secondTV)).getText().toString());
        click(game, R.id.goBackIV);
        assertTrue(game.requireActivity().isFinishing());
        // what the finishing activity does to its screen
        game.getParentFragmentManager().beginTransaction().remove(game).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        settle();
        // Three seconds is past the end of the countdown, yet no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void backStopsCountdown1() throws Exception {
        backStopsCountdown(1);
    }

    @Test
    public void backStopsCountdown2() throws Exception {
        backStopsCountdown(2);
    }

    @Test
    public void backStopsCountdown3() throws Exception {
        backStopsCountdown(3);
    }

    @Test
    public void backStopsCountdown4() throws Exception {
        backStopsCountdown(4);
    }

    @Test
    public void backStopsCountdown5() throws Exception {
        backStopsCountdown(5);
    }

    @Test
    public void backStopsCountdown6() throws Exception {
        backStopsCountdown(6);
    }

    @Test
    public void backStopsCountdown7() throws Exception {
        backStopsCountdown(7);
    }
}
