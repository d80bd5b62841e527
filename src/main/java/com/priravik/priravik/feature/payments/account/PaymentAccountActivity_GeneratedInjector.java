package com.priravik.priravik.feature.payments.account;

/**
 * Injects the dependencies of a {@link PaymentAccountActivity}.
 */
public interface PaymentAccountActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(PaymentAccountActivity activity);
}
