package com.priravik.priravik.feature.order_service;

/**
 * The object returned by generatedComponent() is cast to this type in Hilt_OrderServiceFragment.inject().
 */
public interface OrderServiceFragmentInjector {
  void injectOrderServiceFragment(OrderServiceFragment fragment);
}
