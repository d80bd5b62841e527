package com.priravik.priravik.feature.premium;

/**
 * The object returned by generatedComponent() is cast to this type in PremiumDetailsHiltActivity.injectOnce().
 */
public interface PremiumDetailsActivityInjector {
  void injectActivity(PremiumDetailsActivity activity);
}
