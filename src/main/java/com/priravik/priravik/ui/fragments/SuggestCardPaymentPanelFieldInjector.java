/*
 * A static setter stores a BankCardAnalytics in a SuggestCardPaymentPanel's analytics field,
 * overwriting it without checks.
 */
package com.priravik.priravik.ui.fragments;

import app.analytics5.BankCardAnalytics;

public final class SuggestCardPaymentPanelFieldInjector {
  public static void setPanelDependency(SuggestCardPaymentPanel instance, BankCardAnalytics panelDependency) {
    instance.analytics = panelDependency;
  }
}
