package app.chat;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

/** Component entry point that injects {@link ChatFragment}. */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface ChatFragmentInjector {
  /**
   * Called by ChatBaseFragment.inject(), at most once per fragment instance.
   */
  void inject(ChatFragment chatFragment);
}
