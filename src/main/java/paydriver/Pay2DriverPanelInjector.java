package paydriver;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.pay.Pay2DriverPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of Pay2DriverPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface Pay2DriverPanelInjector {
  void inject(Pay2DriverPanel pay2DriverPanel);
}
