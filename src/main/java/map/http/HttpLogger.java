package map.http;

import org.maplibre.android.log.Logger;

/**
 * Utility class for logging http errors
 */
public class HttpLogger {

    /**
     * Public and mutable; setting it to false silences every log call, failures included.
     */
    public static boolean logEnabled = true;
    public static boolean includeDetails = false;

    /**
     * Root logging method
     *
     * @param level   severity
     * @param message log string
     */
    public static void log(int level, String message) {
        if (logEnabled) {
            Logger.log(level, "Mbgl-HttpRequest", message);
        }
    }

    /**
     * Internal call to log failing events
     *
     * @param type type of error
     * @param url  url request
     * @param error error info
     */
    public static void logFailure(int type, String url, String error) {
        String errorType;

        int severity;

        // Type 1 maps to temporary with DEBUG, 0 to connection with INFO, and any other value to
        // permanent with WARN.
        if (type == 1) {
            severity = Logger.DEBUG;
            errorType = "temporary";
        } else if (type == 0) {
            severity = Logger.INFO;
            errorType = "connection";
        } else {
            severity = Logger.WARN;
            errorType = "permanent";
        }

        // The error text is left out unless includeDetails is true, leaving a trailing space after
        // the url.
        String extra = includeDetails ? error : "";

        log(severity, String.format("Request failed due to a %s error: %s %s", errorType, url, extra));
    }
}
