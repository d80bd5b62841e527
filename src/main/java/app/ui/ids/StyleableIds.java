/*
 * Gathers attribute arrays and positions within them in two static blocks that run in textual
 * order when the class is first initialized. The first block sets every attrUpper and attrLower
 * field and seventeen int arrays from literals. The second copies named arrays and their positions
 * from the generated R.styleable, and neither block reads the other's fields. A position means
 * something only next to an array and is valid only below that array's length. Each field is
 * assigned in a static block, so none is a compile-time constant, and none can be a switch case
 * label.
 */
package app.ui.ids;

import app.R;

/**
 * Styleable attribute arrays and the indices into them.
 **/
public final class StyleableIds {
	/**
	 * attrUpperA through attrUpperJ hold 16 to 25 in declaration order; position 25 needs at least
	 * 26 entries, and styleableLowerJ, with exactly 26, is the only array in the first block that
	 * long.
	 */
	public static final int attrUpperA;
	/**
	 * Zero-suffixed fields follow their own run: attrUpperB0 to attrUpperF0 hold 0 to 4 while
	 * attrUpperB to attrUpperF hold 17 to 21, so two names sharing a letter do not share a value.
	 */
	public static final int attrUpperB, attrUpperB0;
	public static final int attrUpperC, attrUpperC0;
	public static final int attrUpperD, attrUpperD0;
	public static final int attrUpperE, attrUpperE0;
	public static final int attrUpperF, attrUpperF0;
	public static final int attrUpperG;
	/**
	 * attrUpperH0 is 0 again, like attrUpperB0 and attrUpperJ0; many fields here hold the same
	 * number, and the entry it selects depends entirely on the array it is paired with.
	 */
	public static final int attrUpperH, attrUpperH0;
	public static final int attrUpperI;
	/**
	 * attrUpperJ0 and attrUpperK0, followed by attrUpperL0 and attrUpperM0 on the next
	 * declarations, form the run 0, 1, 2, 3.
	 */
	public static final int attrUpperJ, attrUpperJ0, attrUpperK0;
	
	/**
	 * attrUpperL, attrUpperM and attrUpperN hold 0, 1 and 2, so they stay in range for any array
	 * of three or more entries.
	 */
	public static final int attrUpperL, attrUpperL0;
	public static final int attrUpperM, attrUpperM0;
	public static final int attrUpperN;
	
	/**
	 * attrUpperO0 through attrUpperX0 count 0 to 9, each one above the plain field of its letter:
	 * attrUpperP0 is 1 where attrUpperP is 0, and attrUpperW0 is 8 where attrUpperW is 7, so any
	 * array read with attrUpperP to attrUpperW needs at least eight entries.
	 */
	public static final int attrUpperO0;
	public static final int attrUpperP, attrUpperP0;
	public static final int attrUpperQ, attrUpperQ0;
	public static final int attrUpperR, attrUpperR0;
	public static final int attrUpperS, attrUpperS0;
	public static final int attrUpperT, attrUpperT0;
	public static final int attrUpperU, attrUpperU0;
	public static final int attrUpperV, attrUpperV0;
	public static final int attrUpperW, attrUpperW0;
	/**
	 * attrUpperX0 is 9, which needs ten or more entries; in the first block only styleableLowerJ,
	 * styleableLowerK0, styleableUpperN0 and styleableUpperY0 are that long.
	 */
	public static final int attrUpperX0;
	/**
	 * attrUpperY and attrUpperZ0 are both 0, a slot present in every array of the first block,
	 * since none of those arrays is empty.
	 */
	public static final int attrUpperY;
	
	public static final int attrUpperZ0;
	
	/**
	 * attrLowerA0 is 0 and attrLowerA1 is 1; the one-suffixed fields then climb by one per letter,
	 * reaching 13 at attrLowerM1.
	 */
	public static final int attrLowerA0, attrLowerA1;
	
	/**
	 * attrLowerB, attrLowerB0 and attrLowerB1 hold 0, 1 and 2, so one letter can name three
	 * different slots.
	 */
	public static final int attrLowerB, attrLowerB0, attrLowerB1;
	public static final int attrLowerC1;
	
