package com.priravik.priravik.feature.photo;

/**
 * Injects the dependencies of a {@link ViewPhotoActivity}.
 */
public interface ViewPhotoActivity_GeneratedInjector {
  /**
   * The object from generatedComponent() must implement this, or the cast in inject() fails.
   */
  void injectActivity(ViewPhotoActivity activity);
}
