package com.melmemex.arts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.VideoView;

import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.login.StartVideoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The intro video screen (nothing in the app opens it: reached by its show()). */
public class StartVideoTest extends LoginTestCase {

    /**
     * Served before show(), so the screen's first request for the item finds an answer.
     */
    private StartVideoFragment open(String item) throws Exception {
        serve("/api/system/app/appindex/getRoundAppIndex", ok(item));
        StartVideoFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** The cover hides once the video is ready, leaving it and skip in sight; a tap leads after consent home and on to its link. */
    @Test
    public void videoShownWhenReadyAndTapOpensItsLink() throws Exception {
        serve("/api/system/app/xfg/user/getUser", ok(USER));
        AccountManage.getInstance().setAuthorization("test-token");
        StartVideoFragment intro = open("{\"id\":3,\"fileType\":\"2\",\"img\":\"http://127.0.0.1/intro.mp4\",\"linkType\":1,"
                + "\"linkUrl\":\"http://127.0.0.1/ad.html\"}");
        VideoView video = intro.requireView().findViewById(R.id.videoV);
        ShadowVideoView player = shadowOf(video);
        // The video path is the item's img field.
        assertEquals("http://127.0.0.1/intro.mp4", player.getVideoPath());
        // Before the player reports ready the video is only started, with the cover still over it.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // The shadow player never reports ready by itself, so the prepared callback is fired
        // directly, with no MediaPlayer.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, intro.requireView().findViewById(R.id.startImageRL).getVisibility());
        assertTrue(video.isShown());
        // Ready means the cover is gone and both the video and skip are in sight.
        assertTrue(intro.requireView().findViewById(R.id.goOnTV).isShown());

        video.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        settle();
        assertEquals("BrowserFragment", nextScreen());
        assertEquals("MainActivity", nextScreen());
        assertTrue(intro.requireActivity().isFinishing());
    }

    /** An image item is shown; skip asks for consent, refusing closes. */
    @Test
    public void imageSkipThenRefuseCloses() throws Exception {
        // fileType "1": an image item, no video.
        StartVideoFragment intro = open("{\"id\":4,\"fileType\":\"1\",\"img\":\"http://127.0.0.1/intro.png\"}");
        assertTrue(intro.requireView().findViewById(R.id.imageACI).isShown());
        click(intro, R.id.goOnTV);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.noTV).performClick();
        assertTrue(intro.requireActivity().isFinishing());
        pass(5); // the image timer (2 s) must not bring the consent back
        // One consent dialog only; the image timer added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(peekNext());
    }
}
