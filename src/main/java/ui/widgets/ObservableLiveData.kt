package ui.widgets

import app.events.SingleLiveEvent

/**
 * The view models' event holder: the single-delivery [SingleLiveEvent] under the name they import.
 */
typealias ObservableLiveData<T> = SingleLiveEvent<T>
