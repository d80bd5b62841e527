/*
 * Broadcast receiver for deleted notifications. Its onReceive only delegates to the base class,
 * and the three injected members are stored as fields.
 */
package com.priravik.feature.notification.ui

import android.content.Context
import android.content.Intent
import app.push2.GetPushMessageByUuidUseCase
import kotlinx.coroutines.CoroutineScope
import javax.inject.Inject
import sound.SoundManager

class DeleteNotificationBroadcastReceiver : HiltDeleteNotificationReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }

    companion object {
        private val extraUuidKey = "extraUuid"

        /**
         * Builds an explicit intent with the message UUID under a private extra key. The action is
         * the package name followed directly by DELETE_NOTIFICATION.
         */
        fun createIntent(context: Context, uuid: String): Intent =
            Intent(context, DeleteNotificationBroadcastReceiver::class.java)
                .putExtra(extraUuidKey, uuid)
                .setAction(context.getPackageName() + "DELETE_NOTIFICATION")
    }

    @Inject
    internal lateinit var notificationsProvider: dagger.Lazy<SoundManager>

    @Inject
    internal lateinit var repositoryProvider: dagger.Lazy<GetPushMessageByUuidUseCase>

    @Inject
    lateinit var coroutineScope: CoroutineScope
}
