/*
 * Colors a LogoImageVIew with logo_tint through SRC_IN blending, which keeps the image's alpha but
 * replaces its colors; runCatching drops any exception.
 */
package com.priravik.feature.widget

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

internal fun LogoImageVIew.applyTint(tint: Boolean) {
    runCatching {
        // Nothing is cleared when tint is false, so any earlier filter stays.
        if (tint) setColorFilter(
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, R.color.logo_tint),
                BlendModeCompat.SRC_IN
            )
        );
    }
}
