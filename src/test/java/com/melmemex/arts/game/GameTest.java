package com.melmemex.arts.game;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.wanzhuanyishu.game.GameInfo2Fragment;

import org.junit.Test;

public class GameTest extends GameTestCase {

    /** Game 2 (pick one of three): a wrong pick is marked, the right one wins the wheel. */
    @Test
    public void game2() throws Exception {
        GameInfo2Fragment game = openGame(1, 2, "[" + wheel(3, 1) + "]");
        click(game, R.id.item1RIV);
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.item1StatusRIV).getVisibility());
        click(game, R.id.item2RIV);
        assertEquals(View.VISIBLE, game.requireView().findViewById(R.id.successFL).getVisibility());
        endsInTask(game);
    }
}
