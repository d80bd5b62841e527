package com.priravik.priravik.feature.profile.required;

public interface RequiredProfileActivityInjector {
  /**
   * The object returned by generatedComponent() is cast to this type in RequiredProfileHiltActivity.injectOnce().
   */
  void injectActivity(RequiredProfileActivity activity);
}
