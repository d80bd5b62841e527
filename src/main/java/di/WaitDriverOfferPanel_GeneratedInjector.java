package di;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.wait_driver_offer.WaitDriverOfferPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of WaitDriverOfferPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface WaitDriverOfferPanel_GeneratedInjector {
  void inject(WaitDriverOfferPanel waitDriverOfferPanel);
}
