/*
 * Waits for the first location fix and hands it to each queued listener at most once. addListener
 * queues listeners while the receiver registers itself with the LocationCenter and starts it. A
 * fix from onLocationUpdated or setLocation(location) is stored in lastLocation and delivered,
 * then the queue is cleared and the receiver unregisters. setLocation(null) also arms a
 * delayMillis timeout: if no fix has come by then, it clears the queue, unregisters and refuses
 * further waiting. Methods that change state are synchronized on the instance, and the timeout job
 * takes the same lock.
 */
package app.location2

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Vector

class FirstLocationReceiver(
    private val locationCenter: LocationCenter,
    private val delayMillis: Long,
    private val scope: CoroutineScope
) : LocationProvider, LocationStateListener {
    /**
     * Listeners still waiting for the first fix; the list is cleared right after delivery or when
     * the timeout fires.
     */
    private val listeners: Vector<LocationProvider.LocationListener2> = Vector(ArrayList())

    /**
     * Set only by the timeout job when no fix arrived in time; once true, addListener and
     * setLocation(null) both return false.
     */
    @Volatile
    private var started = false

    @Volatile
    override var lastLocation: Location? = null
        private set
    /**
     * Timeout job armed by setLocation(null); notifyListeners cancels it as soon as a location is
     * delivered.
     */
    private var startJob: Job? = null

    @Synchronized
    override fun addListener(listener: LocationProvider.LocationListener2): Boolean {
        return try {
            if (started) {
                return false
            }
            // If a location is already known, deliver it right away
            val lastLocation = this.lastLocation
            // A listener added after the fix gets it synchronously and is not stored.
            if (lastLocation != null) {
                listener.onLocation(lastLocation)
            } else {
                // Add to listeners if not already present
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                }

                // Start location service if not already registered
                if (!locationCenter.isRegistered(this)) {
                    locationCenter.register(this)

                    // start suspends, so it runs in scope rather than under this lock.
                    scope.launch {
                        locationCenter.start()
                    }
                }
            }
            true
        } catch (e: Throwable) {
            false
        }
    }

    @Synchronized
    override fun removeListener(listener: LocationProvider.LocationListener2) {
        try {
            listeners.remove(listener)
        } catch (ignored: Throwable) {
        }
    }

    @Synchronized
    override fun setLocation(location: Location?): Boolean {
        var result = false
        try {
            // A supplied location acts like a real fix: it stops listening, delivers to the
            // waiting listeners and clears them.
            if (location != null) {
                if (locationCenter.isRegistered(this)) {
                    locationCenter.unregister(this)
                }
                // Cancel any ongoing delayed stop operations
                startJob?.cancel()

                this.lastLocation = location
                notifyListeners()
                clearListeners()

                return true
            }

            if (started || lastLocation != null) {
                return false
            }
            // Already registered means a wait is already in progress, so no second start or
            // timeout is launched.
            if (locationCenter.isRegistered(this)) {
                return true
            }

            locationCenter.register(this)

            scope.launch {
                locationCenter.start()
                // Only one timeout runs at a time; a job from an earlier call that is still active
                // is kept.
                if (startJob != null && startJob?.isActive != false) {
                    return@launch
                }

                startJob = scope.launch {
                    delay(delayMillis)
                    // Taking the instance lock keeps the timeout from interleaving with a fix
                    // being delivered.
                    synchronized(this@FirstLocationReceiver) {
                        // A location that arrived meanwhile makes the timeout moot.
                        if (lastLocation != null) {
                            return@launch
                        }
                        started = true
                        clearListeners()

                        if (locationCenter.isRegistered(this@FirstLocationReceiver)) {
                            locationCenter.unregister(this@FirstLocationReceiver)
                        }
                    }
                }
            }

            return true
        } catch (ignored: Throwable) {
            result = false
        }
        return result
    }

    @Synchronized
    fun clearListeners() {
        try {
            listeners.clear()
        } catch (ignored: Throwable) {
        }
    }

    override fun onStateChanged(state: LocationCenterState, message: Any?) {
    }

    @Synchronized
    override fun onLocationUpdated(location: Location?) {
        try {
            // Null updates are ignored; a non-null one is handled like setLocation with a
            // location.
            if (location != null) {
                this.lastLocation = location
                notifyListeners()

                clearListeners()

                if (locationCenter.isRegistered(this)) {
                    locationCenter.unregister(this)
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    @Synchronized
    private fun notifyListeners() {
        val location = this.lastLocation
        if (location != null) {
            // Cancel any ongoing delayed stop operations
            startJob?.cancel()

            for (listener in listeners) {
                listener.onLocation(location)
            }
        }
    }
}
