package app.ordermap;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/**
 * Fills the injected fields of an OrderMapFragment; OrderMapBaseFragment.inject casts its component
 * to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface OrderMapFragmentInjector {
  void injectOrderMapFragment(OrderMapFragment fragment);
}
