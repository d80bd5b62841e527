/*
 * Three int ids set in a static block, so they cannot serve as switch case labels.
 */
package app.ui.animation;

public final class LayoutIds {
	public static final int layoutFirst;

	public static final int layoutSecond;
	
	public static final int layoutThird;

	static {
		layoutFirst = 0x7f060383;
		layoutSecond = 0x7f060384;
		layoutThird = 0x7f060385;
	}
}
