package app.apikey;

import com.google.firebase.FirebaseApp;

/**
 * The options ApiKeyProvider reads: the API key of the Firebase project the app runs with.
 */
public final class AppOptions {
  private final FirebaseApp firebaseApp;

  public AppOptions(FirebaseApp firebaseApp) {
    this.firebaseApp = firebaseApp;
  }

  public String apiKey() {
    return firebaseApp.getOptions().getApiKey();
  }
}
