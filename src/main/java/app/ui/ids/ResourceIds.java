/*
 * One int id, set in a static block rather than at declaration.
 */
package app.ui.ids;

public final class ResourceIds {
	public static final int resourceId;
	
	static {
		resourceId = 0x7f0b0044;
	}
}
