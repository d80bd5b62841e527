package payments;

import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of PaymentMethodsPanel casts that
 * object to this type.
 */
public interface PaymentMethodsPanel_GeneratedInjector {
  void injectFragment(PaymentMethodsPanel paymentMethodsPanel);
}