	/**
	 * From D to G the plain and zero-suffixed fields are equal, 0 to 3, while the one-suffixed
	 * fields run 4 to 7; the zero-suffixed run carries on through attrLowerH0 at 4, attrLowerI0 at
	 * 5 and attrLowerJ0 at 6.
	 */
	public static final int attrLowerD, attrLowerD0, attrLowerD1;
	public static final int attrLowerE, attrLowerE0, attrLowerE1;
	public static final int attrLowerF, attrLowerF0, attrLowerF1;
	public static final int attrLowerG, attrLowerG0, attrLowerG1;
	public static final int attrLowerH0, attrLowerH1;
	public static final int attrLowerI, attrLowerI0, attrLowerI1;
	public static final int attrLowerJ0, attrLowerJ1;
	
	/**
	 * attrLowerK begins a plain run from 0 that ends at 15 with attrLowerZ; position 15 needs 16
	 * entries, which in the first block only styleableLowerJ has.
	 */
	public static final int attrLowerK, attrLowerK1;
	/**
	 * attrLowerL0 begins a zero-suffixed run ending at 14 with attrLowerZ0, one below each plain
	 * partner; 14 fits only styleableLowerJ and styleableLowerK0, the first-block arrays with at
	 * least 15 entries.
	 */
	public static final int attrLowerL, attrLowerL0, attrLowerL1, attrLowerM,
		attrLowerM0, attrLowerM1;
	public static final int attrLowerN, attrLowerN0;
	/**
	 * attrLowerO1 restarts the one-suffixed run at 0 and attrLowerS1 ends it at 4, so arrays read
	 * with these need five or more entries.
	 */
	public static final int attrLowerO, attrLowerO0, attrLowerO1;
	public static final int attrLowerP, attrLowerP0, attrLowerP1;
	public static final int attrLowerQ, attrLowerQ0, attrLowerQ1;
	public static final int attrLowerR, attrLowerR0, attrLowerR1;
	public static final int attrLowerS, attrLowerS0, attrLowerS1;
	
	/**
	 * From T to Z each letter keeps only the plain and zero-suffixed fields, still one apart:
	 * attrLowerT is 9 and attrLowerT0 is 8.
	 */
	public static final int attrLowerT, attrLowerT0;
	public static final int attrLowerU, attrLowerU0;
	public static final int attrLowerV, attrLowerV0;
	public static final int attrLowerW, attrLowerW0;
	public static final int attrLowerX, attrLowerX0;
	public static final int attrLowerY, attrLowerY0;
	public static final int attrLowerZ, attrLowerZ0;
	
	/**
	 * The arrays from here through styleableLowerT1 are set from literals in the first block;
	 * their lengths bound the positions above, so styleableLowerA, with one entry, admits only
	 * slot 0.
	 */
	public static final int[] styleableLowerA;
	
	public static final int[] styleableLowerC;
	
	public static final int[] styleableLowerH;
	
	public static final int[] styleableLowerJ;
	
	public static final int[] styleableUpperK;
	
	public static final int[] styleableUpperO;
	
	public static final int[] styleableUpperX;
	
	public static final int[] styleableUpperZ;
	
	public static final int[] styleableLowerC0;
	
	public static final int[] styleableLowerK0;
	
	public static final int[] styleableUpperA0;
	
	public static final int[] styleableUpperG0;
	
	public static final int[] styleableUpperI0;
	
	public static final int[] styleableUpperN0;
	
	
	public static final int[] styleableUpperY0;
	
	public static final int[] styleableLowerN1;
	
	public static final int[] styleableLowerT1;
	
