package app.ui.animation;

/** Theme attribute resolved by {@link ViewAnimationUtils#getThemeAttrColor(android.content.Context)}. */
public final class ColorAttrIds {
	/**
	 * This is resolved through the theme, so it must name a theme attribute.
	 */
	public static final int colorAttr;

	static {
		colorAttr = 0x7f040176;

	}
}
