// Stand-in for OkGo 3's AbsCallback: what a request reports, and how its body is converted.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** Called on the thread that calls execute(), before the OkHttp request is built. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** Main thread. */
    public abstract void onSuccess(Response<T> response);

    /** Main thread: network failure, HTTP 404/5xx, or an exception of convertResponse. */
    public void onError(Response<T> response) {
    }

    /** Main thread, after onSuccess or onError. */
    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Runs on OkHttp's worker thread. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