	/**
	 * Named arrays and positions that the custom views read. They are taken from the generated
	 * R, which keeps each position in step with its array.
	 */
	public static final int[] OrderActionButtonView;
	public static final int[] PhoneEditText;
	public static final int[] PriceTextAccentButton;
	public static final int[] PriravikProgressBar;
	public static final int[] RatingView;
	public static final int[] RoutePointView;
	public static final int[] SlidingFloatingActionButton;
	public static final int[] StepIndicator;
	public static final int[] SwitchView;
	public static final int[] loadingFloatingActionButton;
	public static final int[] logoImageView;
	public static final int[] optionsListView;
	/**
	 * Each position field from here on holds a slot in one of the arrays just above, chosen by the
	 * R entry it reads in the second block and not by the field's own name.
	 */
	public static final int PhoneEditText_prefix;
	public static final int PriravikProgressBar_backgroundColor;
	public static final int PriravikProgressBar_icon;
	public static final int PriravikProgressBar_iconPadding;
	public static final int PriravikProgressBar_iconTint;
	public static final int PriravikProgressBar_mascot;
	public static final int PriravikProgressBar_maxSize;
	public static final int PriravikProgressBar_message;
	public static final int PriravikProgressBar_messagePaddingSide;
	public static final int PriravikProgressBar_messagePaddingTop;
	public static final int PriravikProgressBar_messageTextColor;
	public static final int PriravikProgressBar_messageTextSize;
	public static final int PriravikProgressBar_recolorNavBar;
	public static final int PriravikProgressBar_recolorStatusBar;
	public static final int PriravikProgressBar_spinnerColor;
	public static final int RatingView_rtV_defaultRating;
	public static final int RatingView_rtV_emptyColor;
	public static final int RatingView_rtV_filledColor;
	public static final int RatingView_rtV_starDrawable;
	public static final int RatingView_rtV_starSize;
	public static final int RatingView_rtV_starSpacing;
	public static final int RatingView_rtV_starsCount;
	public static final int RoutePointView_addressIcon;
	public static final int RoutePointView_addressLoaderIcon;
	public static final int RoutePointView_androidBackground;
	public static final int RoutePointView_buttonEndFirstIcon;
	public static final int RoutePointView_buttonEndSecondIcon;
	public static final int RoutePointView_buttonHint;
	public static final int RoutePointView_buttonSubtitle;
	public static final int RoutePointView_buttonTitle;
	public static final int RoutePointView_buttonTitleColor;
	public static final int RoutePointView_buttonTitleMaxLines;
	public static final int RoutePointView_firstIconTint;
	public static final int RoutePointView_iconTint;
	public static final int RoutePointView_isAutoSizeEnabled;
	public static final int RoutePointView_loaderTint;
	public static final int RoutePointView_secondIconTint;
	public static final int SlidingFloatingActionButton_icon;
	public static final int StepIndicator_stepColor;
	public static final int StepIndicator_stepHeight;
	public static final int StepIndicator_stepSpacing;
	public static final int StepIndicator_stepWidth;
	public static final int SwitchView_bold;
	public static final int SwitchView_checked;
	public static final int SwitchView_checkedTextColor;
	public static final int SwitchView_leftText;
	public static final int SwitchView_leftTextSize;
	public static final int SwitchView_rightText;
	public static final int SwitchView_rightTextSize;
	public static final int SwitchView_thumbTint;
	public static final int SwitchView_trackTint;
	public static final int SwitchView_uncheckedTextColor;
	/**
	 * These two fields read PriceTextAccentButton entries in R, so they are slots in the
	 * PriceTextAccentButton array despite their different prefix.
	 */
	public static final int WalPriceAccentBtn_btn_alt_action_title;
	public static final int WalPriceAccentBtn_btn_content_ly;
	/**
	 * background_tint, count, end_icon and end_icon_tint, like start_icon, start_icon_tint, text
	 * and text_color below, read OrderActionButtonView entries and so are slots in that array.
	 */
	public static final int background_tint;
	public static final int count;
	public static final int end_icon;
	public static final int end_icon_tint;
	/**
	 * The four loadingFloatingActionButton positions read LoadingFloatingActionButton entries
	 * whose attribute names add a loading prefix, e.g.
	 * LoadingFloatingActionButton_loadingIconTint.
	 */
	public static final int loadingFloatingActionButtonButtonColor;
	public static final int loadingFloatingActionButtonIcon;
	public static final int loadingFloatingActionButtonIconTint;
	public static final int loadingFloatingActionButtonProgressColor;
	/**
	 * logoImageViewDrawable reads LogoImageView_logoDrawable, and the three optionsListView fields
	 * read OptionsListView entries with an options prefix, e.g. OptionsListView_optionsTitleSize.
	 */
	public static final int logoImageViewDrawable;
	public static final int optionsListViewTitle;
	public static final int optionsListViewTitleColor;
	public static final int optionsListViewTitleSize;
	public static final int start_icon;
	public static final int start_icon_tint;
	public static final int text;
	public static final int text_color;

