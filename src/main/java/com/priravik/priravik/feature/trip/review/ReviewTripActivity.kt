/*
 * Hosts the trip review screen: a list of review options with an optional comment, plus a send
 * button. State lives in ReviewTripViewModel, which is restored from saved state or the launch
 * extras and written back on save. Each uiState emission rebuilds the adapter, whose listener
 * feeds selections and comment edits back to the view model. Pressing send shows a progress bar
 * and asks the view model to send. A reviewSent event hides the progress bar and closes the
 * screen, while an error message or onError hides it and shows a snack.
 */
package com.priravik.priravik.feature.trip.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.setActionBarNavigationIcon as setActionBarStyle
import com.priravik.feature.widget.TextAccentButton
import localization.R
import snack.SnackDatasetBuilder
import core.stringmanager.StringResult as ResolvedString
import core.stringmanager.StringRequest as StringSource
import ui.binding2.CoordinatorListBinding

class ReviewTripActivity : Hilt_ReviewTripActivity() {

    override fun getContentView(): View {
        return binding.actionButton
    }

    private lateinit var binding: CoordinatorListBinding

    private val viewModel: ReviewTripViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorListBinding.inflate(layoutInflater)
        // If the content view cannot be set, setup stops here and no observers are attached.
        if (!setContentViewSafely(binding.root)) {
            return
        }

        toolbar = binding.headerInclude.toolbar
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setActionBarStyle(this)
            actionBar.setHomeActionContentDescription(R.string.back)
            actionBar.setTitle(R.string.trip_review)
        }

        progressBar = binding.itemHeader.progressBar
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The string manager yields either plain or styled text; anything else becomes empty
        binding.actionButton.setSectionLabel(
            0,
            when (val label = stringManager.resolve(StringSource.ResourceId(R.string.send))) {
                is ResolvedString.Resource -> label.value
                is ResolvedString.Remote -> label.value.toString()
                else -> ""
            }
        )
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                // Progress stays visible until reviewSent, errorMessage or onError hides it.
                showProgressBar(
                    when (val loading = stringManager.resolve(StringSource.ResourceId(R.string.sending))) {
                        is ResolvedString.Resource -> loading.value
                        is ResolvedString.Remote -> loading.value.toString()
                        else -> ""
                    }
                )
                viewModel.sendReview()
            }
        })

        viewModel.reviewSent.observe(this, ::onCloseRequested)
        viewModel.errorMessage.observe(this, ::onMessageShown)
        viewModel.uiState.observe(this, ::bindItems)

        // Saved state takes precedence over launch extras. On first launch savedInstanceState is
        // null, so the extras written by start are used.
        viewModel.restoreState(savedInstanceState ?: intent.extras)
    }

    /**
     * The Unit payload only signals that sending finished.
     */
    private fun onCloseRequested(unit: Unit) {
        hideProgressBar()
        finish()
    }

    private fun onMessageShown(message: String?) {
        hideProgressBar()
        showSnack { showMessageSnack(message, this) }
    }

    private fun showMessageSnack(message: String?, builder: SnackDatasetBuilder) {
        // A null or empty message falls back to the default error text.
        val text = message?.takeIf { it.isNotEmpty() }
            ?: when (val fallback = stringManager.resolve(StringSource.ResourceId(R.string.error_default))) {
                is ResolvedString.Resource -> fallback.value
                is ResolvedString.Remote -> fallback.value.toString()
                else -> ""
            }
        builder.message(text)
    }

    private fun bindItems(items: ReviewAdaptedDataset) {
        val listener = object : ReviewAdapter.Listener {
            override fun onKeysChanged(keys: HashSet<String>) {
                viewModel.setSelectedKeys(keys)
            }

            override fun onCommentChanged(comment: String) {
                viewModel.setComment(comment)
            }
        }
        // A new adapter is created for each emission, so it starts from the emitted defaults and
        // the previous adapter's state is dropped.
        binding.recyclerView.adapter = ReviewAdapter(listener, items)
    }

    private fun showErrorSnack(builder: SnackDatasetBuilder) {
        builder.message(
            when (val error = stringManager.resolve(StringSource.ResourceId(R.string.error_default))) {
                is ResolvedString.Resource -> error.value
                is ResolvedString.Remote -> error.value.toString()
                else -> ""
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow closes the screen without sending.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes into the same bundle that restoreState receives after recreation.
        viewModel.saveState(outState)
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        hideProgressBar()
        // Unlike onMessageShown, this always shows the default error text.
        showSnack { showErrorSnack(this) }
    }

    companion object Launcher {

        /**
         * The two extras become part of the bundle passed to restoreState on first launch.
         */
        fun start(context: Context, tripId: Long?, like: Boolean) {
            val intent = Intent(context, ReviewTripActivity::class.java)
            intent.putExtra("extraTripId", tripId)
            intent.putExtra("extraLike", like)
            context.startActivity(intent)
        }
    }
}
