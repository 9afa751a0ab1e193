package com.a.a;

import android.content.Context;

/**
 * Stand-in for an outside SDK's start-up call (MyApplication.onCreate calls it), which can't be
 * had here. It keeps what it is given and does nothing else.
 */
public class b_2 {
    static Context context;
    static String appKey;

    public static void a(Context context, String appKey) {
        b_2.context = context;
        b_2.appKey = appKey;
    }
}
