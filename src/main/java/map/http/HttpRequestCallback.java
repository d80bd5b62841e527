/*
 * Receives a completed response with its caching headers and a not-modified flag, and exposes
 * cancel.
 */
package map.http;

public interface HttpRequestCallback {

    void onResponseReceived(
            StringResult result,
            long responseCode,
            String etag,
            String modified,
            String cacheControl,
            String expires,
            boolean notModified
    );

    void cancel();
}
