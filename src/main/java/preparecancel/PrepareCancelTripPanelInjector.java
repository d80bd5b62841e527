package preparecancel;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.cancel.prepare.PrepareCancelTripPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of PrepareCancelTripPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PrepareCancelTripPanelInjector {
  void inject(PrepareCancelTripPanel prepareCancelTripPanel);
}
