/*
 * Static setters that assign a StatusListener and an OrderScreenTracker straight to a
 * PaymentAccountActivity's fields; each overwrites its field as given, null included.
 */
package com.priravik.priravik.feature.payments.account;

import app.analytics5.OrderScreenTracker;

import listener.StatusListener;

public final class PaymentAccountActivity_MembersInjector {
  public static void injectStatusListener(PaymentAccountActivity instance, StatusListener statusListener) {
    instance.statusListener = statusListener;
  }

  public static void injectPaymentsAnalytics(PaymentAccountActivity instance, OrderScreenTracker paymentsAnalytics) {
    instance.paymentsAnalytics = paymentsAnalytics;
  }
}
