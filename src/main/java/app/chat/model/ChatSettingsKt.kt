package app.chat.model

/**
 * This uses data class equality and is true only when every field, nested ones included, is zero.
 */
internal fun ChatSettings.isDefault() = this == ChatSettings.createDefault()
