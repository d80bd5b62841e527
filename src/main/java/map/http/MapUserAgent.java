package map.http;

import android.content.Context;
import android.content.pm.PackageInfo;

import androidx.annotation.NonNull;

import org.maplibre.android.MapLibre;
import org.maplibre.android.MapStrictMode;

/**
 * Handles the creation of UserAgent.
 */
public class MapUserAgent {

    /**
     * Builds from the application context held by MapLibre.
     */
    public static String getUserAgent() {
        return buildUserAgent(MapLibre.getApplicationContext());
    }

    /**
     * Builds HTTP API UserAgent string
     *
     * @param context valid context
     * @return HTTP API UserAgent string
     */
    private static String buildUserAgent(@NonNull Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Produces package/versionName (versionCode), for example "com.example.app/1.2 (12)".
            return String.format("%s/%s (%s)", context.getPackageName(),
                    packageInfo.versionName,
                    packageInfo.versionCode);
        } catch (Exception exception) {
            // Any lookup failure goes to MapStrictMode and yields an empty user agent.
            MapStrictMode.strictModeViolation(exception);
            return "";
        }
    }
}
