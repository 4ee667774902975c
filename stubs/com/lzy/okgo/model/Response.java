// Stand-in for OkGo's Response (com.lzy.okgo.model): the converted body, the failure and the raw OkHttp response.
package com.lzy.okgo.model;

public final class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    /** The HTTP status, or -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    /** Null when no response arrived; its body is buffered and still unread. */
    public okhttp3.Response getRawResponse() {
        return rawResponse;
    }
}
