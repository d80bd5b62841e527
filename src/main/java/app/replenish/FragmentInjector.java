/*
 * Hilt entry point in the fragment component that performs member injection on a
 * ReplenishFragment.
 */
package app.replenish;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FragmentInjector {
  void inject(ReplenishFragment target);
}
