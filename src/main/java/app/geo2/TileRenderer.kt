/*
 * Produces the bitmap for tile x, y, or null when there is none.
 */
package app.geo2

import android.graphics.Bitmap

interface TileRenderer {
    fun renderTile(x: Int, y: Int): Bitmap?
}
