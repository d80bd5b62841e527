/*
 * Four int ids set once in a static block; ViewAnimationUtils loads attrThird as the show
 * animation and attrFourth as the hide animation.
 */
package app.ui.animation;

/**
 * Animation resource ids loaded by {@link ViewAnimationUtils}.
 **/
public final class AnimAttrIds {
	public static final int attrFirst;
	public static final int attrSecond;
	
	public static final int attrThird;
	public static final int attrFourth;

	static {
		attrFirst = 0x7f010038;
		attrSecond = 0x7f010039;

		attrThird = 0x7f01003a;
		attrFourth = 0x7f01003b;
	}
}
