package speedupsearch;

import com.priravik.priravik.feature.trip.speedup.SpeedUpSearchPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of SpeedUpSearchPanel casts that
 * object to this type.
 */
public interface SpeedUpSearchPanelInjector {
  void inject(SpeedUpSearchPanel speedUpSearchPanel);
}
