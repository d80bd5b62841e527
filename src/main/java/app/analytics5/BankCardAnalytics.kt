/*
 * Declares the bank-card selection events reported during a search, each tied to a trip uid.
 */
package app.analytics5

interface BankCardAnalytics {
    fun trackSelectCardWithCount(tripUid: String, count: Int)
    fun trackSelectBankCard(tripUid: String, id: Long?)
    fun trackSelectBankCardConfirmed(tripUid: String, id: Long?)
    fun trackSelectBankCardClosed(tripUid: String)
}
