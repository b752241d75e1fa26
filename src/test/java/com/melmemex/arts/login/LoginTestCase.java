package com.melmemex.arts.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melmemex.arts.AppTestCase;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the login-area tests. */
abstract class LoginTestCase extends AppTestCase {

    static final String LOGIN = "{\"access_token\":\"tok-1\",\"user_info\":" + USER + "}";

    /** Pops the screen the app started last: a hosted fragment's or an activity's simple name. */
    static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        String fragment = intent.getStringExtra("reflexFragmentClass");
        String name = fragment != null ? fragment : intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.requireView().findViewById(id)).setText(text);
    }

    static String error(String msg) {
        return "{\"code\":500,\"msg\":\"" + msg + "\"}";
    }
}
