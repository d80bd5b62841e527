package com.priravik.priravik.feature.premium;

/**
 * The object returned by generatedComponent() is cast to this type in PremiumProgramFragmentHiltBase.inject().
 */
public interface PremiumProgramFragmentInjector {
  void injectFragment(PremiumProgramFragment fragment);
}
