package app.push.model

/**
 * Канал, из которого пришло сообщение [app.push.model.PushMessage].
 */
enum class Channel {
    /**
     * Declaration order fixes ordinals, so Unknown has ordinal 0.
     */
    Unknown,
    Push,
    Dialogue
}
