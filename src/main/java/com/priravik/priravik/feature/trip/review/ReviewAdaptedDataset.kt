/*
 * Nullable initial data for the review list: options, preselected keys, comment text and whether a
 * comment row is shown.
 */
package com.priravik.priravik.feature.trip.review

import app.result.KeyValue

data class ReviewAdaptedDataset(
    val defItems: List<KeyValue>? = null,
    val defSelectedKeys: HashSet<String>? = null,
    val defComment: String? = null,
    val isCommentEnabled: Boolean? = null,
)
