// Stand-in for MapLibre's MapStrictMode: a reported violation is only logged.
package org.maplibre.android;

import android.util.Log;

public class MapStrictMode {
    public static void strictModeViolation(Throwable throwable) {
        Log.w("MapStrictMode", "strict mode violation", throwable);
    }
}