	static {
		// Every value in this block is a literal fixed in source; a change to the generated R does
		// not reach it, unlike the values the second block copies.
		attrUpperA = 16;
		attrUpperB = 17;
		attrUpperB0 = 0;
		attrUpperC = 18;
		attrUpperC0 = 1;
		attrUpperD = 19;
		attrUpperD0 = 2;
		attrUpperE = 20;
		attrUpperE0 = 3;
		attrUpperF = 21;
		attrUpperF0 = 4;
		attrUpperG = 22;
		attrUpperH = 23;
		attrUpperH0 = 0;
		attrUpperI = 24;
		attrUpperJ = 25;
		attrUpperJ0 = 0;
		attrUpperK0 = 1;
		attrUpperL = 0;
		attrUpperL0 = 2;
		attrUpperM = 1;
		attrUpperM0 = 3;
		attrUpperN = 2;
		
		attrUpperO0 = 0;
		attrUpperP = 0;
		attrUpperP0 = 1;
		attrUpperQ = 1;
		attrUpperQ0 = 2;
		attrUpperR = 2;
		attrUpperR0 = 3;
		attrUpperS = 3;
		attrUpperS0 = 4;
		attrUpperT = 4;
		attrUpperT0 = 5;
		attrUpperU = 5;
		attrUpperU0 = 6;
		attrUpperV = 6;
		attrUpperV0 = 7;
		attrUpperW = 7;
		attrUpperW0 = 8;
		attrUpperX0 = 9;
		attrUpperY = 0;
		
		attrUpperZ0 = 0;
		
		attrLowerA0 = 0;
		attrLowerA1 = 1;
		
		attrLowerB = 0;
		attrLowerB0 = 1;
		attrLowerB1 = 2;
		attrLowerC1 = 3;
		
		attrLowerD = 0;
		attrLowerD0 = 0;
		attrLowerD1 = 4;
		attrLowerE = 1;
		attrLowerE0 = 1;
		attrLowerE1 = 5;
		attrLowerF = 2;
		attrLowerF0 = 2;
		attrLowerF1 = 6;
		attrLowerG = 3;
		attrLowerG0 = 3;
		attrLowerG1 = 7;
		attrLowerH0 = 4;
		attrLowerH1 = 8;
		attrLowerI = 0;
		attrLowerI0 = 5;
		attrLowerI1 = 9;
		attrLowerJ0 = 6;
		attrLowerJ1 = 10;
		
		attrLowerK = 0;
		attrLowerK1 = 11;
		attrLowerL = 1;
		attrLowerL0 = 0;
		attrLowerL1 = 12;
		attrLowerM = 2;
		attrLowerM0 = 1;
		attrLowerM1 = 13;
		attrLowerN = 3;
		attrLowerN0 = 2;
		attrLowerO = 4;
		attrLowerO0 = 3;
		attrLowerO1 = 0;
		attrLowerP = 5;
		attrLowerP0 = 4;
		attrLowerP1 = 1;
		attrLowerQ = 6;
		attrLowerQ0 = 5;
		attrLowerQ1 = 2;
		attrLowerR = 7;
		attrLowerR0 = 6;
		attrLowerR1 = 3;
		attrLowerS = 8;
		attrLowerS0 = 7;
		attrLowerS1 = 4;
		
		attrLowerT = 9;
		attrLowerT0 = 8;
		attrLowerU = 10;
		attrLowerU0 = 9;
		attrLowerV = 11;
		attrLowerV0 = 10;
		attrLowerW = 12;
		attrLowerW0 = 11;
		attrLowerX = 13;
		attrLowerX0 = 12;
		attrLowerY = 14;
		attrLowerY0 = 13;
		attrLowerZ = 15;
		attrLowerZ0 = 14;
		
		styleableLowerA = new int[]{0x7f0404f3};
		
		// Each array in this block with more than one entry lists its values in ascending order;
		// inserting a value shifts every later entry up one slot, so any position field aimed past
		// the insertion point would then select a different entry.
		styleableLowerC = new int[]{
			0x7f04024b, 0x7f040251, 0x7f040256, 0x7f040258
		};
		styleableLowerH = new int[]{
			0x7f04037f
		};
		// Twenty-six values, six per line plus two, giving slots 0 to 25; the top slot, 25, is the
		// value of attrUpperJ.
		styleableLowerJ = new int[]{
			0x7f04013a, 0x7f04013d, 0x7f04013e, 0x7f04013f, 0x7f040140, 0x7f040366,
			0x7f040368, 0x7f040369, 0x7f04036a, 0x7f040406, 0x7f040407, 0x7f040408,
			0x7f040409, 0x7f04040a, 0x7f04040b, 0x7f04040c, 0x7f04040d, 0x7f04040e,
			0x7f04040f, 0x7f0404db, 0x7f0404dc, 0x7f0404dd, 0x7f0404de, 0x7f040536,
			0x7f040537, 0x7f040538
		};
		
		styleableUpperK = new int[]{
			0x7f04063e, 0x7f040640, 0x7f040642
		};
		
		// Eight values, slots 0 to 7, the span of attrUpperP through attrUpperW.
		styleableUpperO = new int[]{
			0x7f0404a6, 0x7f0404a7, 0x7f0404a8, 0x7f0404a9, 0x7f0404aa, 0x7f0404ab,
			0x7f0404ac, 0x7f0404ad
		};
		
		styleableUpperX = new int[]{
			0x7f04006d
		};
		
		styleableUpperZ = new int[]{
			0x7f0404ee, 0x7f0404ef
		};
		
		// Seven values, slots 0 to 6, the span of attrLowerD0 through attrLowerJ0.
		styleableLowerC0 = new int[]{
			0x7f0402cc, 0x7f0402d0, 0x7f0402d4, 0x7f0402d5, 0x7f0402d6, 0x7f040305,
			0x7f040306
		};
		
		// Fifteen values, slots 0 to 14; slot 14 is the value of attrLowerZ0, the largest
		// zero-suffixed lower field.
		styleableLowerK0 = new int[]{
			0x7f0400d5, 0x7f0400dc, 0x7f0400dd, 0x7f0400de, 0x7f0400df, 0x7f0400e1,
			0x7f0400eb, 0x7f0400f3, 0x7f0400f4, 0x7f0400f5, 0x7f0400f6, 0x7f0402c0,
			0x7f0402c1, 0x7f0402c4, 0x7f0402c6
		};
		
		styleableUpperA0 = new int[]{
			0x7f04052b, 0x7f04052c, 0x7f04052d, 0x7f04052e, 0x7f04052f
		};
		
		styleableUpperG0 = new int[]{
			0x7f040250
		};
		
		styleableUpperI0 = new int[]{
			0x7f040067, 0x7f04059a, 0x7f04059b, 0x7f04059c
		};
		
		// Ten values, slots 0 to 9, the span of attrUpperO0 through attrUpperX0.
		styleableUpperN0 = new int[]{
			0x7f040068, 0x7f0402d8, 0x7f04035f, 0x7f040360, 0x7f040361, 0x7f04050d,
			0x7f04050e, 0x7f04050f, 0x7f040618, 0x7f040653
		};
		
		// Fourteen values, slots 0 to 13; slot 13 is the value of attrLowerM1.
		styleableUpperY0 = new int[]{
			0x7f0402cb, 0x7f04037c, 0x7f04037d, 0x7f04037e, 0x7f040382, 0x7f040383,
			0x7f040384, 0x7f040458, 0x7f040459, 0x7f04045a, 0x7f04045b, 0x7f04045c,
			0x7f0404f4, 0x7f0404f5
		};
		
		// Five values, slots 0 to 4, the span of attrLowerO1 through attrLowerS1.
		styleableLowerN1 = new int[]{
			0x7f0400e6, 0x7f0400ec, 0x7f0400ed, 0x7f0400ee, 0x7f0400ef
		};
		
		styleableLowerT1 = new int[]{
			0x7f040590, 0x7f040595
		};
	}

