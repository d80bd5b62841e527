package app.data.resource;

import S1.e_2;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Returns the input {@link java.nio.ByteBuffer} after calling {@link java.nio.Buffer#position(int)}
 * with 0.
 */
public class ByteBufferRewinder implements e_2<ByteBuffer> {
	/**
	 * The buffer passed in is kept and handed back as the same instance on every call. No copy is
	 * made.
	 */
	private final ByteBuffer buffer;
	
	/**
	 * Nothing to release here.
	 */
	@Override
	public void b() {
		// Do nothing.
	}
	
	/**
	 * The cast to Buffer makes the call bind to Buffer.position(int), which exists on every
	 * runtime. Each call rewinds, so readers start at 0.
	 */
	@NonNull
	@Override
	public ByteBuffer a() {
		((Buffer) buffer).position(0);
		return buffer;
	}
	
	public static class Factory implements e_2.a_2<ByteBuffer> {
		@NonNull
		@Override
		public Class<ByteBuffer> a() {
			return ByteBuffer.class;
		}
		
		@NonNull
		@Override
		public e_2<ByteBuffer> b(ByteBuffer data) {
			return new ByteBufferRewinder(data);
		}
	}
	
	public ByteBufferRewinder(ByteBuffer buffer) {
		this.buffer = buffer;
	}
}
