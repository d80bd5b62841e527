/*
 * Turns chat-screen callbacks from ChatScreenListener into analytics events, each a
 * NavigationRoute with a fixed event name sent through the NavigationListener. Every callback
 * attaches the same two parameters: the id as text under "o_id", and the value the TripTitleLookup
 * returns for that id under "uid". This means the lookup runs once for each event sent. The class
 * keeps no state, and onIntentLaunched is the only callback that can finish without sending
 * anything.
 */
package app.analytics5

import android.content.Intent
import app.chat.ChatScreenListener
import app.events2.NavigationListener
import app.events2.NavigationRoute
import app.usecase2.TripTitleLookup

internal class ChatAnalytics(
    private val analytics: NavigationListener,
    private val getTripUidUseCase: TripTitleLookup,
) : ChatScreenListener {

    /**
     * The id goes through a string template, so 42 is sent as "42", and the same id is passed to
     * the lookup to fill "uid".
     */
    override fun onMessageVisible(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "bChatSent",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }

    override fun onIntentLaunched(intent: Intent?) {
        // A missing or non-numeric id falls back to -1. For example, "?id=abc&notification" still
        // sends its event, with "o_id" as "-1" and the lookup called with -1.
        val id = intent?.data?.getQueryParameter("id")?.toLongOrNull() ?: -1L
        // Only the parameter's presence counts, so "?id=42&notification" qualifies whatever its
        // value. A null intent or null data gives false and sends nothing.
        val isNotification = intent?.data?.queryParameterNames?.contains("notification") ?: false
        if (isNotification) {
            analytics.onEvent(
                NavigationRoute(
                    "bChatNotification",
                    mapOf(
                        "o_id" to "$id",
                        "uid" to getTripUidUseCase(id),
                    ),
                )
            )
        }
    }

    override fun onMessageClicked(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "sChatCome",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }

    override fun onMessageLongClicked(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "bChatsMessageCopy",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }

    override fun onMessageReplied(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "bChatsInput",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }

    override fun onMessageSeen(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "bChatsCallDriver",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }

    override fun onMessageCopied(id: Long) {
        analytics.onEvent(
            NavigationRoute(
                "pChatsOpen",
                mapOf(
                    "o_id" to "$id",
                    "uid" to getTripUidUseCase(id),
                ),
            )
        )
    }
}
