package com.priravik.priravik.feature.trip.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.setActionBarStyle
import com.priravik.feature.widget.TextAccentButton
import dagger.hilt.android.AndroidEntryPoint
import localization.R
import snack.SnackDatasetBuilder
import stringmanager.ResolvedString
import stringmanager.StringSource
import ui.binding2.CoordinatorListBinding

@AndroidEntryPoint
class ReviewTripActivity : BaseActivity() {

    override fun getContentView(): View {
        // This reads the lateinit binding, so calling it before onCreate inflates the layout
        // throws.
        return binding.actionButton
    }

    private lateinit var binding: CoordinatorListBinding

    private val viewModel: ReviewTripViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CoordinatorListBinding.inflate(layoutInflater)
        // If the layout cannot be set, setup stops here and no toolbar, observers or state restore
        // are set up.
        if (!setContentViewSafely(binding.root)) {
            return
        }

        setToolbar(binding.headerInclude.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.s(true)
            actionBar.t(true)
            actionBar.setActionBarStyle(this)
            actionBar.v(R.string.trip_review)
            actionBar.A(R.string.back)
        }

        setProgressBar(binding.itemHeader.progressBar)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The string manager yields either plain or styled text; anything else becomes empty
        binding.actionButton.setSectionLabel(
            0,
            when (val label = stringManager.resolve(StringSource.Resource(R.string.send))) {
                is ResolvedString.Plain -> label.text
                is ResolvedString.Styled -> label.text.toString()
                else -> ""
            }
        )
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                // The loading state stays until reviewSent or errorMessage hides the progress bar.
                showLoading(
                    when (val loading = stringManager.resolve(StringSource.Resource(R.string.sending))) {
                        is ResolvedString.Plain -> loading.text
                        is ResolvedString.Styled -> loading.text.toString()
                        else -> ""
                    }
                )
                viewModel.sendReview()
            }
        })

        viewModel.reviewSent.observe(this, ::onCloseRequested)
        viewModel.errorMessage.observe(this, ::onMessageShown)
        viewModel.uiState.observe(this, ::bindItems)

        // A saved bundle wins over the launch extras, so the extras from start() seed the state
        // only on a fresh launch.
        viewModel.restoreState(savedInstanceState ?: intent.extras)
    }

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
            ?: when (val fallback = stringManager.resolve(StringSource.Resource(R.string.error_default))) {
                is ResolvedString.Plain -> fallback.text
                is ResolvedString.Styled -> fallback.text.toString()
                else -> ""
            }
        builder.setMessage(text)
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
        // A new adapter is built on every uiState emission, so its selection and comment restart
        // from that dataset.
        binding.recyclerView.adapter = ReviewAdapter(listener, items)
    }

    private fun showErrorSnack(builder: SnackDatasetBuilder) {
        builder.setMessage(
            when (val error = stringManager.resolve(StringSource.Resource(R.string.error_default))) {
                is ResolvedString.Plain -> error.text
                is ResolvedString.Styled -> error.text.toString()
                else -> ""
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model writes its state into the bundle that restoreState reads after
        // recreation.
        viewModel.saveState(outState)
    }

    override fun onError(e: Exception?) {
        super.onError(e)
        // The progress bar is hidden so a failed send does not stay in the loading state.
        hideProgressBar()
        showSnack { showErrorSnack(this) }
    }

    companion object Launcher {

        /**
         * These extras become the initial state through restoreState when there is no saved
         * bundle. A null tripId is still put under its key.
         */
        fun start(context: Context, tripId: Long?, like: Boolean) {
            val intent = Intent(context, ReviewTripActivity::class.java)
            intent.putExtra("extraTripId", tripId)
            intent.putExtra("extraLike", like)
            context.startActivity(intent)
        }
    }
}
