/*
 * Two int ids set in a static block, so not compile-time constants.
 */
package app.ui.animation;

public final class BoolIds {
	public static final int boolFirst;

	public static final int boolSecond;

	static {
		boolFirst = 0x7f0d0188;
		boolSecond = 0x7f0d0189;
	}
}
