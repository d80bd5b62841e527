package app.replenish;

/**
 * Fills the injected fields of a ReplenishFragment from the component.
 */
public interface FragmentInjector {
  void inject(ReplenishFragment target);
}
