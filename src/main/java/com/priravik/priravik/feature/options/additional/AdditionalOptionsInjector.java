/*
 * Entry point installed in the activity component; AdditionalOptionsActivityBase casts its
 * component to this type and calls inject.
 */
package com.priravik.priravik.feature.options.additional;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface AdditionalOptionsInjector {
  void inject(AdditionalOptionsActivity activity);

}
