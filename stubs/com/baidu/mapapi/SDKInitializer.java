// Stand-in for the Baidu map SDK (com.baidu.mapapi): its one-time set-up. The stand-in map needs none.
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
