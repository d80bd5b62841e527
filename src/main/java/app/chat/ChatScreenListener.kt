/*
 * Callback contract for chat screen interactions; each message callback identifies its message by
 * a Long id, and onIntentLaunched accepts a nullable Intent.
 */
package app.chat

import android.content.Intent

interface ChatScreenListener {

    fun onMessageSeen(messageId: Long)

    fun onMessageReplied(messageId: Long)

    fun onMessageCopied(messageId: Long)

    fun onMessageClicked(messageId: Long)

    fun onMessageLongClicked(messageId: Long)

    fun onIntentLaunched(intent: Intent?)

    fun onMessageVisible(messageId: Long)
}
