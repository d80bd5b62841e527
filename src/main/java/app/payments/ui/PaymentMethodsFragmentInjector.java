package app.payments.ui;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * The object returned by generatedComponent() is cast to this type in
 * PaymentMethodsBaseFragment.inject().
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface PaymentMethodsFragmentInjector {
  void injectPaymentMethodsFragment(PaymentMethodsFragment fragment);
}
