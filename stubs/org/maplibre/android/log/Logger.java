// Stand-in for MapLibre's Logger: writes to the Android log at the given level.
package org.maplibre.android.log;

import android.util.Log;

public final class Logger {
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;

    public static void log(int severity, String tag, String message) {
        Log.println(severity, tag, message);
    }
}
