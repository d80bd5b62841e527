/*
 * Single static setter that stores a SelectionSource in DebugCacheDialog's mapLibreCacheManager
 * field.
 */
package com.priravik.priravik.feature.debug;

import app.geo2.SelectionSource;

public final class DebugCacheDialogFieldSetter {
    public static void setCacheStore(DebugCacheDialog dialog, SelectionSource mapLibreCacheManager) {
        dialog.mapLibreCacheManager = mapLibreCacheManager;
    }
}
