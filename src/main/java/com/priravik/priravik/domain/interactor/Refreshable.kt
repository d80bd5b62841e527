/*
 * Declares a single suspending refresh operation for implementers.
 */
package com.priravik.priravik.domain.interactor

interface Refreshable {
	suspend fun refresh()
}
