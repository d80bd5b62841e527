/*
 * Posts and cancels one system notification per chat from a stream of short chat messages.
 * Construction starts everything: it registers activity callbacks that track whether a chat host
 * activity was the last one started. It also begins collecting the message stream on the Default
 * dispatcher. Each emission maps chat ids to message lists, and every chat goes to
 * showChatNotification, which shows its non-blank text lines or cancels its notification. Chats
 * with no such text are then cancelled again through cancelNotifications, which only cancels ids
 * that showChatNotification recorded in notificationIds.
 */
package app.chat.websocket

import android.app.Activity
import javax.inject.Inject
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle

import androidx.core.app.NotificationManagerCompat

import app.chat.ChatHostListener
import app.chat.ChatScreenListener
import app.chat.model.ChatShortMessage
import app.chat.model.MessageBody
import app.logging.logErrorWithThrowable
import app.phone.AppUtils
import app.res.R.color as ColorIds
import app.res.R.drawable as DrawableIds
import app.res.StringIds
import app.vendor.VendorInfo
import chat.GetChatAllShortMessagesUseCase
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

import kotlinx.coroutines.CoroutineScope

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import java.util.Vector
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Visibility tracking needs an Application context; with any other Context no callbacks are
 * registered and chatVisible stays false, so a chat with text is always posted.
 */
internal class NewChatMessageManager @Inject constructor(
    private val context: Context,
    private val chatAnalytics: ChatScreenListener,
    private val buildConfiguration: VendorInfo,
    private val stringManager: StringManager,
    getChatAllShortMessagesUseCase: GetChatAllShortMessagesUseCase,
) : CoroutineScope {

    /**
     * SupervisorJob keeps one failing child from cancelling the whole scope, and the handler logs
     * anything thrown that is not caught inside.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, e -> logErrorWithThrowable(this, e) }

    private val chatVisible = AtomicBoolean(false)
    /**
     * Holds ids posted by showChatNotification; each post adds the id again, so the same id can
     * appear more than once.
     */
    private val notificationIds = Vector<Int>()

    init {
        // Registration failures are only logged, so the message stream below still starts.
        try {
            val application = context as? Application
            application?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {
                    // Overwritten on every activity start: true only while the most recently
                    // started activity implements ChatHostListener.
                    chatVisible.set(activity is ChatHostListener)
                }

                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
        }

        // Collection begins as soon as the object is built and runs until the scope is cancelled;
        // catch logs an upstream error, and collection then ends.
        getChatAllShortMessagesUseCase.getAllShortMessages().onEach { chatList ->
            chatList.forEach { (chatId, messages) ->
                showChatNotification(chatId, messages)
            }
            // Picks chats where no message has non-blank text, e.g. a chat holding only an image
            // and a blank text. Their keys are narrowed to Int the same way showChatNotification
            // derives its notification id.
            chatList.filter { (_, messages) ->
                messages.none {
                    (it.body as? MessageBody.Text)?.value.let { text -> !text.isNullOrBlank() }
                }
            }.keys.map { it.toInt() }.toSet().apply {
                cancelNotifications(this)
            }
        }.catch { e ->
            logErrorWithThrowable(this, e)
        }.launchIn(this)

    }

    /**
     * Builds a deep-link VIEW intent for the chat, e.g. chatId 42 gives params id=42 and
     * notification=1 with request code 42. The per-chat request code keeps PendingIntents of
     * different chats apart, and FLAG_UPDATE_CURRENT refreshes an existing one's extras.
     */
    private fun createContentIntent(chatId: Long): PendingIntent {
        val settingsDeepLink = AppUtils.buildDeepLink(
            action = "chat",
            scheme = buildConfiguration.note,
            params = mapOf(
                "id" to chatId.toString(),
                "notification" to "1",
            ),
        )
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(settingsDeepLink)).apply {
            // NEW_TASK is needed because the activity is started from outside an activity context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return PendingIntent.getActivity(
            context,
            chatId.toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Any failure, including an icon that is not a BitmapDrawable, gives null, and the
     * notification is then built without a large icon.
     */
    private fun getAppIcon(context: Context): Bitmap? {
        return try {
            val drawable =
                context.packageManager.getApplicationIcon(buildConfiguration.language) as BitmapDrawable
            drawable.bitmap
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Synchronized with cancelNotifications so posting and bulk cancelling do not interleave on
     * notificationIds.
     */
    @Synchronized
    private fun showChatNotification(
        chatId: Long,
        messages: List<ChatShortMessage>,
    ) {
        try {
            val handledMessages = ArrayList<String>()
            val inboxStyle = Notification.InboxStyle().apply {
                // Keeps only non-blank text bodies, in order: messages [Text "hi", an image, Text
                // "  "] give the single inbox line "hi", which is also the content text and
                // ticker.
                messages.forEach {
                    val text = (it.body as? MessageBody.Text)?.value
                        .let { text -> if (text.isNullOrBlank()) null else text }
                    if (text != null) {
                        addLine(text)
                        handledMessages.add(text)
                    }
                }
            }

            // toInt keeps the low 32 bits of the chat id; the same id serves as the PendingIntent
            // request code and matches the ids cancelled from init.
            val notifyId = chatId.toInt()
            // No notification while a chat screen is shown and the app is in the foreground
            if (handledMessages.isEmpty() ||
                (chatVisible.get() && AppUtils.isAppInForeground(context))
            ) {
                // This clears a notification once a chat has no text left or is on screen;
                // removeIf drops every recorded copy of the id.
                NotificationManagerCompat.from(context).cancel(notifyId)
                notificationIds.removeIf { (it == notifyId) }
                return
            }

            val notification =
                Notification.Builder(context, "4").apply {
                    setContentTitle(
                        when (val stringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.chatNotificationTitle))) {
                            is StringResult.Resource      -> stringResult.value
                            is StringResult.Remote        -> stringResult.value.toString()
                            else -> ""
                        }
                    )
                    setContentText(handledMessages.firstOrNull())
                    setTicker(handledMessages.firstOrNull())
                    setAutoCancel(true)
                    setVisibility(Notification.VISIBILITY_PUBLIC)
                    setSmallIcon(DrawableIds.notificationIcon)
                    setColor(context.getColor(ColorIds.notificationColor))
                    setStyle(inboxStyle)
                    setContentIntent(
                        createContentIntent(chatId)
                    )
                    // The group key is the chat id, so each chat forms its own group.
                    setGroup(chatId.toString())
                    getAppIcon(context)?.let {
                        setLargeIcon(it)
                    }
                }.build()

            NotificationManagerCompat.from(context).apply {
                // Cancelling before notify makes each update a new post under the same id rather
                // than an in-place update.
                cancel(notifyId)
                notify(notifyId, notification)
            }
            // Added after every post, so repeated posts for one chat leave duplicate entries.
            notificationIds.add(notifyId)

            chatAnalytics.onMessageClicked(chatId)
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
        }
    }

    /**
     * Only recorded ids are cancelled: with notificationIds [5, 7, 7] and ids {7, 9}, the
     * intersection {7} removes both 7 entries and cancels notification 7, while 9 is ignored.
     */
    @Synchronized
    private fun cancelNotifications(ids: Set<Int>) {
        try {
            notificationIds.intersect(ids).toSet()
                .apply {
                    notificationIds.removeAll(this)
                }
                .forEach {
                    NotificationManagerCompat.from(context).cancel(it)
                }
        } catch (e: Throwable) {
            logErrorWithThrowable(this, e)
        }
    }
}
