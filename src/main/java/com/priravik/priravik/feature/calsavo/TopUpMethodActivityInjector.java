package com.priravik.priravik.feature.calsavo;

/**
 * The activity's component is cast to this to inject the activity's fields.
 */
public interface TopUpMethodActivityInjector {
  void injectTopUpMethodActivity(CalsavoWalletTopUpMethodActivity calsavoWalletTopUpMethodActivity);
}
