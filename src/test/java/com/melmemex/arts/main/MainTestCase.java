package com.melmemex.arts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;

import android.content.Intent;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Helpers of the main-screen tests: the texts shown in a view tree, a view by its text, Main started signed in. */
@Config(qualifiers = "w360dp-h2000dp")
public abstract class MainTestCase extends AppTestCase {

    /** Texts of the shown TextViews under v. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // isShown needs every ancestor visible, so texts of hidden tabs and GONE views are left
        // out.
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        // The ViewGroup test is in the loop condition, so a leaf view ends the recursion at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    /** The first TextView under v showing text, or null. */
    public static View view(View v, String text) {
        // Depth-first in child order; unlike texts() it ignores visibility, so a hidden view can
        // match.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = view(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** FileProvider keeps in a static cache the storage roots it read first, an earlier test's folders. */
    @Before
    public void freshFileProvider() throws Exception {
        // sCache is private and static, so it is reached by reflection and emptied before each
        // test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Main as the app opens it after a sign-in, its first requests answered. */
    protected MainActivity startMain() {
        login(USER);
        return startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Main built from the intent the app started it with. */
    protected MainActivity startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Kept so every Main started, several in one test included, is destroyed afterwards.
        mains.add(controller);
        // Lets Main's first requests be answered before the caller looks at it.
        settle();
        return controller.get();
    }

    /** Destroys the Mains, which unregisters them from the event bus. */
    @After
    public void destroyMains() {
        for (ActivityController<MainActivity> controller : mains) {
            // A Main left alive would stay on the event bus and catch the next test's events.
            controller.destroy();
        }
        mains.clear();
    }

    protected static List<String> shown(MainActivity main) {
        // Only the container's texts, so the bottom navigation labels are not counted.
        return texts(main.findViewById(R.id.main_container));
    }
}
