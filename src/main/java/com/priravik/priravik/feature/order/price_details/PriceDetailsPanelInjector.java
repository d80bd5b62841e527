package com.priravik.priravik.feature.order.price_details;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in Hilt_PriceDetailsPanel.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PriceDetailsPanelInjector {
  void injectPriceDetailsPanel(PriceDetailsPanel panel);
}
