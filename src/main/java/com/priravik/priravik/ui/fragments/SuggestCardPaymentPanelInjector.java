package com.priravik.priravik.ui.fragments;

/**
 * Hilt_SuggestCardPaymentPanel casts the result of Y() to this interface before injecting.
 */
public interface SuggestCardPaymentPanelInjector {
  void inject(SuggestCardPaymentPanel panel);
}
