package trips;

import com.priravik.priravik.feature.main.trips.TripsFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TripsFragment casts that
 * object to this type.
 */
public interface TripsFragmentInjector {
  void inject(TripsFragment tripsFragment);
}
