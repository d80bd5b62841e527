package service;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

/**
 * The gRPC service whose stub GrpcClientFactory builds over a channel.
 */
public final class ServiceGrpc {
  private ServiceGrpc() {}

  public static Stub newStub(Channel channel) {
    return new Stub(channel, CallOptions.DEFAULT);
  }

  public static final class Stub extends AbstractStub<Stub> {
    private Stub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected Stub build(Channel channel, CallOptions callOptions) {
      return new Stub(channel, callOptions);
    }
  }
}
