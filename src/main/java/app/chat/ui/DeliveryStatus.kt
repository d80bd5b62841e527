package app.chat.ui

/**
 * UNKNOWN is the fallback when neither SENT nor READ applies.
 */
enum class DeliveryStatus {
    SENT, // Сообщение отправлено
    READ, // Сообщение прочитано

    UNKNOWN
}
