package com.melmemex.arts.callback;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.instance.AccountManage;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body with Gson into the type argument of the (anonymous) subclass, e.g.
 * new JsonCallback&lt;MyResponse&lt;X&gt;&gt;() {...}, and sends the stored token as "Authorization".
 * A body's code other than 200 still reaches onSuccess; an HTTP error status reaches onError with
 * the body's msg as the exception message.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        String token = AccountManage.getInstance().getAuthorization();
        if (isToken() && !TextUtils.isEmpty(token)) {
            request.headers("Authorization", token);
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Reads the type argument of the direct superclass; a subclass without a concrete type
        // argument yields no ParameterizedType and the cast throws ClassCastException.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The body can be read only once, so it is taken as a string before the response is
        // closed.
        String json = response.body() == null ? null : response.body().string();
        response.close();
        // A null or empty body parses to null data. A new Gson per response lets a getFormat
        // override take effect.
        T data = new GsonBuilder().setDateFormat(getFormat()).create().fromJson(json, type);
        if (!response.isSuccessful()) {
            String msg = data instanceof MyResponse ? ((MyResponse<?>) data).getMsg() : null;
            // Without a msg in the body the message is the status line, e.g. "500 Internal Server
            // Error".
            throw new IllegalStateException(msg != null ? msg : response.code() + " " + response.message());
        }
        return data;
    }

    @Override
    public void onSuccess(Response<T> response) {
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
    }

    /** Date pattern for the Gson parse. */
    public String getFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    /** Whether the request carries the Authorization header (false for login and the like). */
    public boolean isToken() {
        return true;
    }
}
