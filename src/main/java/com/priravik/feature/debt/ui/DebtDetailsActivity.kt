/*
 * Shows a debt's details as a list. A loader stays visible until the view model's details deliver
 * a list of DebtDetailsItem, which fills a new TripDetailsAdapter, and a close event shows a toast
 * and finishes the screen. The toolbar's up button acts like back.
 */
package com.priravik.feature.debt.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.graphics.drawable.DrawableCompat
import app.debt.DebtDetailsItem
import app.itinerary.TripDetailsAdapter
import app.lifecycle.ContextColors
import app.res.StringIds
import res.R.color as ColorRes
import res.R.drawable as DrawableRes
import databinding.ActivityDebtDetailsBinding

internal class DebtDetailsActivity : HiltDebtDetailsActivity() {

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes.
     */
    private val viewModel: DebtDetailsViewModel by viewModels()

    private lateinit var binding: ActivityDebtDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebtDetailsBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarLayout.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(StringIds.debtDetailsTitle)
            subtitle = getString(StringIds.debtDetailsSubtitle)
            // mutate gives this drawable its own state, so the tint does not reach other users of
            // the same resource; if the lookup yields null, setHomeAsUpIndicator falls back to the
            // theme's indicator.
            val drawable = ContextColors.getDrawable(this@DebtDetailsActivity, DrawableRes.homeIndicator)
                ?.mutate()
                ?.also { DrawableCompat.setTint(it, ContextColors.getColor(this@DebtDetailsActivity, ColorRes.homeIndicatorTint)) }
            setHomeAsUpIndicator(drawable)
        }
        binding.loader.visibility = View.VISIBLE

        viewModel.closeEvent.observe(this, ::finishWithToast)
        viewModel.details.observe(this, ::bindDebts)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // Returning true marks the up press as handled.
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun bindDebts(list: List<DebtDetailsItem>) = with(binding) {
        // A new adapter is set for every emission; the loader is hidden and all list.size rows are
        // reported as inserted, for example 3 rows at positions 0 to 2.
        recyclerView.adapter = TripDetailsAdapter(list).apply {
            loader.visibility = View.GONE
            notifyItemRangeInserted(0, list.size)
        }
    }

    private fun finishWithToast(unit: Unit) {
        Toast.makeText(this, StringIds.closeMessage, Toast.LENGTH_SHORT).show()
        finish()
    }
}