	static {
		// This block runs after the first and takes every value from R.styleable, so the arrays
		// and positions here follow the generated R rather than being edited by hand; renaming a
		// field leaves the R entry it reads unchanged.
		OrderActionButtonView = R.styleable.OrderActionButtonView;
		PhoneEditText = R.styleable.PhoneEditText;
		PriceTextAccentButton = R.styleable.PriceTextAccentButton;
		PriravikProgressBar = R.styleable.PriravikProgressBar;
		RatingView = R.styleable.RatingView;
		RoutePointView = R.styleable.RoutePointView;
		SlidingFloatingActionButton = R.styleable.SlidingFloatingActionButton;
		StepIndicator = R.styleable.StepIndicator;
		SwitchView = R.styleable.SwitchView;
		// The field begins lower-case while the R array it copies begins upper-case; logoImageView
		// and optionsListView follow the same pattern.
		loadingFloatingActionButton = R.styleable.LoadingFloatingActionButton;
		logoImageView = R.styleable.LogoImageView;
		optionsListView = R.styleable.OptionsListView;
		PhoneEditText_prefix = R.styleable.PhoneEditText_prefix;
		PriravikProgressBar_backgroundColor = R.styleable.PriravikProgressBar_backgroundColor;
		PriravikProgressBar_icon = R.styleable.PriravikProgressBar_icon;
		PriravikProgressBar_iconPadding = R.styleable.PriravikProgressBar_iconPadding;
		PriravikProgressBar_iconTint = R.styleable.PriravikProgressBar_iconTint;
		PriravikProgressBar_mascot = R.styleable.PriravikProgressBar_mascot;
		PriravikProgressBar_maxSize = R.styleable.PriravikProgressBar_maxSize;
		PriravikProgressBar_message = R.styleable.PriravikProgressBar_message;
		PriravikProgressBar_messagePaddingSide = R.styleable.PriravikProgressBar_messagePaddingSide;
		PriravikProgressBar_messagePaddingTop = R.styleable.PriravikProgressBar_messagePaddingTop;
		PriravikProgressBar_messageTextColor = R.styleable.PriravikProgressBar_messageTextColor;
		PriravikProgressBar_messageTextSize = R.styleable.PriravikProgressBar_messageTextSize;
		PriravikProgressBar_recolorNavBar = R.styleable.PriravikProgressBar_recolorNavBar;
		PriravikProgressBar_recolorStatusBar = R.styleable.PriravikProgressBar_recolorStatusBar;
		PriravikProgressBar_spinnerColor = R.styleable.PriravikProgressBar_spinnerColor;
		RatingView_rtV_defaultRating = R.styleable.RatingView_rtV_defaultRating;
		RatingView_rtV_emptyColor = R.styleable.RatingView_rtV_emptyColor;
		RatingView_rtV_filledColor = R.styleable.RatingView_rtV_filledColor;
		RatingView_rtV_starDrawable = R.styleable.RatingView_rtV_starDrawable;
		RatingView_rtV_starSize = R.styleable.RatingView_rtV_starSize;
		RatingView_rtV_starSpacing = R.styleable.RatingView_rtV_starSpacing;
		RatingView_rtV_starsCount = R.styleable.RatingView_rtV_starsCount;
		RoutePointView_addressIcon = R.styleable.RoutePointView_addressIcon;
		RoutePointView_addressLoaderIcon = R.styleable.RoutePointView_addressLoaderIcon;
		RoutePointView_androidBackground = R.styleable.RoutePointView_androidBackground;
		RoutePointView_buttonEndFirstIcon = R.styleable.RoutePointView_buttonEndFirstIcon;
		RoutePointView_buttonEndSecondIcon = R.styleable.RoutePointView_buttonEndSecondIcon;
		RoutePointView_buttonHint = R.styleable.RoutePointView_buttonHint;
		RoutePointView_buttonSubtitle = R.styleable.RoutePointView_buttonSubtitle;
		RoutePointView_buttonTitle = R.styleable.RoutePointView_buttonTitle;
		RoutePointView_buttonTitleColor = R.styleable.RoutePointView_buttonTitleColor;
		RoutePointView_buttonTitleMaxLines = R.styleable.RoutePointView_buttonTitleMaxLines;
		RoutePointView_firstIconTint = R.styleable.RoutePointView_firstIconTint;
		RoutePointView_iconTint = R.styleable.RoutePointView_iconTint;
		RoutePointView_isAutoSizeEnabled = R.styleable.RoutePointView_isAutoSizeEnabled;
		RoutePointView_loaderTint = R.styleable.RoutePointView_loaderTint;
		RoutePointView_secondIconTint = R.styleable.RoutePointView_secondIconTint;
		SlidingFloatingActionButton_icon = R.styleable.SlidingFloatingActionButton_icon;
		StepIndicator_stepColor = R.styleable.StepIndicator_stepColor;
		StepIndicator_stepHeight = R.styleable.StepIndicator_stepHeight;
		StepIndicator_stepSpacing = R.styleable.StepIndicator_stepSpacing;
		StepIndicator_stepWidth = R.styleable.StepIndicator_stepWidth;
		SwitchView_bold = R.styleable.SwitchView_bold;
		SwitchView_checked = R.styleable.SwitchView_checked;
		SwitchView_checkedTextColor = R.styleable.SwitchView_checkedTextColor;
		SwitchView_leftText = R.styleable.SwitchView_leftText;
		SwitchView_leftTextSize = R.styleable.SwitchView_leftTextSize;
		SwitchView_rightText = R.styleable.SwitchView_rightText;
		SwitchView_rightTextSize = R.styleable.SwitchView_rightTextSize;
		SwitchView_thumbTint = R.styleable.SwitchView_thumbTint;
		SwitchView_trackTint = R.styleable.SwitchView_trackTint;
		SwitchView_uncheckedTextColor = R.styleable.SwitchView_uncheckedTextColor;
		// The target names keep a WalPriceAccentBtn prefix, yet the values come from
		// PriceTextAccentButton entries; to trace a field, follow the right-hand side, not its
		// name.
		WalPriceAccentBtn_btn_alt_action_title = R.styleable.PriceTextAccentButton_btn_alt_action_title;
		WalPriceAccentBtn_btn_content_ly = R.styleable.PriceTextAccentButton_btn_content_ly;
		background_tint = R.styleable.OrderActionButtonView_background_tint;
		count = R.styleable.OrderActionButtonView_count;
		end_icon = R.styleable.OrderActionButtonView_end_icon;
		end_icon_tint = R.styleable.OrderActionButtonView_end_icon_tint;
		loadingFloatingActionButtonButtonColor = R.styleable.LoadingFloatingActionButton_loadingButtonColor;
		loadingFloatingActionButtonIcon = R.styleable.LoadingFloatingActionButton_loadingIcon;
		loadingFloatingActionButtonIconTint = R.styleable.LoadingFloatingActionButton_loadingIconTint;
		loadingFloatingActionButtonProgressColor = R.styleable.LoadingFloatingActionButton_loadingProgressColor;
		logoImageViewDrawable = R.styleable.LogoImageView_logoDrawable;
		optionsListViewTitle = R.styleable.OptionsListView_optionsTitle;
		optionsListViewTitleColor = R.styleable.OptionsListView_optionsTitleColor;
		optionsListViewTitleSize = R.styleable.OptionsListView_optionsTitleSize;
		start_icon = R.styleable.OrderActionButtonView_start_icon;
		start_icon_tint = R.styleable.OrderActionButtonView_start_icon_tint;
		text = R.styleable.OrderActionButtonView_text;
		// Last assignment of the class: once it runs, every field is set and class initialization
		// completes before any caller can read a value.
		text_color = R.styleable.OrderActionButtonView_text_color;
	}
}
