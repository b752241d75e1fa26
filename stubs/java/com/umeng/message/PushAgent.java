// Stand-in for Umeng push's PushAgent: there is no push service here, so registering always fails.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void register(UPushRegisterCallback callback) {
        // Called at once, on the caller's thread.
        callback.onFailure("-1", "push service not available");
    }
}
