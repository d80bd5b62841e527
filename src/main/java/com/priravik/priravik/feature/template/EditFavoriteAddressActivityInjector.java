package com.priravik.priravik.feature.template;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * Implemented by whatever generatedComponent() returns; Hilt_EditFavoriteAddressActivity casts to it.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface EditFavoriteAddressActivityInjector {
  void injectEditFavoriteAddressActivity(EditFavoriteAddressActivity editFavoriteAddressActivity);
}
