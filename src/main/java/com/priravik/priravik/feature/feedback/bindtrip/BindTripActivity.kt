/*
 * Hosts BindTripFragment under a toolbar and turns its callbacks into an activity result for the
 * caller. A chosen ride comes back as RESULT_OK with its id under bound_ride_id_extra. Having no
 * rides also returns RESULT_OK but with no intent, so callers must check whether the extra is
 * present.
 */
package com.priravik.priravik.feature.feedback.bindtrip

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import ui.binding2.ToolbarContainerBinding
import app.ui.setActionBarNavigationIcon as setActionBarStyle
import app.res.StringIds

class BindTripActivity : BindTripActivityBase(), BindTripFragment.BindTripCallbacks {

    private lateinit var binding: ToolbarContainerBinding

    override fun onTripBound(rideId: Long) {
        val intent = Intent().apply {
            putExtra("bound_ride_id_extra", rideId)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onNoTripsToBind() {
        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarContainerBinding.inflate(layoutInflater)
        // If the content view is not set, onCreate stops here and the toolbar is never configured.
        if (!setContentViewSafely(binding.root)) return
        toolbar = binding.contentBinding.toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setActionBarStyle(this@BindTripActivity)
            setTitle(StringIds.bindTripTitle)
            setSubtitle(StringIds.bindTripSubtitle)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes without calling setResult, so the caller gets Android's default
        // cancelled result.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
