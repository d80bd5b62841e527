/*
 * Adds a query separator, plus an offline flag when requested, to URLs on Mapbox hosts; URLs on
 * other hosts are returned unchanged.
 */
package map.http;

import androidx.annotation.NonNull;

public class UrlUtils {

    /**
     * Append query param parameters when working with Mapbox, an offline parameter as well
     */
    public static String appendQuery(@NonNull String host, String url, int query, boolean offline) {
        if (isMapboxHost(host)) {
            // Zero means no query yet, so '?' starts one; any other value joins with '&'. For
            // example, 'x' with offline set gives 'x?offline=true'.
            if (query == 0) {
                url += "?";
            } else {
                url += "&";
            }

            if (offline) {
                url += "offline=true";
            }
        }

        return url;
    }

    /**
     * Matches the bare domains or any subdomain: 'api.mapbox.com' matches, but 'notmapbox.com'
     * does not.
     */
    private static boolean isMapboxHost(String host) {
        return host.equals("mapbox.com") || host.endsWith(".mapbox.com")
                || host.equals("mapbox.cn") || host.endsWith(".mapbox.cn");
    }
}
