package com.melmemex.arts.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.melmemex.arts.AppTestCase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

/** Helpers of the login-area tests. */
abstract class LoginTestCase extends AppTestCase {

    /**
     * RxJava timers run on the main looper, whose clock the tests move with pass(). (A periodic
     * timer plans its next tick by the real clock: its k-th tick comes k seconds after the one before.)
     */
    @Before
    public void timersOnMainLooper() {
        // Computation timers run on the main thread, so they advance only when pass() moves the
        // looper clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // Restores the default schedulers for later tests.
        RxJavaPlugins.reset();
    }

    static void pass(int seconds) {
        // Moves the main looper's clock and runs every task that falls due in that time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Login reply with token tok-1 and USER as user_info.
     */
    static final String LOGIN = "{\"access_token\":\"tok-1\",\"user_info\":" + USER + "}";

    /** Pops the screen the app started last: a hosted fragment's or an activity's simple name. */
    static String nextScreen() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        String fragment = intent.getStringExtra("reflexFragmentClass");
        // A screen hosted by a fragment carries the fragment class in an extra; otherwise the
        // activity class is used.
        String name = fragment != null ? fragment : intent.getComponent().getClassName();
        // Keeps the part after the last dot. Without a dot, lastIndexOf gives -1 and the whole
        // name is kept.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    static Intent peekNext() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.requireView().findViewById(id)).setText(text);
    }

    /** The decoded query of the last request to path. */
    String query(String path) {
        // Decoded as UTF-8 so that Chinese parameters compare as text.
        return java.net.URLDecoder.decode(backend.last(path).query(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static String error(String msg) {
        return "{\"code\":500,\"msg\":\"" + msg + "\"}";
    }

    /** Runs action while the server refuses every request, as it does, with an HTTP error carrying msg. */
    void refused(String msg, Runnable action) throws IOException {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = error(msg).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, which differs from the character count for
            // Chinese text.
            exchange.sendResponseHeaders(400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // api.url points at this server while action runs. The finally block restores the backend
        // url even if action throws.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            action.run();
        } finally {
            System.setProperty("api.url", backend.url());
            // Stops without waiting for open exchanges.
            server.stop(0);
        }
    }
}
