package emergency;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.emergency.EmergencyFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of EmergencyFragment casts
 * that object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface AdditionalOptionsViewModel {
  void inject(EmergencyFragment emergencyFragment);
}
