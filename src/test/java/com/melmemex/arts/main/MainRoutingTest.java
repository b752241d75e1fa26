/*
 * Checks how Main opens pages from what the splash passes on: the extInfo extra of the splash's
 * start intent, or a push delivered to the splash. throughSplash drives the splash from skip to
 * consent and hands the intent the splash started to startMain, so the test sees Main as the app
 * starts it. The push type and params are left in the AccountManage singleton, so they are cleared
 * after each test. Splash timers run on the main looper so they advance with settle.
 */
package com.melmemex.arts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melmemex.arts.AppStart;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.login.dialog.YinSZCDialog;
import com.melmemex.arts.ui.main.MainStudyTabFragment;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** What the splash hands to Main: the extInfo of its start, the push that opened it. */
public class MainRoutingTest extends MainTestCase {

    @Before
    public void splashTimersOnMainLooper() {
        // Computation timers, the splash timer among them, are run on the main looper for every
        // test in this class.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void reset() {
        // Push type and params live in the AccountManage singleton; clearing them keeps one test's
        // push from reaching the next.
        RxJavaPlugins.reset();
        AccountManage.getInstance().setPushType(null);
        AccountManage.getInstance().setParams(null);
    }

    /** The splash, skipped, with the privacy accepted (once) and a stored token, ends on Main. */
    private MainActivity throughSplash(Intent start, String pushBody) throws Exception {
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":1,\"fileType\":\"1\",\"img\":\"http://127.0.0.1/s.png\"}"));
        serve("/api/system/app/xfg/user/getUser", ok(USER));
        AccountManage.getInstance().setAuthorization("test-token");
        // A null start intent is allowed; the push tests pass null and rely on onMessage instead.
        AppStart splash = Robolectric.buildActivity(AppStart.class, start).setup().get();
        if (pushBody != null) {
            // The push JSON goes in the "body" extra of the message intent.
            splash.onMessage(new Intent().putExtra("body", pushBody));
        }
        settle();
        splash.findViewById(R.id.goOnTV).performClick();
        // Consent is asked only until accepted. The second call in a test finds another dialog
        // type, or none, so the type check guards the tap.
        if (ShadowDialog.getLatestDialog() instanceof YinSZCDialog) {
            ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
        }
        settle();
        // Main is started with the exact intent the splash launched, so it receives the extras and
        // stored push state.
        return startMain(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** extInfo "packId:5" opens course pack 5 over Main; "news:77", with no title part, its news page. */
    @Test
    public void extInfoOpensItsPage() throws Exception {
        // extInfo "packId:5" must lead to the request for course 5.
        throughSplash(new Intent(RuntimeEnvironment.getApplication(), AppStart.class).putExtra("extInfo", "packId:5"), null);
        assertTrue(openNext() instanceof PageInfoFragment);
        assertNotNull(backend.last("/api/system/app/xfg/course/5"));

        // "news:77" becomes the URL message.html?id=77&type=1.
        throughSplash(new Intent(RuntimeEnvironment.getApplication(), AppStart.class).putExtra("extInfo", "news:77"), null);
        BrowserFragment news = openNext();
        assertEquals("message.html?id=77&type=1", news.getArguments().getString("webUrl"));
    }

    /** A teacher-reply push opens its study report; a study push selects the study tab. */
    @Test
    public void pushOpensItsPage() throws Exception {
        // Push param "12" becomes the request for ucContent/12 behind the study report.
        throughSplash(null, "{\"extra\":{\"pushType\":\"ccContentReply\",\"param\":\"12\"}}");
        assertTrue(openNext() instanceof MyStudyBaoGaoInfoFragment);
        assertNotNull(backend.last("/api/system/app/ucContent/12"));

        // This push opens no page; it switches Main's container to the study tab.
        MainActivity main = throughSplash(null, "{\"extra\":{\"pushType\":\"studyCourse\"}}");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MainStudyTabFragment);
    }
}
