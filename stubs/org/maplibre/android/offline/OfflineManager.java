// Stand-in for MapLibre's OfflineManager: the map's tile cache is the files dir's mbgl-offline.db; the stand-in
// keeps no offline regions, so all of it is ambient cache and clearing empties the file.
package org.maplibre.android.offline;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import android.os.Handler;
import android.os.Looper;

public final class OfflineManager {
    private static OfflineManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private File database;

    private OfflineManager() {
    }

    // The one manager reads the files dir of the application that asked last.
    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        instance.database = new File(context.getApplicationContext().getFilesDir(), "mbgl-offline.db");
        return instance;
    }

    public void clearAmbientCache(FileSourceCallback callback) {
        if (!database.exists()) {
            handler.post(callback::onSuccess);
            return;
        }
        try (RandomAccessFile file = new RandomAccessFile(database, "rw")) {
            file.setLength(0);
            handler.post(callback::onSuccess);
        } catch (IOException e) {
            handler.post(() -> callback.onError(e.getMessage()));
        }
    }

    public interface FileSourceCallback {
        void onSuccess();

        void onError(String message);
    }
}
