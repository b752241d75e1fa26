package com.melmemex.arts;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.melmemex.arts.ui.login.LoginFragment;
import com.tencent.mmkv.MMKV;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AppContext extends Application {

    private static AppContext instance;

    public static Context context() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so context() and getInstance() return this app from here on; before onCreate
        // both return null.
        instance = this;
        MMKV.initialize(this);
        OkGo.getInstance().init(this).setOkHttpClient(new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Setting: -Dapi.url=http://host:port/ sends every request to that scheme,
                    // host and port; path and query stay as the code wrote them.
                    Request request = chain.request();
                    // The property is read on every request, so a value set at run time applies to
                    // the next call; unset or empty leaves the request as it is.
                    String apiUrl = System.getProperty("api.url");
                    if (TextUtils.isEmpty(apiUrl)) {
                        return chain.proceed(request);
                    }
                    // HttpUrl.get throws IllegalArgumentException for a value that is not an http
                    // or https URL.
                    HttpUrl base = HttpUrl.get(apiUrl);
                    HttpUrl url = request.url().newBuilder()
                            .scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    return chain.proceed(request.newBuilder().url(url).build());
                })
                .build());
    }

    /**
     * Back to the splash screen in a fresh task (after logout).
     */
    public void restart() {
        Intent intent = new Intent(this, AppStart.class);
        // With NEW_TASK, CLEAR_TASK removes every activity of the old task first, so back does not
        // lead to the screens left behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Closes the app's task and opens the login screen in a new one (after the account is deleted).
     */
    public void goLogin() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            task.finishAndRemoveTask();
        }
        LoginFragment.show(this);
    }
}
