package com.priravik.priravik.feature.calsavo;

/**
 * The panel's component is cast to this to inject the panel's fields.
 */
public interface TopUpPanelInjector {
  void injectTopUpPanel(CalsavoWalletTopUpPanel calsavoWalletTopUpPanel);
}
