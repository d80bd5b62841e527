package transform

import android.graphics.Bitmap
import size.ImageSize

interface Transformation {

    /**
     * CircleTransformation returns its class name here, so all its instances share one key.
     */
    fun getKey(): String
    suspend fun transform(bitmap: Bitmap, size: ImageSize): Bitmap
}
