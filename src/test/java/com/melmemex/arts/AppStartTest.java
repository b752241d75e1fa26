/*
 * Robolectric launch-flow tests on AppTestCase's stub backend. Each test serves the splash record
 * and starts AppStart. It then waits for the privacy dialog, taps its okTV button and settles the
 * requests. Finally it starts the activity the app launched and checks the screen shown.
 */
package com.melmemex.arts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.login.LoginFragment;
import com.melmemex.arts.ui.main.MainTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AppStartTest extends AppTestCase {

    /**
     * Served as the data of an ok envelope for the splash request in both tests.
     */
    private static final String SPLASH = "{\"id\":1,\"name\":\"开屏\",\"fileType\":\"1\",\"img\":\"http://127.0.0.1/splash.png\",\"locationType\":2,\"linkType\":0}";

    /** Splash, privacy consent, then the stored token leads through getUser to the home tab. */
    @Test
    public void storedTokenEndsOnHomeTab() throws Exception {
        serve("/api/system/app/appindex/getRoundAppIndex", ok(SPLASH));
        serve("/api/system/app/xfg/user/getUser", ok(USER));
        // Stored before AppStart is built, so the splash finds a token; the second test stores
        // none.
        AccountManage.getInstance().setAuthorization("test-token");

        ActivityController<AppStart> splash = Robolectric.buildActivity(AppStart.class).setup();
        // The latest dialog is the one tapped as the privacy dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.okTV).performClick();
        settle();

        // Shows that the stored token led to the user request before leaving the splash.
        assertNotNull(backend.last("/api/system/app/xfg/user/getUser"));
        assertTrue(splash.get().isFinishing());
        MainActivity main = startNext();
        // The home tab is identified by MainTabFragment in main_container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainTabFragment);
    }

    /** Without a token the splash ends on the login screen. */
    @Test
    public void noTokenEndsOnLogin() throws Exception {
        serve("/api/system/app/appindex/getRoundAppIndex", ok(SPLASH));
        Robolectric.buildActivity(AppStart.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        settle();

        ReflexFragmentActivity next = startNext();
        // The login screen is the first fragment the started activity hosts.
        assertTrue(next.getSupportFragmentManager().getFragments().get(0) instanceof LoginFragment);
    }
}
