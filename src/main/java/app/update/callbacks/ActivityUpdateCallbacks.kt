package app.update.callbacks

import android.app.Activity

/**
 * Коллбэки на действия в [Activity], что позволяет обновлять информацию в домашней Activity
 */
interface ActivityUpdateCallbacks {
    /** Изменение видимости экрана */
    fun onActivityVisibilityChanged(activity: Activity, visible: Boolean)

    /** Активити готова к обновлению */
    fun onActivityReady(activity: Activity)

    /** Обновление активити */
    fun onActivityUpdateRequested(activity: Activity, listener: UpdateListener)
}
