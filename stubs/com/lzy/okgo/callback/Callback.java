// Stand-in for OkGo's Callback (com.lzy.okgo.callback): converts the body off the main thread, reports on it.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    /** Called on the network thread with a response whose body can be read once. */
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
