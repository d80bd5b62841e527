/*
 * Builds and posts the app's notifications through two paths. createBuilder fills two custom
 * RemoteViews layouts, a compact one and an expanded one with a progress bar, and returns an
 * unbuilt Notification.Builder for the caller to finish. createNotification uses the standard
 * NotificationCompat templates and returns a finished Notification. Both return null and log the
 * error when the context is null or any step throws. The remaining methods look up the system
 * NotificationManager to post, tag, cancel or find notifications by id, and quietly drop any
 * exception.
 */
package com.priravik.priravik.utils

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import res.R.color as ColorRes
import com.priravik.feature.wear.models.R
import com.priravik.tools.StringExtension
import androidx.core.content.ContextCompat
import app.di4.AppComponent
import res.R.drawable as DrawableRes
import entrypoint.EntryPointLookup
import image.BitmapRenderer
import app.language2.isArabicOrPersian
import app.logging.logErrorWithThrowable
import notifications2.NotificationAction
import orderui.applyNotificationColor
import orderui.colorizeContent
import orderui.colorizeTitle
import app.platform.SystemUtils
import res.R.layout as LayoutIds
import res.R.id as ViewIds
import kotlin.math.ceil
import kotlin.math.max

internal object NotificationHelper {

    /**
     * Fills the given layout in place and returns that same RemoteViews. Each optional part is
     * switched to GONE when it has no content, so a layout shows only the parts this call
     * supplied.
     */
    private fun fillRemoteViews(
        context: Context,
        rv: RemoteViews,
        title: String,
        body: String,
        color: Int,
        iconRes: Int,
        carNumber: String?,
        progress: Float?
    ): RemoteViews {
        // Title and body may hold HTML markup, which fromHtml turns into styled text. An empty
        // string hides the view rather than leaving a blank line.
        if (title.isNotEmpty()) {
            rv.setTextViewText(ViewIds.titleText, StringExtension.fromHtml(title) )
            rv.setViewVisibility(ViewIds.titleText, View.VISIBLE)
        } else {
            rv.setViewVisibility(ViewIds.titleText, View.GONE)
        }
        if (body.isNotEmpty()) {
            rv.setTextViewText(ViewIds.messageText, StringExtension.fromHtml(body))
            rv.setViewVisibility(ViewIds.messageText, View.VISIBLE)
        } else {
            rv.setViewVisibility(ViewIds.messageText, View.GONE)
        }
        // The car number badge is drawn as a bitmap in the given colour. It is hidden when the
        // number is null or blank, and also when the renderer returns null.
        if (!carNumber.isNullOrBlank()) {
            val bitmap = BitmapRenderer.createCarNumberBadge(
                context,
                color,
                carNumber,
                context.getColorCompat(ColorRes.colorAccent),
                context.getColorCompat(ColorRes.nonTextSecondary)
            )
            if (bitmap != null) {
                rv.setImageViewBitmap(ViewIds.notificationCarImage, bitmap)
                rv.setContentDescription(ViewIds.notificationCarImage, carNumber)
                rv.setViewVisibility(ViewIds.notificationCarImage, View.VISIBLE)
            } else {
                rv.setViewVisibility(ViewIds.notificationCarImage, View.GONE)
            }
        } else {
            rv.setViewVisibility(ViewIds.notificationCarImage, View.GONE)
        }

        // A null progress hides the whole buttons container. The compact layout always passes
        // null, so only the expanded layout can show the bar.
        if (progress != null) {
            // Rounds up and clamps to at least 1, so the bar is never empty and the division below
            // never divides by zero. For example, 0.2 becomes 1 and 37.2 becomes 38.
            val p = max(1, ceil(progress).toInt())
            rv.setImageViewResource(ViewIds.iconProgressTrailing, iconRes)
            rv.setViewVisibility(ViewIds.buttonsContainer, View.VISIBLE)
            rv.setProgressBar(ViewIds.progressBar, 100, p, false)
            // 1000 / p is integer division, scaled by 100 and capped at 1000. For p = 38, 1000 /
            // 38 = 26, giving 2600, which is capped to 1000. Any p up to 100 lands on 1000; only p
            // above 100 gives less, for example 200 gives 500.
            rv.setFloat(ViewIds.payloadLinearLayout, "setWeightSum", (100.0f * (1000 / p)).coerceAtMost(1000.0f))
        } else {
            rv.setViewVisibility(ViewIds.buttonsContainer, View.GONE)
        }
        return rv
    }

