/*
 * Shows one premium info string in a TextView, taking it from the saved state first and from the
 * newInstance arguments second. It writes the string back in onSaveInstanceState so that it
 * survives recreation. The text goes through DisplayUtils.formatWithRubIconRes and is set as a
 * spannable.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priravik.priravik.utils.DisplayUtils
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class PremiumInfoFragment : BaseFragment() {

    private var premiumInfo: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Called for the base logging; its returned view is discarded in favour of the inflated
        // layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val premiumInfoView = inflater.inflate(LayoutIds.fragment_premium_info, container, false)
        premiumInfo = (savedInstanceState?.getString(KEY_PREMIUM_INFO) ?: arguments?.getString(KEY_PREMIUM_INFO))
        val tvPremiumText = premiumInfoView.findViewById<TextView>(ViewIds.tv_premium_text)
        // A null or empty value leaves the TextView with whatever text the layout gives it.
        premiumInfo?.takeIf { it.isNotEmpty() }?.let {
            tvPremiumText.setText(
                DisplayUtils.formatWithRubIconRes(
                    premiumInfoView.context,
                    it,
                    20
                ),
                TextView.BufferType.SPANNABLE
            )
        }
        return premiumInfoView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // May store null, in which case a restore falls back to the arguments.
        outState.putString(KEY_PREMIUM_INFO, premiumInfo)
    }

    companion object {
        private const val KEY_PREMIUM_INFO = "premial_info"

        fun newInstance(premiumInfo: String?): PremiumInfoFragment {
            val args = Bundle()
            args.putString(KEY_PREMIUM_INFO, premiumInfo)

            val fragment = PremiumInfoFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
