/*
 * True only when every setting, the nested typing timings included, is zero.
 */
package app.chat.model

fun ChatSettings.isDefault() = this == ChatSettings.createDefault()
