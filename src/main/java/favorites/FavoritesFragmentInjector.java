package favorites;

import com.priravik.priravik.feature.main.favorites.FavoritesFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of FavoritesFragment casts that
 * object to this type.
 */
public interface FavoritesFragmentInjector {
  void injectFavoritesFragment(FavoritesFragment favoritesFragment);
}
