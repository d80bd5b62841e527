/*
 * Describes the default display by reading its DisplayMetrics once and deriving a phone or tablet
 * type, a pixel size and the density in dpi. Without a WindowManager every field stays at its
 * default: null type and size, resolution 0.
 */
package com.priravik.tools.device

import android.content.Context
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager

data class ScreenInfo(
    val type: Type? = null,
    val size: Size? = null,
    val resolution: Int = 0
) {

    companion object {
        private fun Display.getDisplayMetrics(): DisplayMetrics {
            val displayMetrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            getMetrics(displayMetrics)
            return displayMetrics
        }

        @Suppress("DEPRECATION")
        fun create(context: Context): ScreenInfo {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager ?: return ScreenInfo()
            val display: Display = wm.defaultDisplay
            val displayMetrics = display.getDisplayMetrics()
            return ScreenInfo(
                Type.create(displayMetrics),
                Size(displayMetrics.widthPixels, displayMetrics.heightPixels),
                displayMetrics.densityDpi
            )
        }
    }

    enum class Type(private val typeName: String) {
        PHONE("Phone"),
        TABLET("Tablet");

        override fun toString() = typeName

        companion object {
            /**
             * Physical width and height in inches are pixels divided by dpi on each axis; e.g.
             * 1080 px at 400 xdpi is 2.7 in and 2340 px at 400 ydpi is 5.85 in, a diagonal near
             * 6.44 in, so PHONE.
             */
            fun create(displayMetrics: DisplayMetrics): Type {
                // Compute screen size
                val screenWidth: Double = (displayMetrics.widthPixels / displayMetrics.xdpi).toDouble()
                val screenHeight: Double = (displayMetrics.heightPixels / displayMetrics.ydpi).toDouble()
                val diagonalLength: Double = Math.hypot(screenWidth, screenHeight)

                // The device is a tablet if the diagonal screen dimension is 6.5 inches or larger
                return if (diagonalLength >= 6.5) TABLET else PHONE
            }
        }
    }

    data class Size(val width: Int = 0, val height: Int = 0) {
        /**
         * Prints as width by height, e.g. Size(1080, 2340) becomes "1080x2340".
         */
        override fun toString() = "${width}x${height}"
    }
}
