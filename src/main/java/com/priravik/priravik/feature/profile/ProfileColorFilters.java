/*
 * Builds a BlendModeColorFilter from a color int and a blend mode. That Android class needs API
 * level 29 or higher, so callers on older devices must avoid it.
 */
package com.priravik.priravik.feature.profile;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;

public final class ProfileColorFilters {

  public static BlendModeColorFilter createColorFilter(int color, BlendMode mode) {
    return new BlendModeColorFilter(color, mode);
  }
}
