// Stand-in for MapLibre's entry point (the real map's renderer is native and can't load here): keeps the application context.
package org.maplibre.android;

import android.content.Context;

public final class MapLibre {
    private static MapLibre instance;
    private final Context appContext;

    private MapLibre(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized MapLibre getInstance(Context context) {
        if (instance == null) {
            instance = new MapLibre(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized Context getApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("MapLibre.getInstance was not called");
        }
        return instance.appContext;
    }
}
