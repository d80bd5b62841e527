package app.ui.animation;

/**
 * Integer resource ids read for animation timing.
 **/
public final class IntIds {
	/**
	 * Each is read with Resources.getInteger, so it must name an integer resource.
	 */
	public static final int intFirst;

	public static final int intSecond;

	public static final int intThird;

	static {
		intFirst = 0x7f0b0045;
		intSecond = 0x7f0b0046;
		intThird = 0x7f0b0047;
	}
}
