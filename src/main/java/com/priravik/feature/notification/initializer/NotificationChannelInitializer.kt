/*
 * Registers five Android notification channels when the app starts. initializeChannels first gets
 * a VendorInfo from the singleton component through the nested entry point. It then creates one
 * default-importance channel named from that VendorInfo and four high-importance channels with
 * fixed IDs. Each creator builds a NotificationChannel, sets its sound, lights, vibration and
 * lockscreen visibility, and passes it to the manager from getNotificationManager. Each creator
 * runs inside runCatching, so one failed channel does not stop the others.
 */
package com.priravik.feature.notification.initializer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioAttributes
import android.net.Uri
import entrypoint.EntryPointLookup
import res.R.raw as SoundIds
import app.res.StringIds
import androidx.startup.Initializer
import app.vendor.VendorInfo

class NotificationChannelInitializer : Initializer<Unit> {

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    override fun create(context: Context) {
        initializeChannels(context)
    }

    /**
     * The entry-point lookup is not wrapped in runCatching. If it throws, the exception leaves
     * create before any channel exists. After the lookup, the five calls are independent of each
     * other.
     */
    fun initializeChannels(context: Context) {
        val channelSpec = EntryPointLookup
            .lookup(context, NotificationChannelProvider::class.java)
            .channelSpec
        createChannelFromSpec(context, channelSpec)
        createAlertChannel(context)
        createDefaultChannel(context)
        createSilentChannel(context)
        createSoundChannel(context)
    }

    /**
     * Channel "4" plays the bundled raw sound with ringtone usage and shows a badge, lights and
     * vibration. With a null context there is no manager, so nothing is registered.
     */
    private fun createSoundChannel(context: Context?) {
        runCatching {
            val channelAudioSound = NotificationChannel(
                "4",
                context?.getString(StringIds.soundChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            )
            val soundUri = Uri.parse("android.resource://${context?.packageName}/${SoundIds.soundFile}")
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build()
            // Settings must be set before createNotificationChannel runs. Android keeps an
            // existing channel's sound and vibration when the same ID is created again.
            channelAudioSound.setSound(soundUri, audioAttributes)
            channelAudioSound.setShowBadge(true)
            channelAudioSound.enableLights(true)
            channelAudioSound.enableVibration(true)
            channelAudioSound.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context)?.createNotificationChannel(channelAudioSound)
        }
    }

    /**
     * Channel "1" uses the same sound as channel "4" and adds a green light. It uses the general
     * notification channel name.
     */
    private fun createAlertChannel(context: Context?) {
        runCatching {
            val channelAlert = NotificationChannel(
                "1",
                context?.getString(StringIds.notificationChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            )
            val soundUri = Uri.parse("android.resource://${context?.packageName}/${SoundIds.soundFile}")
            val audioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .build()
            channelAlert.setSound(soundUri, audioAttributes)
            channelAlert.enableLights(true)
            channelAlert.enableVibration(true)
            channelAlert.lightColor = Color.GREEN
            channelAlert.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context)?.createNotificationChannel(channelAlert)
        }
    }

    /**
     * Channel "2" shares the name of channel "1". setSound(null, null) makes it silent, but it
     * still lights up and vibrates.
     */
    private fun createDefaultChannel(context: Context?) {
        runCatching {
            val channelDefault = NotificationChannel(
                "2",
                context?.getString(StringIds.notificationChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            )
            channelDefault.setSound(null, null)
            channelDefault.enableLights(true)
            channelDefault.enableVibration(true)
            channelDefault.lightColor = Color.GREEN
            channelDefault.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context)?.createNotificationChannel(channelDefault)
        }
    }

    /**
     * Channel "3" is high importance, but it has no sound, badge, lights or vibration.
     */
    private fun createSilentChannel(context: Context?) {
        runCatching {
            val channelSilent = NotificationChannel(
                "3",
                context?.getString(StringIds.silentChannelName),
                NotificationManager.IMPORTANCE_HIGH,
            )
            channelSilent.setSound(null, null)
            channelSilent.setShowBadge(false)
            channelSilent.enableLights(false)
            channelSilent.enableVibration(false)
            channelSilent.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context)?.createNotificationChannel(channelSilent)
        }
    }

    /**
     * Channel "10" is default importance and takes its name from the url of the injected
     * VendorInfo. It has no sound, lights or vibration.
     */
    private fun createChannelFromSpec(
        context: Context?,
        spec: VendorInfo,
    ) {
        runCatching {
            val channelSpec = NotificationChannel(
                "10",
                spec.url,
                NotificationManager.IMPORTANCE_DEFAULT,
            )
            channelSpec.setSound(null, null)
            channelSpec.enableLights(false)
            channelSpec.enableVibration(false)
            channelSpec.lightColor = Color.GREEN
            channelSpec.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            getNotificationManager(context)?.createNotificationChannel(channelSpec)
        }
    }

    /**
     * Returns null instead of throwing when the context is null, the lookup fails, or the service
     * is not a NotificationManager. This is why every caller uses ?. on the result.
     */
    private fun getNotificationManager(context: Context?): NotificationManager? =
        runCatching { context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager }
            .getOrNull()

    /**
     * Hilt entry point that gives this initializer, which is not itself injected, the VendorInfo
     * used for channel "10".
     */
    @dagger.hilt.EntryPoint
    @dagger.hilt.InstallIn(dagger.hilt.components.SingletonComponent::class)
    interface NotificationChannelProvider {
        val channelSpec: VendorInfo
    }
}
