/*
 * Receives an HTTP outcome: either the response headers plus raw body bytes, or a failure code
 * with a reason.
 */
package map.http;

public interface StringResult {
  void onResponse(
      int responseCode,
      String etag,
      String modified,
      String cacheControl,
      String expires,
      String retryAfter,
      String xRateLimitReset,
      byte[] body);

  void handleFailure(int code, String reason);
}
