package components;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.delivery.DeliveryOptionsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of DeliveryOptionsPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface DeliveryOptionsPanelInjector {
  void inject(DeliveryOptionsPanel deliveryOptionsPanel);
}
