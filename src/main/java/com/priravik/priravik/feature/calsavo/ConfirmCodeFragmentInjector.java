package com.priravik.priravik.feature.calsavo;

/**
 * The fragment's component is cast to this to inject the fragment's fields.
 */
public interface ConfirmCodeFragmentInjector {
  void injectConfirmCodeFragment(CreateCalsavoConfirmCodeFragment createCalsavoConfirmCodeFragment);
}
