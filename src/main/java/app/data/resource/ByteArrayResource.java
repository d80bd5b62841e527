/*
 * Wraps a byte array as a Glide resource: the reported size is the array length, get hands back
 * the stored array itself rather than a copy, and recycle releases nothing.
 */
package app.data.resource;

import com.bumptech.glide.load.engine.Resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

/**
 * A resource for a byte array.
 */
public class ByteArrayResource implements Resource<byte[]> {
	private final byte[] bytes;
	
	public ByteArrayResource(byte[] bytes) {
		// A null array is rejected here, so getSize never dereferences null.
		this.bytes = Preconditions.checkNotNull(bytes);
	}
	
	@Override
	public int getSize() {
		return bytes.length;
	}
	
	@NonNull
	@Override
	public byte[] get() {
		return bytes;
	}
	
	@Override
	public void recycle() {
		// Do nothing.
	}
	
	@NonNull
	@Override
	public Class<byte[]> getResourceClass() {
		return byte[].class;
	}
}
