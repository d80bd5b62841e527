/*
 * Keeps menu state in step with the socket. Each incoming MenuState is stored in the repository
 * and passed to the registered MenuListeners as a total counter and per-item counters. It takes
 * socket messages only while at least one listener exists, but gets connection changes from
 * construction on. Item opens go out as "menu_click" and are saved locally, and each reconnect
 * resends all saved clicks as one "menu_clicks" contract.
 */
package com.priravik.priravik.domain.interactor

import app.logging.logErrorWithThrowable
import javax.inject.Inject
import javax.inject.Singleton
import com.priravik.priravik.data.HelloResponseHandler
import com.priravik.priravik.data.MenuStateRepository
import com.priravik.priravik.struct.MenuItemLastClick
import com.priravik.priravik.struct.MenuState
import com.priravik.priravik.struct.WebSocketMessageContract
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Singleton
class MenuInteractorImpl @Inject constructor(
    private val menuStateRepository: MenuStateRepository,
    private val webSocketInteractor: WebSocketInteractor,
    private val socketMessagesInteractor: SocketMessagesInteractor,
    private val authDataRepository: HelloResponseHandler
) : MenuInteractor, SocketListener, ConnectionListener {

    /**
     * Every access synchronizes on this set. Whether it is empty decides if this object is
     * subscribed to socket messages.
     */
    private val listeners = mutableSetOf<MenuListener>()

    init {
        webSocketInteractor.addListener(this)
    }

    private fun notifyMessage(type: String, counter: Int?) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onMessage(type, counter)
            }
        }
    }

    private fun notifyCounter(counter: Int?) {
        synchronized(listeners) {
            for (listener in listeners) {
                listener.onCounter(counter)
            }
        }
    }

    override fun clear() {
        menuStateRepository.clearMenuState()
    }

    override fun getMenuState(): MenuState? {
        return menuStateRepository.getMenuState()
    }

    /**
     * Returning false for anything other than MenuState leaves the message to other handlers. The
     * state is stored before listeners are told, so a listener that calls getMenuState sees the
     * new value. The total counter goes out first, then one onMessage per item.
     */
    override fun accepts(message: Any): Boolean {
        if (message !is MenuState) {
            return false
        }
        menuStateRepository.setMenuState(message)
        notifyCounter(message.countAll)
        message.itemsStates.forEach { menuItemStyle ->
            notifyMessage(menuItemStyle.type, menuItemStyle.count)
        }
        return true
    }

    /**
     * Loading only wipes the saved clicks, so the next reconnect sends an empty click list.
     */
    override suspend fun load() {
        menuStateRepository.clearAllMenuItemsClicks()
    }


    override fun removeListener(listener: MenuListener) {
        synchronized(listeners) {
            listeners.remove(listener)
            // The socket subscription follows the listener count. It is dropped when the last
            // listener leaves and added on the first add. Both happen under the lock, so an add
            // and a remove cannot interleave.
            if (listeners.isEmpty()) {
                socketMessagesInteractor.removeListener(this)
            }
        }
    }

    override fun addListener(listener: MenuListener) {
        synchronized(listeners) {
            if (listeners.isEmpty()) {
                socketMessagesInteractor.addListener(this)
            }
            listeners.add(listener)
        }
    }

    override suspend fun sendOpenEvent(type: String) {
        // The click's time comes from lastSyncTime, not the device clock, and the same value is
        // both sent and saved.
        val currentTime = authDataRepository.lastSyncTime()
        val menuItemLastClick = MenuItemLastClick(type, currentTime)
        webSocketInteractor.sendContract(
            WebSocketMessageContract.create(
                "menu_click",
                "set",
                menuItemLastClick
            )
        )
        menuStateRepository.saveMenuItemClick(type, currentTime)
    }

    override fun onConnectionChanged(connected: Boolean) {
        GlobalScope.launch(
            Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
                logErrorWithThrowable(this, throwable)
            }
        ) {
            // Disconnects do nothing. The resend runs on IO, and any failure is only logged.
            if (!connected) {
                return@launch
            }
            val clicks = menuStateRepository.getMenuItemClicks()
            webSocketInteractor.sendContract(
                WebSocketMessageContract.create(
                    "menu_clicks",
                    "set",
                    clicks
                )
            )
        }
    }
}
