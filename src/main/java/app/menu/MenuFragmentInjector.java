package app.menu;

import com.priravik.priravik.feature.main.menu.MenuFragment;

/**
 * Fills the injected fields of a MenuFragment from the component.
 */
public interface MenuFragmentInjector {
  void inject(MenuFragment target);
}
