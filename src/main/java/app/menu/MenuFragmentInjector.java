package app.menu;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.main.menu.MenuFragment;

/**
 * Fills the injected fields of a MenuFragment from the component.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface MenuFragmentInjector {
  void inject(MenuFragment target);
}
