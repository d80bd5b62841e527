package trips;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.main.trips.TripsFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TripsFragment casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TripsFragmentInjector {
  void inject(TripsFragment tripsFragment);
}
