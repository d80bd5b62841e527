/*
 * Keeps the same class-name string as PaymentAccountClassName, in its own static field.
 */
package com.priravik.priravik.feature.payments.account;

public final class PaymentAccountLookupName {
    public static String className = "com.priravik.priravik.feature.payments.account.s";
}
