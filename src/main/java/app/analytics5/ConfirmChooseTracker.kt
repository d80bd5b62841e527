/*
 * Declares the confirm-choose tracking calls; trackChooseCpfOrSkip picks its event from the
 * requirements it is given.
 */
package app.analytics5

import com.priravik.priravik.struct.IdentityRequirements

interface ConfirmChooseTracker {
    fun trackChoose()
    fun trackChooseClose()
    fun trackChooseCpfOrSkip(requirements: IdentityRequirements?)
    fun trackProfileSuccess()
    fun trackChooseCard()
}
