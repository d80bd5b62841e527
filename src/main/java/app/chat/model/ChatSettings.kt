/*
 * Holds the chat polling periods and the typing-event timings. createDefault builds the all-zero
 * instance that isDefault compares against.
 */
package app.chat.model

data class ChatSettings(
    val typingEvent: TypingEvent,
    val requestPeriodSeconds: Int,
    val requestPeriodForActiveChatSeconds: Int,
) {

    data class TypingEvent(
        val animationTimeSeconds: Int,
        val intervalSecondsSendingEvent: Int
    )

    companion object {
        /**
         * Every field is zero, so isDefault holds only for an all-zero configuration.
         */
        fun createDefault() = ChatSettings(
            typingEvent = TypingEvent(
                animationTimeSeconds = 0,
                intervalSecondsSendingEvent = 0,
            ),
            requestPeriodSeconds = 0,
            requestPeriodForActiveChatSeconds = 0,
        )
    }
}
