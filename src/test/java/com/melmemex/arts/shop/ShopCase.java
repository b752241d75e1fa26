package com.melmemex.arts.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.R;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

/** Shared steps of the shop, pay and promotion tests: a logged-in user and a host screen. */
public abstract class ShopCase extends AppTestCase {

    protected Activity host;

    @Before
    public void loggedIn() {
        login(USER);
        // A bare FragmentActivity is the host passed to each screen's show(...).
        host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
    }

    /** Runs the screen's show(host, ...) as its opener does and returns the opened screen. */
    protected <F extends Fragment> F open(Consumer<Activity> show) {
        show.accept(host);
        return openNext();
    }

    /** The screen class the app asked to open last (without opening it), or null; consumes it. */
    protected static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Screens are opened through an intent naming the fragment class in reflexFragmentClass.
        // The regex keeps the simple name, so a.b.OrderFragment becomes OrderFragment. An intent
        // without that extra throws a null pointer.
        return intent == null ? null : intent.getStringExtra("reflexFragmentClass").replaceAll(".*\\.", "");
    }

    /** Compares JSON bodies whatever the order of their keys. */
    protected static void assertJson(String expected, String actual) {
        // Gson compares parsed values, so a number 9 and a string "9" are not equal.
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual));
    }

    protected static String text(Fragment f, int id) {
        TextView view = f.requireView().findViewById(id);
        // Fails naming the id, instead of with a null pointer, when the screen lacks that view.
        assertNotNull("no view " + id, view);
        return view.getText().toString();
    }

    protected static RecyclerView list(Fragment f) {
        return f.requireView().findViewById(R.id.baseRecyclerRV);
    }

    /** The item view of adapter position pos in the screen's list (after layout). */
    protected static View row(Fragment f, int pos) {
        RecyclerView rv = list(f);
        // Measuring at 1080x20000 lays out every row of a short list so it has a holder; rows
        // below 20000px would still have none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("no row " + pos, holder);
        return holder.itemView;
    }

    /** Clicks a view and runs what it posts. */
    protected static void tap(View view) {
        assertNotNull(view);
        view.performClick();
        settle();
    }

    /** Taps, in order, the characters of the captcha that codeSTV asks for. */
    protected static void solveCaptcha(Fragment f, boolean right) {
        // The prompt text is the prefix followed by the characters to tap; stripping the prefix
        // leaves just those characters.
        String code = text(f, R.id.codeSTV).replace("请依次点击：", "");
        ViewGroup captcha = f.requireView().findViewById(R.id.text_captcha);
        for (int i = 0; i < code.length(); i++) {
            // A wrong attempt taps the same characters in reverse, so a one-character or
            // palindromic code would still pass.
            char c = right ? code.charAt(i) : code.charAt(code.length() - 1 - i);
            tap(find(captcha, String.valueOf(c)));
        }
    }

    /** The view under root that shows exactly s, or null. */
    protected static View find(View root, String s) {
        // Depth-first search: the first match in child order wins.
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), s);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Clicks the view under root showing s, or its first parent that takes clicks. */
    protected static void tapText(View root, String s) {
        View v = find(root, s);
        assertNotNull("no " + s, v);
        // Climbs to the nearest ancestor with a click listener. With none, the loop ends in an
        // exception at the top of the tree.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    /** Clicks the view showing s in the dialog shown last (or its clickable parent). */
    protected static void tapInDialog(String s) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tapText(dialog.getWindow().getDecorView(), s);
    }

    /** Whether some TextView under root shows exactly s. */
    protected static boolean shows(View root, String s) {
        if (root instanceof TextView && s.contentEquals(((TextView) root).getText())) {
            // A view that is itself VISIBLE counts even when isShown is false, for example when it
            // is not attached to a window.
            return root.isShown() || root.getVisibility() == View.VISIBLE;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), s)) {
                    return true;
                }
            }
        }
        return false;
    }
}
