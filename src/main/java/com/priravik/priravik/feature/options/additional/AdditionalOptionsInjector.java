package com.priravik.priravik.feature.options.additional;

/**
 * Injection entry point; generatedComponent() is cast to this type to inject an
 * AdditionalOptionsActivity.
 */
public interface AdditionalOptionsInjector {
  void inject(AdditionalOptionsActivity activity);

}
