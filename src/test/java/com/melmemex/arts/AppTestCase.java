package com.melmemex.arts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.stubapi.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

/**
 * Runs the app under Robolectric against the stand-in backend (stubs/api): each test serves the
 * JSON it needs from its own folder, the setting api.url points every request at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    /**
     * Each test gets a fresh api folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected StubBackend backend;
    private Path data;

    @Before
    public void startBackend() throws IOException {
        data = tmp.newFolder("api").toPath();
        // The backend serves files from data, and serve writes them there.
        backend = StubBackend.start(data);
        // Set in @Before, so before any screen of the test starts and reads them.
        System.setProperty("api.url", backend.url());
        // The same url without a single trailing "/".
        System.setProperty("oss.endpoint", backend.url().replaceAll("/$", ""));
        System.setProperty("oss.accessKeyId", "test");
        System.setProperty("oss.accessKeySecret", "test");
    }

    @After
    public void stopBackend() throws ReflectiveOperationException {
        backend.stop();
        // Only api.url is cleared; the oss properties stay set until the next @Before overwrites
        // them.
        System.clearProperty("api.url");
        // The bus is one static instance: screens a test left open must not get the next test's posts.
        java.lang.reflect.Field subscribers = EventBus.class.getDeclaredField("mSubscribers");
        subscribers.setAccessible(true);
        ((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).clear();
        // So does the picker's last-click time, which the next test's clock, starting again, would be within.
        java.lang.reflect.Field lastClick = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // null as the target because the field is static.
        lastClick.setLong(null, 0);
    }

    /** Serves json under the path (e.g. "/api/system/app/xfg/user/getUser"), for any host. */
    protected void serve(String path, String json) throws IOException {
        // path must start with "/", which is dropped. For example
        // "/api/system/app/xfg/user/getUser" becomes api/system/app/xfg/user/getUser.json under
        // the folder.
        Path file = data.resolve(path.substring(1) + ".json");
        // Creates the nested folders. Writing again replaces the earlier json for that path.
        Files.createDirectories(file.getParent());
        Files.write(file, json.getBytes(StandardCharsets.UTF_8));
    }

    /** The envelope {code:200, data:...}. */
    protected static String ok(String dataJson) {
        // dataJson is inserted as it is, so it must already be valid JSON.
        return "{\"code\":200,\"msg\":\"操作成功\",\"data\":" + dataJson + "}";
    }

    /** The envelope {code:200, rows:[...]}. */
    protected static String rows(String... rows) {
        // total is the number of rows given: rows(a, b) gives total 2, and no rows gives an empty
        // array with total 0.
        return "{\"code\":200,\"msg\":\"查询成功\",\"rows\":[" + String.join(",", rows) + "],\"total\":" + rows.length + "}";
    }

    /** Stores a token and the user, as a login does. */
    protected static void login(String userJson) {
        // The same token value that storedTokenEndsOnHomeTab stores.
        AccountManage.getInstance().setAuthorization("test-token");
        AccountManage.getInstance().setUserInfo(new com.google.gson.Gson().fromJson(userJson,
                com.melmemex.arts.entity.XfgUserEntity.class));
    }

    protected static final String USER = "{\"id\":7,\"nickName\":\"小画家\",\"account\":\"13800000000\","
            + "\"sex\":\"1\",\"fgb\":120,\"avatar\":\"\",\"drawLevel\":\"1\"}";

    /** Runs the main looper until cond holds, while requests run on their own threads. */
    protected static void waitFor(BooleanSupplier cond) {
        // A 10 second wall-clock limit. Each round idles the looper, then sleeps 20 ms so request
        // threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs only what is due now on the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** Waits until no request is running and the main looper has run what they posted. */
    protected static void settle() {
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        // quiet counts rounds in a row with no running or queued call. Three (about 60 ms) end the
        // wait, and a request started by a posted callback resets the count.
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        // Unlike waitFor, this simply stops after 10 seconds without failing.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0 ? quiet + 1 : 0;
            sleep();
        }
        // One last idle runs whatever the final round's callbacks posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app asked to start last (e.g. by a screen's show()). */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A startNext() {
        // The intent is consumed, so a second call returns a different one or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            // The class comes from the intent's component, so the app must have started it with an
            // explicit intent.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            // Built with the app's own intent, so the activity sees its extras.
            A activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen (fragment) hosted by a ReflexFragmentActivity that the app started last. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F openNext() {
        FragmentActivity activity = startNext();
        // Assumes the host's first fragment is the screen.
        return (F) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** Clicks the view with that id in the fragment and runs what it posts. */
    protected static void click(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick runs the listener at once; settle then waits for the requests it started.
        view.performClick();
        settle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
