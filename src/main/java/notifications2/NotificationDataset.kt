package notifications2

import android.app.PendingIntent
import androidx.core.util.Pair as NotificationText

/**
 * Данные для отображения в системной нотификации
 *
 * @constructor создание данных для отображения в системной нотификации
 * @property title заголовок
 * @property content содержимое
 * @property carNumber номер автомобиля
 * @property tariffCategoryCode код категории тарифа
 * @property tariffIds идентификаторы тарифов
 * @property currentProgress прогресс заказа
 * @property contentIntent намерение нажатия на нотификацию
 * @property fullScreenIntent намерение полноэкранной нотификации
 * @property orderId идентификатор заказа
 * @property orderStatus статус заказа
 * @property isChainOrder признак повторного заказа
 * @property isDriverAccept признак принятия водителем
 * @property dateStart дата начала
 * @property actions кнопки действий
 * @property activeNotificationData данные для активной нотификации
 * @property isIndeterminateProgress признак неопределенного индикатора загрузки
 */
data class NotificationDataset(
    val title: String?,
    val content: String?,
    val carNumber: String?,
    val tariffCategoryCode: String?,
    val tariffIds: List<Int>?,
    val currentProgress: Float?,
    val contentIntent: PendingIntent?,
    val fullScreenIntent: PendingIntent?,
    val orderId: Long?,
    val orderStatus: String?,
    val isChainOrder: Boolean?,
    val isDriverAccept: Boolean?,
    val dateStart: String?,
    val actions: MutableList<NotificationAction>,
    var activeNotificationData: NotificationText<String, String>? = null,
    val isIndeterminateProgress: Boolean = false
) {
    /**
     * Удаление кнопок действий
     */
    fun clearActions() {
        // This clears the shared list in place. Because copy() is shallow, every copy made from
        // this instance loses its actions as well. Since actions takes part in equals and
        // hashCode, clearing it also changes how this instance compares to others.
        actions.clear()
    }

    /**
     * Проверка активности настроек отображения активной нотификации
     *
     * @return нотификация активна
     */
    fun hasActiveNotificationData(): Boolean = activeNotificationData != null
}
