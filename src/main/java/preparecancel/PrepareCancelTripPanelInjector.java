package preparecancel;

import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of PrepareCancelTripPanel casts that
 * object to this type.
 */
public interface PrepareCancelTripPanelInjector {
  void inject(PrepareCancelTripPanel prepareCancelTripPanel);
}
