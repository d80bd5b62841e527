/*
 * Callbacks that a search-results screen reports for analytics: results opened, item shown, item
 * clicked, and the create button pressed.
 */
package com.priravik.priravik.feature.joint_trip

import android.os.Bundle
import com.priravik.priravik.struct.SearchResultJointTrip

interface SearchTracker {
    fun onResultsOpened(extras: Bundle?, size: Int)
    fun onItemClicked(position: Int, size: Int, id: Long)
    fun onItemShown(position: Int, results: List<SearchResultJointTrip>?)
    fun onCreateButtonClicked()
}
