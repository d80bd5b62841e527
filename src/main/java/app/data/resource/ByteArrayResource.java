package app.data.resource;

import U1.c_2;

import androidx.annotation.NonNull;

import m2.j_2;

/**
 * A resource for a byte array.
 */
public class ByteArrayResource implements c_2<byte[]> {
	private final byte[] bytes;
	
	/**
	 * get() always returns this one array, so changes made by any holder are seen by all.
	 */
	public ByteArrayResource(byte[] bytes) {
		this.bytes = j_2.d(bytes);
	}
	
	/**
	 * The size is the array length in bytes, for example 1024 for a 1024-byte array.
	 */
	@Override
	public int a() {
		return bytes.length;
	}
	
	@NonNull
	@Override
	public byte[] get() {
		return bytes;
	}
	
	@Override
	public void c() {
		// Do nothing.
	}
	
	@NonNull
	@Override
	public Class<byte[]> d() {
		return byte[].class;
	}
}
