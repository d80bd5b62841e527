package app.ticket.source

import app.dto4.AccountDto
import app.flow.f_2

/**
 * Holds the current account and exposes it as a stream.
 */
interface StateHolder {

    fun update(account: AccountDto)

    /**
     * The stream's value type allows null.
     */
    fun get(): f_2<AccountDto?>

}
