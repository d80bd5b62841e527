package app.events

import androidx.annotation.MainThread
import androidx.collection.ArraySet
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A [LiveData] that sends the field value to the [Observer] only
 * if the current event has not yet been sent to the observers of the current subscription.
 *
 * @param <T> The type of data holded by this object
 */
class SingleLiveEvent<T : Any?> : MutableLiveData<T>() {
    /**
     * Holds the wrappers, not the caller's observers, so setValue can arm every registered
     * wrapper.
     */
    private val observers: ArraySet<ObserverWrapper<in T>> = ArraySet()
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // A fresh wrapper starts unarmed, so the value LiveData replays on subscription is
        // dropped; only later values arrive.
        ObserverWrapper(observer).also {
            observers.add(it)
            super.observe(owner, it)
        }
    }

    override fun observeForever(observer: Observer<in T>) {
        ObserverWrapper(observer).also {
            observers.add(it)
            super.observeForever(it)
        }
    }

    override fun removeObserver(observer: Observer<in T>) {
        // LiveData may pass the wrapper itself; otherwise match on the wrapped observer and remove
        // only the first such wrapper.
        if (observers.remove(observer)) {
            super.removeObserver(observer)
            return
        }
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            val wrapper = iterator.next()
            if (wrapper.observer == observer) {
                iterator.remove()
                super.removeObserver(wrapper)
                break
            }
        }
    }

    @MainThread
    override fun setValue(value: T?) {
        // Arm before dispatch so each wrapper delivers this value once; a redelivery on
        // reactivation finds the flag cleared.
        observers.forEach { it.allowNextEvent() }
        super.setValue(value)
    }

    private class ObserverWrapper<T>(
        val observer: Observer<in T>
    ) : Observer<T> {
        private var _nextEvent = false
        override fun onChanged(value: T) {
            if (_nextEvent) {
                _nextEvent = false
                observer.onChanged(value)
            }
        }

        fun allowNextEvent() {
            _nextEvent = true
        }
    }
}
