package com.priravik.priravik.feature.joint_trip

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * A counter badge in the top end corner of a frame (the unread chat messages on the chat button).
 * The badge is one tagged TextView, added on first use and hidden, not removed, afterwards.
 */
internal object BadgeExtensions {
    private const val BADGE_TAG = "badge"

    fun showBadge(container: FrameLayout, background: Int, text: String) {
        val badge = container.findViewWithTag<TextView>(BADGE_TAG) ?: TextView(container.context).also {
            it.tag = BADGE_TAG
            it.gravity = Gravity.CENTER
            it.setTextColor(ContextCompat.getColor(container.context, res.R.color.badgeTextColor))
            container.addView(
                it,
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP or Gravity.END
                )
            )
        }
        badge.setBackgroundResource(background)
        badge.text = text
        badge.visibility = View.VISIBLE
    }

    fun hideBadge(container: FrameLayout) {
        container.findViewWithTag<View>(BADGE_TAG)?.visibility = View.GONE
    }
}
