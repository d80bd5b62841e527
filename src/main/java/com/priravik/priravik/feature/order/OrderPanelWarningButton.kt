package com.priravik.priravik.feature.order

import android.app.Activity
import com.priravik.feature.widget.OrderActionButtonView
import orderui.bindActionButton
import ride.pricing.CalculateWarning

/**
 * The panel's form of the warning button binding: no warning hides the button. The callbacks run
 * when the warning is shown, when it is hidden and when it is tapped.
 */
internal fun OrderActionButtonView.bindActionButton(
    activity: Activity,
    warning: CalculateWarning?,
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onTertiaryClick: () -> Unit
) = bindActionButton(activity, warning ?: CalculateWarning.getEmpty(), onPrimaryClick, onSecondaryClick, onTertiaryClick)
