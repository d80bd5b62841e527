package di;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of WaitTimeNotificationPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WaitTimeNotificationPanel_GeneratedInjector {
  void inject(WaitTimeNotificationPanel waitTimeNotificationPanel);
}
