/*
 * Callbacks for the confirm page: its display, success or failure, each tap, and which fields are
 * empty.
 */
package app.analytics5

interface ConfirmCpfTracker {

    fun onPageShown(skipButton: Boolean)
    fun onSucceeded()
    fun onFailed()
    fun onNumberClicked()
    fun onBirthClicked()
    fun onSkipClicked()
    fun onButtonClicked()
    fun onBackClicked()
    fun onFieldsEmpty(cpf: String?, birth: String?)
}
