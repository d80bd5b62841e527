/*
 * Context extensions that convert dp and sp to pixels, read colors, raw data and drawables from
 * the theme or a TypedArray, look up platform system bar heights by resource name and test night
 * mode. dpToPixelsInt builds on dpToPixels, and awaitStatusBarHeight falls back to
 * getStatusBarHeight when no view is given.
 */
package app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Negative input is returned unscaled; otherwise dp is scaled by display density, so 8dp at
 * density 2.0 gives 16f.
 */
fun Context.dpToPixels(dp: Float): Float {
    if (dp < 0) {
        return dp
    }

    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}

fun Context.dpToPixelsInt(value: Int): Int {
    if (value < 0) {
        return value
    }

    return dpToPixels(value.toFloat()).roundToInt()
}

fun Context.getThemeIntOrDefault(attribute: Int, defaultValue: Int = -1): Int {
    return try {
        val typedValue = TypedValue()
        // With a null theme the type stays TYPE_NULL, so the default is returned.
        theme?.resolveAttribute(attribute, typedValue, true)

        // Only color values are accepted
        when (typedValue.type) {
            in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT -> typedValue.data
            else -> defaultValue
        }
    } catch (e: Throwable) {
        defaultValue
    }
}

fun Context.resolveThemeAttribute(
    attribute: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true,
): Int {
    // With resolveRefs false, a reference attribute yields its resource id, not the referenced
    // value.
    theme.resolveAttribute(attribute, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.getDrawableFromArray(
    array: TypedArray?,
    index: Int,
): Drawable? {
    // A null array or an entry without a resource gives id 0, and so a null drawable.
    val resId = array?.getResourceId(index, 0) ?: 0

    return if (resId == 0) null else AppCompatResources.getDrawable(this, resId)
}

fun Context.getNavigationBarHeight(): Int {
    val resources = resources
    @SuppressLint("DiscouragedApi") val resourceId = resources.getIdentifier(
        "navigation_bar_height",
        "dimen",
        "android",
    )

    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun Context.getStatusBarHeight(): Int {
    val resources = resources
    @SuppressLint("DiscouragedApi") val resourceId = resources.getIdentifier(
        "status_bar_height",
        "dimen",
        "android",
    )

    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun Context.awaitStatusBarHeight(
    view: View?,
    result: (Int) -> Unit,
) {
    val rootView = view
    // Holds the first non-zero top inset; once it is set, result is not called again even if the
    // status bar height changes.
    val token = Ref.IntRef()

    if (rootView != null) {
        rootView.applyWindowInsetsListener { _, insets, _ ->
            val systemWindowInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            // Reported until a non-zero top inset has been delivered
            if (token.element == 0) {
                token.element = systemWindowInsets.top

                // Exceptions thrown by result are swallowed, here and in the fallback below.
                runCatching { result(token.element) }
            }

            insets
        }
    } else {
        runCatching { result(getStatusBarHeight()) }
    }
}

val Context.isNightMode: Boolean
    get() {
        // An undefined or disabled night mode both make this false.
        val currentNightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return currentNightMode == Configuration.UI_MODE_NIGHT_YES
    }

fun Context.spToPixelsInt(sp: Int): Int {
    if (sp < 0) {
        return sp
    }

    // Unlike dp, sp also follows the user's font scale.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), this.resources.displayMetrics).roundToInt()
}
