package com.priravik.feature.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import databinding.SearchJointTripsButtonBinding
import res.R.drawable as DrawableRes
import app.ui.setVisibleIf
import app.ui.showLabel

/**
 * Wraps a button whose end slot shows exactly one of: an icon, a loading indicator or a count
 * badge.
 */
class SearchJointTripsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    var tripsCount = 0
        private set

    private var isLoadingRequested = false

    private val binding: SearchJointTripsButtonBinding =
        SearchJointTripsButtonBinding.inflate(LayoutInflater.from(context), this, true)

    fun isLoading(): Boolean = binding.pbEndLoader.isVisible

    /**
     * Forwards to the inner button, so programmatic clicks reach the listener set through
     * setButtonClickListener.
     */
    override fun callOnClick(): Boolean {
        return binding.button.callOnClick()
    }

    fun updateTripsBadge(count: Int, isLoading: Boolean) {
        tripsCount = count
        isLoadingRequested = isLoading

        // количество поездок для присоединения. Если поездок не больше одной -
        // показываем иконку, а во время загрузки - индикатор. Если более одной -
        // вместо иконки показываем количество
        binding.apply {
            // A count of 0 or 1 shows no badge. From 2 up, the badge shows the number and takes
            // the place of both the icon and the loader, even while loading.
            val showBadge = count > 1

            if (showBadge) {
                flEndBadgeContainer.showLabel(
                    DrawableRes.bg_badge,
                    count.toString()
                ) {
                    centeredLayoutParams(this) ?: this
                }
            }

            // Exactly one of the three views stays visible. With the badge shown, isLoading()
            // returns false even if loading was requested.
            icon.setVisibleIf(!showBadge && !isLoading)
            flEndBadgeContainer.setVisibleIf(showBadge)
            pbEndLoader.setVisibleIf(!showBadge && isLoading)
        }
    }

    /**
     * The order screens' name for [updateTripsBadge]: showAnimation is the pending trip-count
     * request (the calculation's useRequest), shown as the loader.
     */
    fun setState(count: Int, showAnimation: Boolean) {
        updateTripsBadge(count, showAnimation)
    }

    /**
     * The useRequest flag handed back to the joint trip search: true while the count is still
     * being requested.
     */
    fun isChecked(): Boolean = isLoadingRequested

    fun hasActiveTrips(): Boolean = isChecked()

    fun setButtonClickListener(listener: OnClickListener?) {
        // A null listener still installs a no-op click listener, so the button stays clickable.
        binding.button.setOnClickListener {
            listener?.onClick(it)
        }
    }
}

/**
 * Keeps only width and height, centred with zero margins. A null input gives null.
 */
private fun centeredLayoutParams(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
    return layoutParams?.let {
        FrameLayout.LayoutParams(it.width, it.height)
            .also { params ->
                params.gravity = Gravity.CENTER
                params.topMargin = 0
                params.leftMargin = 0
                params.rightMargin = 0
                params.bottomMargin = 0
            }
    }
}
