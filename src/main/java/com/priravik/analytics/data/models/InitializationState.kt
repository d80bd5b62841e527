/*
 * Four singleton initialization states; being sealed, a when over them needs no else branch.
 */
package com.priravik.analytics.data.models

sealed interface InitializationState {
    object Unknown : InitializationState

    object InProgress : InitializationState

    object Success : InitializationState
    object Failed : InitializationState
}
