package com.priravik.priravik.feature.address_search

import androidx.lifecycle.Observer

/** Wraps a Kotlin function as a LiveData [Observer]. */
internal fun <T> observerOf(function: (T) -> Unit): Observer<T> = Observer(function)
