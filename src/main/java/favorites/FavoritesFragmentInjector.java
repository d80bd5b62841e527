package favorites;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.main.favorites.FavoritesFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of FavoritesFragment casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface FavoritesFragmentInjector {
  void injectFavoritesFragment(FavoritesFragment favoritesFragment);
}
