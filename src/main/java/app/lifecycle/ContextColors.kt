package app.lifecycle

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Reads colours and drawables of the context's theme by resource id.
 */
object ContextColors {
    @ColorInt
    fun getColor(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

    fun getColorStateList(context: Context, @ColorRes id: Int): ColorStateList? =
        ContextCompat.getColorStateList(context, id)

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

    @ColorInt
    fun colorOf(context: Context, @ColorRes id: Int): Int = getColor(context, id)

    fun drawableOf(context: Context, @DrawableRes id: Int): Drawable? = getDrawable(context, id)

    @ColorInt
    fun resolve(context: Context, @ColorRes id: Int): Int = getColor(context, id)
}
