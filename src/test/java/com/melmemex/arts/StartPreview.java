package com.melmemex.arts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.stubapi.StubBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, under Robolectric with native graphics, against the stand-in
 * backend serving stubs/api/data: first as a new user (splash, privacy consent, then login), then
 * as a returning user whose login is stored (splash, then the four main tabs). Saves a PNG of each
 * screen it reaches and prints the activity, fragment and toast showing. Not a unit test (its name
 * keeps Surefire away): {@code mvn -q test-compile exec:exec@start}, PNGs in target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartPreview {

    /**
     * Counts saved screens across the run, so each PNG gets the next number and the files sort in
     * the order they were taken.
     */
    private static int shots;

    public static void main(String[] args) {
        // System properties are shared by the whole JVM, so this value also reaches save() inside
        // the Robolectric run.
        System.setProperty("start.dir", args.length > 0 ? args[0] : "target/start");
        Result result = JUnitCore.runClasses(StartPreview.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status follows the test result: 1 on any failure, so the exec step fails with
        // it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StubBackend backend = StubBackend.start(Paths.get("stubs/api/data"));
        System.setProperty("api.url", backend.url());
        try {
            // visible() attaches the window, so the decor view gets a real size that save() can
            // draw.
            Activity splash = Robolectric.buildActivity(AppStart.class).setup().visible().get();
            save("splash", splash);
            // Waits for the privacy dialog; save() picks that dialog as the top window while it
            // shows.
            run(3000);
            save("privacy", splash);
            ShadowDialog.getLatestDialog().findViewById(R.id.okTV).performClick();
            run(1000);
            save("login", next());

            // With a stored login, the second splash takes the returning-user path instead of
            // privacy and login.
            AccountManage.getInstance().setAuthorization("stored-login");
            splash = Robolectric.buildActivity(AppStart.class).setup().visible().get();
            run(4000);
            save("returning-splash", splash);
            FragmentActivity main = next();
            int[] tabs = {R.id.nav_item_home, R.id.nav_item_msg, R.id.nav_item_paradise, R.id.nav_item_me};
            for (int tab : tabs) {
                main.findViewById(tab).performClick();
                run(1500);
                // The resource entry name becomes the file name, e.g. "7-nav_item_home.png".
                save(main.getResources().getResourceEntryName(tab), main);
            }
        } finally {
            // Runs even when a step throws, so the backend never outlives the run.
            backend.stop();
        }
    }

    /** Starts the activity the app asked for last. */
    private static <A extends Activity> A next() throws Exception {
        // Takes the most recent started intent off Robolectric's queue. If the app started
        // nothing, this is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        // The intent is passed on so its extras reach the new activity.
        A activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        run(1500);
        return activity;
    }

    /** Lets the app run for about that long: its requests, timers and posted work. */
    private static void run(long millis) throws InterruptedException {
        // The backend answers on real threads, and idle() runs only what is already posted. Real
        // time must pass, with idles between, for responses to land.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves the top window (a showing dialog, else the activity) and says what shows. */
    private static void save(String name, Activity activity) throws Exception {
        // The latest dialog may be dismissed or belong to an earlier activity. Walking the
        // ContextWrapper chain keeps it only when it is owned by this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && owner != activity) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner != activity) {
            dialog = null;
        }
        View window = dialog != null ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a view that has not been laid out
        // reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.dir", "target/start"), ++shots + "-" + name + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String fragment = "";
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    fragment += " " + f.getClass().getSimpleName();
                }
            }
        }
        // The toast is the latest of the whole run, so it may come from an earlier screen.
        System.out.println(png + ": " + activity.getClass().getSimpleName() + fragment
                + (dialog != null ? " + " + dialog.getClass().getSimpleName() : "")
                + (ShadowToast.getTextOfLatestToast() != null ? " toast: " + ShadowToast.getTextOfLatestToast() : ""));
    }
}
