package com.melmemex.arts.show;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.MainActivity;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Lookups shared by the tests of the show wall, courses, kindergarten, franchise and invitations. */
public abstract class ScreenTestCase extends AppTestCase {

    /**
     * Lets destroyMain tear down the screen this test started. It is null when a test never calls
     * startMain.
     */
    private ActivityController<MainActivity> main;

    /** The main screen (home tab first), as the app opens it after the splash. */
    protected MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        return main.get();
    }

    /** Destroys the main screen, so that its subscribers leave the event bus. */
    @After
    public void destroyMain() {
        if (main != null) {
            // The activity is paused and stopped before it is destroyed, in the order it passes
            // through in use.
            main.pause().stop().destroy();
        }
    }

    /**
     * Throws when the id is absent or the view is not a TextView.
     */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view of the list's row at that adapter position (headers count), scrolled to. */
    protected static View row(View root, int recyclerId, int position) {
        RecyclerView list = root.findViewById(recyclerId);
        // The row is scrolled to first and the list then settles. A position off screen has no
        // view holder until the list lays it out.
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Clicks the view with that id inside root (a row, a dialog) and runs what it posts. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Clicks the text view showing exactly that text inside root (e.g. a dialog's button). */
    protected static void clickText(View root, String text) {
        withText(root, text).performClick();
        settle();
    }

    /** The text view showing exactly that text inside root; fails when there is none. */
    protected static View withText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no text " + text, view);
        return view;
    }

    /**
     * Depth-first search that returns the first match in child order, or null. The match is exact:
     * contentEquals compares the characters, so styled text matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