    /**
     * Returns a builder rather than a Notification, so the caller can still change it before
     * calling build(). Returns null when context is null, or when any step throws, in which case
     * the error is logged.
     */
    fun createBuilder(
        context: Context?,
        title: String,
        content: String,
        carNumber: String?,
        iconRes: Int,
        color: Int,
        progress: Float?,
        pIntent: PendingIntent?,
        actions: List<NotificationAction>,
        channelId: String
    ): Notification.Builder? {
        return runCatching {
            context?.let { ctx ->
                val app = ctx.applicationContext
                // True while the app's dark theme is active. The same flag drives the notification
                // colour and the title and content colouring below.
                val colorize = EntryPointLookup.get(app, AppComponent::class.java)
                    .getThemeManager().isDarkActive()

                Notification.Builder(ctx, channelId).let { builder ->
                    builder.setSmallIcon(DrawableRes.app_icon)
                    builder.applyNotificationColor(ctx, colorize)
                    builder.setContentIntent(pIntent)
                    builder.setShowWhen(true)
                    builder.setTicker("$title $content")
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                    // Arabic or Persian selects the mirrored _ar variants of both layouts.
                    val isArabic = isArabicOrPersian()
                    // The compact view passes null progress, so it never shows the progress bar or
                    // the buttons container.
                    val small = ctx.run {
                        fillRemoteViews(
                            ctx,
                            RemoteViews(packageName, if (!isArabic) LayoutIds.order_small_notification else LayoutIds.order_small_notification_ar),
                            title.colorizeTitle(colorize),
                            content.colorizeContent(colorize),
                            color,
                            iconRes,
                            carNumber,
                            null
                        )
                    }
                    // The expanded view gets the real progress value. It is used both as the big
                    // content view and as the heads-up view.
                    val large = ctx.run {
                        fillRemoteViews(
                            ctx,
                            RemoteViews(packageName, if (!isArabic) LayoutIds.order_big_notification else LayoutIds.order_big_notification_ar),
                            title.colorizeTitle(colorize),
                            content.colorizeContent(colorize),
                            color,
                            iconRes,
                            carNumber,
                            progress
                        )
                    }

                    // DecoratedCustomViewStyle keeps the system header and action row around the
                    // custom views set below.
                    builder.setStyle(Notification.DecoratedCustomViewStyle())

                    if (actions.isNotEmpty()) {
                        for (action in actions) {
                            builder.addAction(
                                action.iconResource,
                                action.title,
                                action.pendingIntent
                            )
                        }
                    }

                    builder.setCustomContentView(small)
                    builder.setCustomBigContentView(large)
                    builder.setCustomHeadsUpContentView(large)

                    // The bridge tag is read from a string resource, and the same tag is set on
                    // wearables by createNotification.
                    val wearableExtender = Notification.WearableExtender()
                        .setBridgeTag(ctx.getString(R.string.wear_noti_tag_ignore))

                    builder.extend(wearableExtender)
                    builder
                }
            }
        }.onFailure {
            logErrorWithThrowable(it)
        }.getOrNull()
    }

