package com.priravik.priravik.feature.order

/** One step of the panel that runs inside a coroutine the fragment has launched. */
internal interface PanelCoroutine {
    suspend operator fun invoke()
}
