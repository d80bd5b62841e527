package app.ordermap;

/**
 * Fills the injected fields of an OrderMapFragment; OrderMapBaseFragment.inject casts its component
 * to this type.
 */
public interface OrderMapFragmentInjector {
  void injectOrderMapFragment(OrderMapFragment fragment);
}
