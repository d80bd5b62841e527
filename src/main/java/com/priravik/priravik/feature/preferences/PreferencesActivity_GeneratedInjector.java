package com.priravik.priravik.feature.preferences;

/**
 * Injects the dependencies of a {@link PreferencesActivity}.
 */
public interface PreferencesActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(PreferencesActivity activity);
}
