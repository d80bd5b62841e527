package di;

import com.priravik.priravik.feature.trip.wait_driver_offer.WaitDriverOfferPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of WaitDriverOfferPanel casts that
 * object to this type.
 */
public interface WaitDriverOfferPanel_GeneratedInjector {
  void inject(WaitDriverOfferPanel waitDriverOfferPanel);
}
