package com.priravik.priravik.feature.calsavo;

/**
 * The activity's component is cast to this to inject the activity's fields.
 */
public interface WalletActivityInjector {
  void injectWalletActivity(CreateCalsavoWalletActivity createCalsavoWalletActivity);
}
