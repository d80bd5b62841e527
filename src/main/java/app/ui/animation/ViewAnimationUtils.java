package app.ui.animation;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Utility view animations.
 */
public class ViewAnimationUtils {
	/**
	 * This converts dp unit to equivalent pixels, depending on device density.
	 *
	 * @param context Context to get resources and device specific display metrics
	 * @param dp      A value in dp (density independent pixels) unit which we need to convert into pixels
	 * @return Equivalant pixels for a given dp
	 */
	public static int dpToPx(Context context, float dp) {
		// The result is rounded to the nearest pixel: 4.5 dp at density 1.5 gives 6.75, returned
		// as 7.
		return Math.round(TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()
		));
	}
	
	/**
	 * Shows the view and plays the show animation, started after the given offset.
	 *
	 * @param view {@link View}
	 */
	public static void showWithOffset(final View view, long offset) {
		ViewCompat.animate(view).cancel();
		// The view must be visible before the animation starts, or nothing is drawn.
		view.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(
			view.getContext(), AnimAttrIds.attrThird
		);
		// The offset delays the start in milliseconds; 0 starts at once.
		animation.setStartOffset(offset);
		view.startAnimation(animation);
	}
	
	/**
	 * Shows the current view with fade in animation.
	 *
	 * @param view {@link View}
	 */
	public static void showFade(final View view) {
		ViewCompat.animate(view).cancel();
		// Alpha is zeroed before the view turns visible, so it does not show fully opaque for a
		// frame.
		view.setAlpha(0);
		view.setVisibility(View.VISIBLE);
		
		ViewCompat.animate(view)
				  .alpha(1.0f)
				  .withLayer()
				  .setDuration(view.getContext().getResources().getInteger(IntIds.intSecond))
				  .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
				  .start();
	}
	
	/**
	 * Hides the current view with fade out animation.
	 *
	 * @param view {@link View}
	 */
	public static void hideFade(final View view) {
		ViewCompat.animate(view).cancel();
		// The view is forced opaque and visible, so the fade always starts from full alpha even if
		// it was hidden.
		view.setAlpha(1);
		view.setVisibility(View.VISIBLE);
		
		ViewCompat.animate(view)
				  .alpha(0.0f)
				  .withLayer()
				  .setDuration(view.getContext().getResources().getInteger(IntIds.intFirst))
				  .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
				  .withEndAction(new Runnable() {
					  @Override
					  public void run() {
						  // This runs when the fade ends. GONE also frees the layout space the
						  // view took.
						  view.setVisibility(View.GONE);
					  }
				  })
				  .start();
	}
	
	public static void animateAlphaZero(View view, boolean withDelay) {
		// With withDelay false the value passed is 0, not the intThird integer.
		ViewCompat.animate(view).alpha(0.0f).withLayer().setDuration(withDelay ?
			     view.getContext().getResources().getInteger(IntIds.intThird) : 0L)
				  .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).start();
	}
	
	public static void animateAlphaTo(View view, float alpha, boolean withDelay) {
		ViewCompat.animate(view).alpha(alpha).withLayer().setDuration(withDelay ?
			view.getContext().getResources().getInteger(IntIds.intThird) : 0L)
			.setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator()).start();
	}
	
	
	public static void hideWithOffset(final View view, long offset) {
		ViewCompat.animate(view).cancel();
		// The view stays visible while the animation plays and turns GONE only at its end.
		view.setVisibility(View.VISIBLE);
		
		Animation animation = AnimationUtils.loadAnimation(
			view.getContext(), AnimAttrIds.attrFourth
		);
		
		animation.setStartOffset(offset);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden only here, after the last frame, so it does not vanish
				// mid-animation.
				view.setVisibility(View.GONE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
		});
		
		view.startAnimation(animation);
	}
	
	/**
	 * Fades the view out, then removes it from its parent or hides it.
	 */
	public static void removeWithFade(final View view, final boolean remove) {
		ViewCompat.animate(view).cancel();
		
		ViewCompat.animate(view).alpha(0.0f).withLayer()
				  .setDuration(view.getContext().getResources().getInteger(IntIds.intFirst))
				  .setInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator())
				  .withEndAction(new Runnable() {
					  @Override
					  public void run() {
						  if (remove) {
							  // The parent must be a ViewGroup or null. Null means the view is
							  // already detached, so nothing is removed.
							  ViewGroup parent = (ViewGroup) view.getParent();
							  
							  if (parent != null) {
								  parent.removeView(view);
							  }
						  } else view.setVisibility(View.GONE);
					  }
				  }).start();
	}
	
	/**
	 * Returns the color resource by defining theme attribute.
	 */
	public static int getAccentColor(Context context) {
		TypedValue typedValue = new TypedValue();
		// Only data is read. If the theme lacks the attribute, typedValue stays unset and 0 is
		// returned.
		context.getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
		return typedValue.data;
	}
	
	/**
	 * Converts {@link Drawable} to {@link Bitmap}.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null)
			return null;
		else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// A BitmapDrawable with no bitmap falls through and is drawn like any other drawable.
			if (bitmapDrawable.getBitmap() != null)
				return bitmapDrawable.getBitmap();
		}
		
		Bitmap bitmap;
		// An intrinsic size of -1 means none. Non-positive sizes fall back to 1x1, since
		// createBitmap rejects zero or negative sizes.
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				                            drawable.getIntrinsicHeight(),
				                            Bitmap.Config.ARGB_8888);
		}
		else
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(bitmap);
		// This overwrites the drawable's own bounds, which other users of the same drawable will
		// then see.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Returns the color resource by defining theme attribute.
	 */
	public static int getThemeAttrColor(Context context) {
		int colorAttr = ColorAttrIds.colorAttr;
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(colorAttr, typedValue, true);
		return typedValue.data;
	}
	
	/**
	 * Returns the color resource by defining theme attribute.
	 */
	public static int getPrimaryColor(Context context) {
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
		return typedValue.data;
	}
	
	/**
	 * Rotates the input {@link Drawable}.
	 *
	 * @param drawable {@link Drawable}
	 * @param degree   the degree of rotation
	 * @return the rotated {@link Drawable}
	 */
	public static Drawable rotateDrawable(final Drawable drawable, final float degree) {
		// Only exactly 0 returns the input unwrapped; 360 still wraps it.
		if (degree == 0)
			return drawable;
		
		final Drawable[] drawables = {drawable};
		return new LayerDrawable(drawables) {
			@Override
			public void draw(Canvas canvas) {
				// save and restore keep the rotation from affecting later drawing on this canvas.
				canvas.save();
				// The pivot is the intrinsic center, for example (24, 24) for a 48x48 drawable.
				// This assumes bounds start at the origin.
				canvas.rotate(degree, drawable.getIntrinsicWidth() / 2.0f,
					drawable.getIntrinsicHeight() / 2.0f);
				super.draw(canvas);
				canvas.restore();
			}
		};
	}
	
	/**
	 * Flashes the pressed state for the <code>view</code> by time of
	 * {@link ViewConfiguration#getTapTimeout()} and performs {@link View#performClick()}.
	 * <p>
	 * After tap the user can observe the pressed animation.
	 *
	 * @param view the {@link View} which represents the requested UI
	 */
	public static void flashPressed(final View view) {
		// The pressed state is shown for the tap timeout, then cleared before the click runs on
		// the view's thread.
		view.setPressed(true);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setPressed(false);
				view.performClick();
			}
		}, ViewConfiguration.getTapTimeout());
	}
}
