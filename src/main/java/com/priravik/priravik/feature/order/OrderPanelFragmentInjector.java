package com.priravik.priravik.feature.order;

/**
 * The object returned by generatedComponent() is cast to this type in Hilt_OrderPanelFragment.inject().
 */
public interface OrderPanelFragmentInjector {
  void injectOrderPanelFragment(OrderPanelFragment fragment);
}
