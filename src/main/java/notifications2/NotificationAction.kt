package notifications2

import android.app.PendingIntent

/**
 * Кнопка действия для отображения в системной нотификации
 *
 * @constructor создание кнопка действия для отображения в системной нотификации
 * @property iconResource идентификтор ресурса с иконкой
 * @property title текстовый заголовок кнопки
 * @property pendingIntent намерение кнопки
 */
data class NotificationAction(
    val iconResource: Int,
    val title: String?,
    val pendingIntent: PendingIntent?
)
