/*
 * Binds a pricing warning to an action button. An empty warning hides the button. Otherwise the
 * button shows the warning's button name and opens its details in HtmlActivity.
 */
package orderui

import android.content.Context
import app.ui.setVisibleIf
import com.priravik.feature.webview.ui.HtmlActivity
import com.priravik.feature.widget.OrderActionButtonView
import ride.pricing.CalculateWarning
import ride.pricing.isEmpty

inline fun OrderActionButtonView.bindActionButton(
    context: Context,
    dataset: CalculateWarning,
    onVisible: () -> Unit,
    onHide: () -> Unit,
    crossinline onClick: () -> Unit
) {
    if (dataset.isEmpty()) {
        onHide()
        setVisibleIf(false)
    } else {
        setText(dataset.buttonName)
        // Each tap runs onClick first, then starts the details screen with the warning's header
        // and content.
        setOnClickListener {
            onClick()
            context.startActivity(
                HtmlActivity.createIntent(
                    context,
                    dataset.detailsHeader,
                    dataset.detailsContent
                )
            )
        }
        onVisible()
        setVisibleIf(true)
    }
}