    /**
     * Returns a built Notification, or null when context is null or anything throws, in which case
     * the error is logged. Title and content are HTML-decoded everywhere they are used. Each
     * nullable flag is applied only when it is given, so the builder's own defaults stay in place
     * otherwise.
     */
    @Suppress("deprecation", "DEPRECATION")
    fun createNotification(
        context: Context?,
        packageName: String?,
        title: String,
        content: String,
        icon: Bitmap?,
        wearableBackground: Bitmap?,
        contentIntent: PendingIntent?,
        delete: PendingIntent?,
        wearContent: PendingIntent?,
        actions: List<NotificationAction>,
        channelId: String,
        sound: Uri?,
        autoCancel: Boolean?,
        category: String?,
        setOnlyAlertOnce: Boolean?,
        setOngoing: Boolean?,
        vibrate: LongArray?
    ): Notification? {
        return runCatching {
            context?.let { ctx ->
                NotificationCompat.Builder(ctx, channelId).let { builder ->
                    builder.setContentTitle(StringExtension.fromHtml(title))
                    builder.setContentText(StringExtension.fromHtml(content))
                    builder.setTicker("${StringExtension.fromHtml(title)} ${StringExtension.fromHtml(content)}")
                    // With a background bitmap, the expanded view shows that picture, with the
                    // title and the content as its summary. Without one, it falls back to
                    // expandable long text.
                    if (wearableBackground != null) {
                        builder.setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(wearableBackground)
                                .setBigContentTitle(StringExtension.fromHtml(title))
                                .setSummaryText(StringExtension.fromHtml(content))
                        )
                    } else {
                        builder.setStyle(
                            NotificationCompat.BigTextStyle()
                                .bigText(StringExtension.fromHtml(content))
                        )
                    }

                    // The fallback is the launcher icon of packageName, with null treated as an
                    // empty name. A lookup failure, or an icon that is not a BitmapDrawable, makes
                    // the cast throw inside this inner runCatching. The result is null and no
                    // large icon is set, while the rest of the build continues.
                    val iconValue = icon ?: runCatching {
                        val drawable = ctx.packageManager
                            .getApplicationIcon(packageName ?: "")

                        (drawable as BitmapDrawable).bitmap
                    }.getOrNull()

                    if (iconValue != null) {
                        builder.setLargeIcon(iconValue)
                    }
                    builder.setSmallIcon(DrawableRes.app_icon)
                    builder.setContentIntent(contentIntent)
                    autoCancel?.let { builder.setAutoCancel(it) }
                    // A null or empty category leaves the category unset.
                    if (category != null && category.isNotEmpty()) {
                        builder.setCategory(category)
                    }
                    setOnlyAlertOnce?.let { builder.setOnlyAlertOnce(it) }
                    setOngoing?.let { builder.setOngoing(it) }
                    // Vibration is added only while SystemUtils reports Do Not Disturb as off. The
                    // check runs once, at build time.
                    vibrate?.let { v ->
                        if (!SystemUtils.isDoNotDisturbOn(ctx)) {
                            builder.setVibrate(v)
                        }
                    }
                    delete?.let { builder.setFullScreenIntent(it, true) }
                    wearContent?.let { builder.setDeleteIntent(it) }
                    if (sound != null) {
                        builder.setSound(sound)
                    }
                    builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    builder.setPriority(NotificationCompat.PRIORITY_MAX)

                    if (actions.isNotEmpty()) {
                        for (action in actions) {
                            builder.addAction(
                                action.iconResource,
                                action.title,
                                action.pendingIntent
                            )
                        }
                    }

                    builder.extend(
                        NotificationCompat.WearableExtender()
                            .setBridgeTag(ctx.getString(R.string.wear_noti_tag_ignore))
                    )

                    // The accent colour is always colorPrimary, with no theme check here, unlike
                    // createBuilder.
                    builder.setColor(ctx.getColorCompat(ColorRes.colorPrimary))
                    builder.build()
                }
            }
        }.onFailure {
            logErrorWithThrowable(it)
        }.getOrNull()
    }

    /**
     * Returns null when context is null, when the service is not a NotificationManager, or when
     * the lookup throws.
     */
    fun getNotificationManager(context: Context?): NotificationManager? {
        return runCatching {
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        }.getOrNull()
    }

    /**
     * Checks only this app's currently posted notifications by id, ignoring tags. Any failure, or
     * a missing manager, yields false.
     */
    fun isNotificationShown(context: Context?, id: Int): Boolean {
        return runCatching {
            getNotificationManager(context)
                ?.activeNotifications
                ?.any { item -> item.id == id } ?: false
        }.getOrDefault(false)
    }

    /**
     * Does nothing when the notification or the manager is null. Exceptions are swallowed without
     * being logged, unlike the builder methods.
     */
    fun show(context: Context?, id: Int, notification: Notification?) {
        runCatching {
            notification?.let {
                getNotificationManager(context)?.notify(id, it)
            }
        }
    }

    fun cancel(context: Context?, id: Int) {
        runCatching {
            getNotificationManager(context)?.cancel(id)
        }
    }

    /**
     * The tag together with the id identifies the notification, so one id can hold separate
     * notifications under different tags.
     */
    fun showWithTag(context: Context?, tag: String?, id: Int, notification: Notification?) {
        runCatching {
            notification?.let {
                getNotificationManager(context)?.notify(tag, id, it)
            }
        }
    }
}

/**
 * Resolves a colour resource through ContextCompat.
 */
private fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

// The Samsung colouring helpers of orderui, called on the text they colour.
private fun String.colorizeTitle(secondary: Boolean): String = colorizeTitle(this, secondary)

/**
 * Receiver-style wrapper for the imported content colouring helper, as with colorizeTitle above.
 */
private fun String.colorizeContent(secondary: Boolean): String = colorizeContent(this, secondary)
