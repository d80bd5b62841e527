// Stand-in for Firebase In-App Messaging display's internal Logging: writes the pairs that ViewMeasurer logs to the debug log.
package com.google.firebase.inappmessaging.display.internal;

import android.util.Log;

public class Logging {
    private static final String TAG = "InAppMessagingDisplay";

    public static void logdPair(String label, float fst, float snd) {
        Log.d(TAG, label + ": (" + fst + ", " + snd + ")");
    }
}
