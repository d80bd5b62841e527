package com.priravik.priravik.feature.order_service;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in Hilt_OrderServiceFragment.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderServiceFragmentInjector {
  void injectOrderServiceFragment(OrderServiceFragment fragment);
}
