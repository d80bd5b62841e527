/*
 * A header counts as empty only when all text is blank and both type and additionalData are null.
 */
package com.priravik.priravik.struct

val CancelReasonsHeaderDataset.isEmpty: Boolean
    get() = (iconUrl.isNullOrBlank() && title.isBlank() && subtitle.isBlank() && button.isNullOrBlank() && type == null && additionalData == null)
