/*
 * Keeps the notification screen's state: a filtered message list, the last message marked read, a
 * refresh event and an authorization flag, each exposed as read-only LiveData over a private
 * mutable one. The list loads once at construction and again on every emission of the notification
 * flow, which is collected only between onStart and onStop. Deleting and marking read are delayed
 * jobs kept per uuid in concurrent maps. The list filter checks the deletion map, so a message
 * leaves the list while its deletion is still pending.
 */
package com.priravik.priravik.feature.notifications

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.feature.core.BaseViewModel
import ui.widgets.ObservableLiveData
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.logging.logErrorWithThrowable
import notifications.GetNotificationFlowUseCase
import notifications.GetNotificationsUseCase
import notifications.NotificationExistenceUseCase
import notifications.UpdateNotificationUseCase
import app.push.model.PushMessage
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val getNotificationFlowUseCase: GetNotificationFlowUseCase,
    private val saveNotificationUseCase: UpdateNotificationUseCase,
    private val removeNotificationByUuidUseCase: NotificationExistenceUseCase,
    private val getNotificationUseCase: GetNotificationsUseCase,
    isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
) : BaseViewModel(), DefaultLifecycleObserver {

    private val mutableNotifications = MutableLiveData<List<PushMessage>>()
    val notifications: LiveData<List<PushMessage>> = mutableNotifications

    private val mutableNotification = MutableLiveData<PushMessage>()
    val notification: LiveData<PushMessage> = mutableNotification

    /**
     * Only the initial load in init ever sets this, and only when that load throws.
     */
    private val mutableRefreshEvent = ObservableLiveData<Unit>()
    val refreshEvent: LiveData<Unit> = mutableRefreshEvent

    /**
     * The flag is read once here and this class never updates it afterwards.
     */
    private val mutableIsUserAuthorized = MutableLiveData(isUserAuthorizedUseCase())
    val isUserAuthorized: LiveData<Boolean> = mutableIsUserAuthorized

    /**
     * Finished or cancelled jobs stay in the maps, but every lookup checks isActive, so such
     * entries count as absent and the same uuid can be scheduled again.
     */
    private val markingJobs: MutableMap<String, Job> = ConcurrentHashMap()
    private val deletingJobs: MutableMap<String, Job> = ConcurrentHashMap()
    private var loadJob: Job? = null
    private var observeJob: Job? = null

    init {
        loadJob = launch(Dispatchers.Main) {
            try {
                // The first load uses the same filter as every later reload.
                mutableNotifications.value = getNotifications(true)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a load cancelled by loadNotifications or onStop
                // does not fire refreshEvent.
                throw e
            } catch (e: Exception) {
                mutableRefreshEvent.value = Unit
            }
        }
    }

    // When filtering, only inbox messages with a uuid that are not pending deletion are kept
    private suspend fun getNotifications(filter: Boolean): List<PushMessage> {
        val items = getNotificationUseCase()
        return if (!filter) items else {
        items.filter {
            // For example, a message with uuid "a" whose deletion job is still in its delay is
            // dropped. Once undo cancels that job, isActive is false and the next load shows the
            // message again.
            it.hasInbox() && it.uuid.isNotBlank() && deletingJobs[it.uuid]?.isActive != true
        }}
    }

    override fun onStart(owner: LifecycleOwner) {
        // Cancelling first means a second onStart without an onStop never leaves two collectors
        // running.
        observeJob?.cancel()
        observeJob = getNotificationFlowUseCase()
            .onEach {
                // The emitted value is ignored, and each emission triggers a full reload through
                // the filter.
                loadNotifications()
            }
            .launchIn(viewModelScope)
    }

    fun deleteNotification(notification: PushMessage) {
        val uuid = notification.uuid
        if (uuid.isBlank()) {
            return
        }

        // Repeated delete requests during the delay do not start a second timer.
        if (deletingJobs[uuid]?.isActive == true) {
            return
        }

        // The removal is delayed so that it can still be undone
        deletingJobs[uuid] = launch(Dispatchers.Main) {
            delay(5_000)
            removeNotificationByUuidUseCase.hasNotification(uuid)
            // This job is still active while it reloads, so the filter keeps excluding this uuid.
            mutableNotifications.value = getNotifications(true)
        }
    }

    fun loadNotifications() {
        // The newest load replaces any running one, so an older, slower result cannot overwrite a
        // newer list.
        loadJob?.cancel()
        loadJob = launch(Dispatchers.Main) {
            mutableNotifications.value = getNotifications(true)
        }
    }

    fun markNotificationRead(notification: PushMessage) {
        val uuid = notification.uuid
        // silent serves as the read state here, and messages that are already silent are skipped.
        if (uuid.isBlank() || notification.silent) {
            return
        }
        if (markingJobs[uuid]?.isActive == true) {
            return
        }
        markingJobs[uuid] = launch(Dispatchers.Main) {
            // Further requests for the same uuid within these two seconds are ignored by the
            // isActive check.
            delay(2_000)
            val newNotification = notification.copy(silent = true)
            saveNotificationUseCase.updateNotification(newNotification, true)
            mutableNotification.value = newNotification
        }
    }

    fun undoDeleteNotification(notification: PushMessage) {
        val uuid = notification.uuid
        if (uuid.isBlank()) {
            return
        }

        val isActive = deletingJobs[uuid]?.isActive
        if (isActive != true) {
            return
        }

        // A cancel during the delay means hasNotification is never called, and the reload then
        // shows the message again.
        deletingJobs[uuid]?.cancel()
        loadNotifications()
    }

    override fun onStop(owner: LifecycleOwner) {
        loadJob?.cancel()
        loadJob = null

        // Pending deletions are finished right away outside of this view model's scope
        deletingJobs.forEach { (uuid, job) ->
            if (job.isActive) {
                // The delayed job is cancelled so that only the immediate launch below calls
                // hasNotification for this uuid.
                job.cancel()

                GlobalScope.launch(
                    Dispatchers.Main +
                    CoroutineExceptionHandler { _, exception ->
                        logErrorWithThrowable(exception)
                    }
                ) {
                    removeNotificationByUuidUseCase.hasNotification(uuid)
                }
            }
        }

        // Flow collection stays stopped until the next onStart, and pending markingJobs are left
        // running.
        observeJob?.cancel()
        observeJob = null
    }

    companion object
}
