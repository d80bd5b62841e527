/*
 * Hilt entry point in the activity component; CalsavoWalletActivityBase casts its component to
 * this to inject the activity.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface WalletActivityInjector {
  void injectWalletActivity(CreateCalsavoWalletActivity createCalsavoWalletActivity);
}
