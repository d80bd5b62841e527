// Stand-in for MapLibre's OfflineManager: the stand-in map keeps no tile cache, so clearing it succeeds at once.
package org.maplibre.android.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class OfflineManager {
    private static OfflineManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void clearAmbientCache(FileSourceCallback callback) {
        handler.post(callback::onSuccess);
    }

    public interface FileSourceCallback {
        void onSuccess();

        void onError(String message);
    }
}
