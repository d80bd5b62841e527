package com.priravik.feature.widget

import android.content.res.TypedArray

/**
 * Reads a view's styled attributes with the array as receiver, then recycles the array, also
 * when the block throws.
 */
internal inline fun TypedArray.parse(block: TypedArray.() -> Unit) {
    try {
        block()
    } finally {
        recycle()
    }
}
