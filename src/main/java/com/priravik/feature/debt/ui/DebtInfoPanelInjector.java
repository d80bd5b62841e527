package com.priravik.feature.debt.ui;

public interface DebtInfoPanelInjector {
  /**
   * Hilt_DebtInfoPanel.inject casts the result of Y() to this type, so that object must implement
   * it.
   */
  void injectPanel(DebtInfoPanel panel);
}
