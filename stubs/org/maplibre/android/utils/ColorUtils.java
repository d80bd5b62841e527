// Stand-in for MapLibre's ColorUtils: turns a color int into the rgba() text that style properties take.
package org.maplibre.android.utils;

import android.graphics.Color;

import java.util.Locale;

public class ColorUtils {
    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %.3f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }
}
