/*
 * Hilt entry point in the fragment component; Hilt_CalsavoWalletTopUpPanel casts its component to
 * this to inject the panel.
 */
package com.priravik.priravik.feature.calsavo;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TopUpPanelInjector {
  void injectTopUpPanel(CalsavoWalletTopUpPanel calsavoWalletTopUpPanel);
}
