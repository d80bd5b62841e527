package com.priravik.priravik.feature.order;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in Hilt_OrderPanelFragment.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderPanelFragmentInjector {
  void injectOrderPanelFragment(OrderPanelFragment fragment);
}
