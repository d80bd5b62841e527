/*
 * Entry point installed in the activity component; NotificationsActivityBase casts its component
 * to this type and calls inject.
 */
package com.priravik.priravik.feature.notifications;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

@EntryPoint
@InstallIn(ActivityComponent.class)
public interface NotificationsInjector {
  void inject(NotificationsActivity activity);

}
