/*
 * Turns BrariTix screen interactions into events sent through the NavigationListener. Callers set
 * the source selection and sender role first. Each report then reads currentUid, which asks the
 * order or trip lookup depending on the source's kind, and uses isSender to choose between the
 * Sender and Addressee event names. The text callbacks keep the last text they saw so that only
 * the first input in each field is reported.
 */
package app.analytics5

import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.OrderTextSupplier
import app.usecase2.TripTitleLookup
import braritix.ParcelableSelection

class BrariTixListenerImpl(
    private val analytics: NavigationListener,
    private val orderUidUseCase: OrderTextSupplier,
    private val tripUidUseCase: TripTitleLookup,
) : BrariTixListener {

    /**
     * Chooses which lookup currentUid uses; a null source or any other kind gives an empty uid.
     */
    private var source: ParcelableSelection? = null
    /**
     * An empty value means the field has not been reported yet. Phone and name store only their
     * first non-empty text, while point stores every text.
     */
    private var lastPointText: String = ""
    private var lastNameText: String = ""
    private var lastPhoneText: String = ""
    private var active: Boolean = true
    private var isSender: Boolean = true

    /**
     * Computed on every read, so a source set later applies to the next event. An Order source
     * calls the order supplier with no arguments, and a Trip source passes the trip id.
     */
    private val currentUid: String
        get() {
            return when (source) {
                is ParcelableSelection.Order -> orderUidUseCase()
                is ParcelableSelection.Trip -> {
                    // Kotlin cannot smart-cast a mutable property, so source is cast again here,
                    // and the safe cast makes tripId nullable.
                    val tripId = (source as? ParcelableSelection.Trip)?.id
                    tripUidUseCase(tripId)
                }

                else -> {
                    ""
                }
            }
        }

    override fun onPointTextChanged(text: String) {
        // Fires only when the previous text was empty and exactly one character arrived. Typing
        // "a" into an empty field reports, but pasting "ab" does not. Because lastPointText is
        // updated on every call, clearing the field and typing again reports once more.
        if (lastPointText.isEmpty() && text.length == 1) {
            analytics.onEvent(
                NavigationRoute(
                    name = "cPointMain",
                    params = mapOf(
                        "screen" to "BrariTixScreen",
                        "uid" to currentUid
                    )
                )
            )
        }

        lastPointText = text
    }

    override fun onPhoneTextChanged(text: String) {
        // Any non-empty text counts, so a paste also reports. lastPhoneText is set only here and
        // never cleared, so this fires at most once per instance.
        if (lastPhoneText.isEmpty() && text.isNotEmpty()) {
            lastPhoneText = text

            val params = mapOf(
                "uid" to currentUid
            )

            analytics.onEvent(
                if (isSender) {
                    NavigationRoute(name = "cPhoneSender", params = params)
                } else {
                    NavigationRoute(name = "cPhoneAddressee", params = params)
                }
            )
        }
    }

    override fun onNameTextChanged(text: String) {
        // Follows the same once-per-instance rule as the phone field, using lastNameText.
        if (lastNameText.isEmpty() && text.isNotEmpty()) {
            lastNameText = text

            val params = mapOf(
                "uid" to currentUid
            )

            analytics.onEvent(
                if (isSender) {
                    NavigationRoute(name = "cNameSender", params = params)
                } else {
                    NavigationRoute(name = "cNameAddressee", params = params)
                }
            )
        }
    }

    override fun setSource(source: ParcelableSelection?) {
        this.source = source
    }

    /**
     * Shares the sReadyBrariTix name with onBrariTixReady; the type value "suggested" versus "ok"
     * tells the two apart.
     */
    override fun onBrariTixSuggestedReady(screen: String) {
        analytics.onEvent(
            NavigationRoute(
                name = "sReadyBrariTix",
                params = mapOf(
                    "type" to "suggested",
                    "screen" to screen,
                    "uid" to currentUid
                )
            )
        )
    }

    override fun setActive(active: Boolean) {
        this.active = active
    }

    override fun onPhoneDirectoryClicked() {
        val params = mapOf(
            "uid" to currentUid
        )

        analytics.onEvent(
            if (isSender) {
                NavigationRoute(name = "cPhoneDirectorySender", params = params)
            } else {
                NavigationRoute(name = "cPhoneDirectoryAddressee", params = params)
            }
        )
    }

    override fun setSender(sender: Boolean) {
        this.isSender = sender
    }

    override fun onBrariTixReady(screen: String) {
        analytics.onEvent(
            NavigationRoute(
                "sReadyBrariTix",
                mapOf(
                    "type" to "ok",
                    "screen" to screen,
                    "uid" to currentUid
                )
            )
        )
    }

    override fun onBrariTixScreenOpened(screen: String, method: String) {
        analytics.onEvent(
            NavigationRoute(
                "pBrariTixScreenOpen",
                mapOf(
                    "screen" to screen,
                    "method" to method,
                    "uid" to currentUid
                )
            )
        )
    }

    override fun onInfoClicked() {
        analytics.onEvent(
            NavigationRoute(
                name = if (isSender) "wInfoSender" else "wInfoAddressee",
                params = mapOf("uid" to currentUid)
            )
        )
    }

    override fun onMeClicked() {
        analytics.onEvent(
            NavigationRoute(
                name = if (isSender) "bMeSender" else "bMeAddressee",
                params = mapOf("uid" to currentUid)
            )
        )
    }

    override fun onPhoneDirectoryButtonClicked() {
        analytics.onEvent(
            NavigationRoute(
                name = if (isSender) "bPhoneDirectorySender" else "bPhoneDirectoryAddressee",
                params = mapOf("uid" to currentUid)
            )
        )
    }
}
