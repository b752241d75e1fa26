// Stand-in for OkGo 3's base Request: url, params and headers of one call, run on OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected String url;
    protected HttpParams params = new HttpParams();
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, float value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, boolean value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    /** The OkHttp request for this call, with the headers set so far. */
    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder newBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * onStart here, on the calling thread; then the call runs on OkHttp's dispatcher, where the body
     * is converted; onSuccess or onError, then onFinish, come on the main thread.
     */
    public void execute(AbsCallback<T> callback) {
        // onStart runs on the caller's thread here, unlike OkGo, which calls it on the main
        // thread.
        callback.onStart(this);
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (Throwable e) {
            deliverError(callback, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any failure, timeouts included, goes straight to onError here. OkGo by default
                // retries a socket timeout a few times first.
                deliverError(callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                int code = rawResponse.code();
                if (code == 404 || code >= 500) {
                    rawResponse.close();
                    deliverError(callback, rawResponse, new IOException("network error! http response code is " + code));
                    return;
                }
                T body;
                try {
                    body = callback.convertResponse(rawResponse);
                } catch (Throwable e) {
                    deliverError(callback, rawResponse, e);
                    return;
                } finally {
                    rawResponse.close();
                }
                Response<T> response = new Response<>();
                response.setBody(body);
                response.setRawResponse(rawResponse);
                OkGo.getInstance().getDelivery().post(() -> {
                    callback.onSuccess(response);
                    callback.onFinish();
                });
            }
        });
    }

    private void deliverError(AbsCallback<T> callback, okhttp3.Response rawResponse, Throwable e) {
        Response<T> response = new Response<>();
        response.setException(e);
        response.setRawResponse(rawResponse);
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(response);
            callback.onFinish();
        });
    }
}
