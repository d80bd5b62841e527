package interceptors;

import io.grpc.ClientInterceptor;
import io.grpc.Metadata;
import io.grpc.stub.MetadataUtils;

/**
 * Interceptors that add the given headers to every call of a gRPC stub.
 */
public final class HeaderInterceptors {
  private HeaderInterceptors() {}

  public static ClientInterceptor attachHeaders(Metadata headers) {
    return MetadataUtils.newAttachHeadersInterceptor(headers);
  }
}
