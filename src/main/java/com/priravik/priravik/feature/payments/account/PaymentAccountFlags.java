/*
 * isEnabled() returns the constant true, with no condition or state.
 */
package com.priravik.priravik.feature.payments.account;

public final class PaymentAccountFlags {

    public static boolean isEnabled() {
        return true;
    }
}
