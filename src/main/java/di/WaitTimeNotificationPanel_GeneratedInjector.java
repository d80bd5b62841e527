package di;

import com.priravik.priravik.feature.trip.wait_driver_offer.WaitTimeNotificationPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of WaitTimeNotificationPanel casts that
 * object to this type.
 */
public interface WaitTimeNotificationPanel_GeneratedInjector {
  void inject(WaitTimeNotificationPanel waitTimeNotificationPanel);
}
