package com.priravik.priravik.feature.payments.account;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Injects the dependencies of a {@link PaymentAccountActivity}.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface PaymentAccountActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(PaymentAccountActivity activity);
}
