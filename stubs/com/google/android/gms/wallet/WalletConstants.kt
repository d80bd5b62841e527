// Stand-in for Google Pay's WalletConstants: the environment constant that GooglePayManager sets.
package com.google.android.gms.wallet

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
}
