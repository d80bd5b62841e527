/*
 * Contract with a refresh hook whose default body does nothing.
 */
package com.priravik.priravik.domain.interactor

interface Refreshable {
    fun refresh()
    {

    }
}
