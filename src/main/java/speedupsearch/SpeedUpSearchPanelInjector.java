package speedupsearch;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.speedup.SpeedUpSearchPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of SpeedUpSearchPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface SpeedUpSearchPanelInjector {
  void inject(SpeedUpSearchPanel speedUpSearchPanel);
}
