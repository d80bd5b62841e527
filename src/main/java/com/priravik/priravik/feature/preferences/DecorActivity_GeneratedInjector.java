package com.priravik.priravik.feature.preferences;

/**
 * Injects the dependencies of a {@link DecorActivity}.
 */
public interface DecorActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(DecorActivity activity);
}
