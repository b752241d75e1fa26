package com.melmemex.arts.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.ui.main.MainMeTabFragment;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** The me tab, signed in as USER, and what the screens it opens need. */
public abstract class MeTestCase extends AppTestCase {

    /** Signs in and opens the me tab with its own requests served. */
    protected MainMeTabFragment meTab() throws IOException {
        // The me tab requests these as it opens. The invite count is "3", and its path ends in
        // USER's id 7.
        login(USER);
        serve("/api/system/app/appindex/list", ok("[]"));
        serve("/api/system/app/xfg/userCourse/getMineCount", ok("{}"));
        serve("/api/marketing/app/invitationRecord/gainUserInvitationNum/7", ok("\"3\""));
        serve("/api/course/app/artWorkCombination/gainArtWorkActivities", ok("[]"));
        ReflexFragmentActivity.show(RuntimeEnvironment.getApplication(), MainMeTabFragment.class, new Bundle());
        return openNext();
    }

    /** Taps the entry with that id on the me tab and returns the screen it opens. */
    protected <F extends Fragment> F fromMe(int id) throws IOException {
        // Opens a fresh me tab on every call.
        click(meTab(), id);
        return openNext();
    }

    /** The next screen asked for, without starting it: its intent. */
    protected static Intent nextIntent() {
        // Each call takes the next recorded start off the queue, so two calls in a row check two
        // different starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    protected static String screenOf(Intent intent) {
        // Screens start through the reflex activity, with the fragment class name and its args as
        // extras.
        return intent.getStringExtra("reflexFragmentClass");
    }

    protected static Bundle argsOf(Intent intent) {
        return intent.getBundleExtra("reflexFragmentArgs");
    }

    /** The row view of the adapter position in the list of a RefreshRecyclerFragment (or the given list). */
    protected static View row(Fragment fragment, int position) {
        return row((RecyclerView) fragment.requireView().findViewById(R.id.baseRecyclerRV), position);
    }

    protected static View row(RecyclerView list, int position) {
        // Scrolls first so off-screen rows get bound, then measures and lays out at a fixed
        // 1080x1920 so the holder for that position exists.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails when the position is not bound, for example past the end of the list.
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Fragment fragment, int id) {
        return text(fragment.requireView(), id);
    }

    /** Clicks a view found in parent and runs what it posts. */
    protected static void tap(View parent, int id) {
        View view = parent.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        settle();
    }

    /** The decoded query (or form body) of a recorded request. */
    protected static String decoded(String encoded) {
        // Decodes as UTF-8 so Chinese query values read back as written.
        return URLDecoder.decode(encoded, StandardCharsets.UTF_8);
    }

    /** The view showing exactly that text under root (e.g. a dialog button), or null. */
    protected static View withText(View root, String text) {
        // Searches depth-first and returns the first match. contentEquals compares the text as a
        // CharSequence, so styling does not matter.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Serves a small black PNG under that name and returns its URL (images load straight from it). */
    protected String servePng(String name) throws IOException {
        // A 40x40 opaque black image.
        android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF000000);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Stored under api/ in the temp folder with a .json suffix. The returned URL is
        // backend.url() plus the bare name.
        java.nio.file.Files.write(new java.io.File(tmp.getRoot(), "api/" + name + ".json").toPath(), png.toByteArray());
        return backend.url() + name;
    }
}
