package app.analytics5

import app.events2.NavigationListener as Analytics
import app.events2.NavigationRoute as AnalyticsEvent

class DeliverAnalytics(private val analytics: Analytics) : DeliverTracker, ArrearsEventListener {

    /**
     * Holds the first non-empty text seen. Once it is set, this instance never sends cDeliver
     * again.
     */
    private var enteredText: String = ""

    override fun onTextChanged(text: String) {
        // Only the first non-empty text is reported
        if (enteredText.isEmpty() && text.isNotEmpty()) {
            enteredText = text
            analytics.track(AnalyticsEvent("cDeliver"))
        }
    }

    override fun onDeliverClosed() {
        analytics.track(AnalyticsEvent("wDeliverClose"))
    }

    override fun onDeliverOkClicked(hasText: Boolean) {
        // The flag is inverted: "1" means the text is empty, that is, hasText is false.
        analytics.track(AnalyticsEvent("bDeliverOk", mapOf("is_empty_text" to if (!hasText) "1" else "0")))
    }

    override fun onDeliverShown() {
        analytics.track(AnalyticsEvent("wDeliver"))
    }

    // The delivery comment panel reports through ArrearsEventListener: shown on start, closed on
    // stop, each comment change, and OK with whether the comment is blank.
    override fun onArrearsDismiss() = onDeliverShown()

    override fun onArrearsButtonClick() = onDeliverClosed()

    override fun onArrearsAction(action: String) = onTextChanged(action)

    override fun onArrearsChanged(isArrears: Boolean) = onDeliverOkClicked(hasText = !isArrears)
}
