package com.melmemex.arts.course;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.AppTestCase;

import org.junit.Before;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Finds views by their text or in list rows, for the course, task and game tests. */
public abstract class CourseTestCase extends AppTestCase {

    /** Any sound the screens play is a one-second clip to the shadow media player. */
    @Before
    public void anyMedia() {
        // Every data source gets a 1000 ms duration and no preparation delay, so players prepare
        // and complete without a real file behind the URL.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The first view under root whose text is that text, or null. */
    protected static View withText(View root, String text) {
        // Depth first, root before its children; the whole text must match exactly, so a partial
        // match is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view with that id inside the list row at adapter position pos. */
    protected static void clickRow(RecyclerView list, int pos, int id) {
        // No layout pass runs on its own here, and a row that was never laid out has no view
        // holder. Width is exactly 1080; height is capped at 5000, so rows beyond that stay
        // unbound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, holder);
        // An id of 0 clicks the whole row instead of a child view.
        View view = id == 0 ? holder.itemView : holder.itemView.findViewById(id);
        view.performClick();
        settle();
    }

    /** openNext() once a screen that asks for permissions (AndPermission answers off the main thread) has started one. */
    protected static <F extends androidx.fragment.app.Fragment> F openNextLater() {
        // Only the recorded start is awaited; openNext() then takes it.
        waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return openNext();
    }
}
