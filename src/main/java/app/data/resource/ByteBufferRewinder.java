/*
 * Lets Glide read a ByteBuffer again from its start: the nested Factory wraps each buffer in a
 * rewinder, and rewindAndGet resets the position to 0 and returns that same buffer, leaving limit
 * and contents untouched.
 */
package app.data.resource;

import com.bumptech.glide.load.data.DataRewinder;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Returns the input {@link java.nio.ByteBuffer} after calling {@link java.nio.Buffer#position(int)}
 * with 0.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
	private final ByteBuffer buffer;
	
	@Override
	public void cleanup() {
		// Do nothing.
	}
	
	/**
	 * The cast to Buffer binds the call to Buffer.position(int), so it does not depend on the
	 * covariant ByteBuffer override.
	 */
	@NonNull
	@Override
	public ByteBuffer rewindAndGet() {
		((Buffer) buffer).position(0);
		return buffer;
	}
	
	public static class Factory implements DataRewinder.Factory<ByteBuffer> {
		@NonNull
		@Override
		public Class<ByteBuffer> getDataClass() {
			return ByteBuffer.class;
		}
		
		@NonNull
		@Override
		public DataRewinder<ByteBuffer> build(ByteBuffer data) {
			return new ByteBufferRewinder(data);
		}
	}
	
	public ByteBufferRewinder(ByteBuffer buffer) {
		this.buffer = buffer;
	}
}
