/*
 * Supplies the API key from AppOptions as an injectable String; each get call reads it again
 * through getApiKey, which throws NullPointerException when apiKey returns null.
 */
package app.apikey;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiKeyProvider implements Provider<String> {
  private final AppOptions module;

  public ApiKeyProvider(AppOptions module) {
    this.module = module;
  }

  public static ApiKeyProvider create(AppOptions module) {
    return new ApiKeyProvider(module);
  }

  public static String getApiKey(AppOptions instance) {
    return Preconditions.checkNotNull(instance.apiKey());
  }

  @Override
  public String get() {
    return getApiKey(module);
  }
}
