package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK (a service that can't be had here): each event is only logged.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.i("Analytics", "event " + eventId);
    }
}
