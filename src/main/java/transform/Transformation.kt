/*
 * Contract for bitmap transformations: a cache key and a suspending transform.
 */
package transform

import android.graphics.Bitmap
import coil.size.Size

interface Transformation {

    fun getKey(): String
    suspend fun transform(bitmap: Bitmap, size: Size): Bitmap
}
