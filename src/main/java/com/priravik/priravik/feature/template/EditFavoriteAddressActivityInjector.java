package com.priravik.priravik.feature.template;

/**
 * Implemented by whatever generatedComponent() returns; Hilt_EditFavoriteAddressActivity casts to it.
 */
public interface EditFavoriteAddressActivityInjector {
  void injectEditFavoriteAddressActivity(EditFavoriteAddressActivity editFavoriteAddressActivity);
}
