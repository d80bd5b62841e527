package payments;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of PaymentMethodsPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PaymentMethodsPanel_GeneratedInjector {
  void injectFragment(PaymentMethodsPanel paymentMethodsPanel);
}
