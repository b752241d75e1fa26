/*
 * Runs the AppStart splash activity against served start items and checks what it shows and where
 * it leads. A video item plays after the start image and its tap leads, after consent, to its link
 * and home. Skip brings the consent dialog at once, and refusing finishes the activity. Leaving
 * before the timer ends must let no later dialog or screen appear. Timers are moved forward with
 * pass(), which advances the main looper's clock.
 */
package com.melmemex.arts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.melmemex.arts.AppStart;
import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.GSYUtils.EmptyControlVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

public class SplashTest extends LoginTestCase {

    /** A video item plays after the start image; a tap on it leads, after consent, home and on to its link. */
    @Test
    public void videoItemTapOpensItsLinkAfterHome() throws Exception {
        // fileType "2" marks a video. The player must use img, not fileUrl, as the URL check below
        // shows.
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":2,\"name\":\"新课\",\"fileType\":\"2\","
                + "\"img\":\"http://127.0.0.1/splash.mp4\",\"fileUrl\":\"http://127.0.0.1/pad.mp4\",\"linkType\":1,"
                + "\"linkUrl\":\"http://127.0.0.1/ad.html\"}"));
        // A stored token and a served user let the flow continue to Main once consent is given.
        serve("/api/system/app/xfg/user/getUser", ok(USER));
        AccountManage.getInstance().setAuthorization("test-token");

        AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
        EmptyControlVideo video = splash.findViewById(R.id.videoV);
        // settle lets the start item arrive. Five seconds on the looper clock then carries the
        // splash past its start image to the playing video.
        settle();
        pass(5);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
        assertEquals("http://127.0.0.1/splash.mp4", video.getUrl());
        assertEquals(View.GONE, splash.findViewById(R.id.startImageRL).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.imageACI).getVisibility());

        video.performClick();
        // okTV accepts the consent; both the link's BrowserFragment screen and MainActivity must
        // then have been started.
        ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        settle();

        assertEquals("BrowserFragment", nextScreen());
        assertEquals("MainActivity", nextScreen());
        assertTrue(splash.isFinishing());
    }

    /** Skip asks for consent at once, without waiting for the timer; refusing closes the app for good. */
    @Test
    public void skipThenRefuseClosesTheApp() throws Exception {
        // fileType "1" marks an image item, so the image view shows instead of a video.
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":1,\"fileType\":\"1\",\"img\":\"http://127.0.0.1/s.png\"}"));
        AppStart splash = Robolectric.buildActivity(AppStart.class).setup().get();
        settle();
        View image = splash.findViewById(R.id.imageACI);
        ViewGroup root = (ViewGroup) image.getParent();
        assertEquals(View.VISIBLE, image.getVisibility());
        // A higher child index draws later, so the image lies over the start cover.
        assertTrue("image over the start cover", root.indexOfChild(image) > root.indexOfChild(splash.findViewById(R.id.startImageRL)));

        // The consent dialog is checked right after the skip tap, with no pass() in between.
        splash.findViewById(R.id.goOnTV).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.noTV).performClick();
        assertTrue(splash.isFinishing());

        pass(5); // the splash timer (2 s) must not bring the consent back
        // Exactly one dialog was ever shown, the one refused above.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertNull(peekNext());
    }

    /** Back before the splash timer ends leaves for good: no consent and no next screen come later. */
    @Test
    public void backDuringTimerLeavesForGood() throws Exception {
        // Timers are put on the main looper here as well, so pass() below would fire the splash
        // timer if it were still subscribed after destroy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        try {
            serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":1,\"fileType\":\"1\",\"img\":\"http://127.0.0.1/s.png\"}"));
            ActivityController<AppStart> splash = Robolectric.buildActivity(AppStart.class).setup();
            settle();
            // The activity is torn down before the 2 s timer can fire; pass(5) then crosses that
            // point.
            splash.pause().stop().destroy();
            pass(5);
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
            assertNull(peekNext());
        } finally {
            RxJavaPlugins.reset();
        }
    }
}
