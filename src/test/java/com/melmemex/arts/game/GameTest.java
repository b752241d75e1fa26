package com.melmemex.arts.game;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melmemex.arts.R;
import androidx.fragment.app.Fragment;

import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo2Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo3Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo5Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo6Fragment;

import org.junit.Test;

public class GameTest extends GameTestCase {

    /** Games 2, 3, 5 and 6 (pick one of three): a wrong pick is marked, the right one wins the wheel. */
    private void pickOneOfThree(int templateNo, Class<?> screen) throws Exception {
        Fragment game = openGame(1, templateNo, "[" + wheel(3, 1) + "]");
        assertEquals(screen, game.getClass());
        game.requireView().findViewById(R.id.item1RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.item1StatusRIV).getVisibility());
        game.requireView().findViewById(R.id.item2RIV).performClick();
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game);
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

    @Test
    public void game6() throws Exception {
        pickOneOfThree(6, GameInfo6Fragment.class);
    }
}
