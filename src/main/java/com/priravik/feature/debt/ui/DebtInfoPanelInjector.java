/*
 * Fragment-component entry point that Hilt_DebtInfoPanel casts its generated component to before
 * injecting the panel.
 */
package com.priravik.feature.debt.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DebtInfoPanelInjector {
  void injectPanel(DebtInfoPanel panel);
}
