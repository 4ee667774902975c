// Stand-in for OkGo's HttpUtils (com.lzy.okgo.utils): posting to the Android main thread.
package com.lzy.okgo.utils;

import android.os.Handler;
import android.os.Looper;

public final class HttpUtils {
    private static Handler handler;

    private HttpUtils() {
    }

    public static synchronized void runOnUiThread(Runnable runnable) {
        if (handler == null) handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }
}
