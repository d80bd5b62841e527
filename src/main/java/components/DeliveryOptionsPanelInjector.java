package components;

import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of DeliveryOptionsPanel casts that
 * object to this type.
 */
public interface DeliveryOptionsPanelInjector {
  void inject(DeliveryOptionsPanel deliveryOptionsPanel);
}
