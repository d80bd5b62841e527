package tripcall;

import com.priravik.priravik.feature.trip.call.CallMethodsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of CallMethodsPanel casts that
 * object to this type.
 */
public interface CallMethodsPanelInjector {
  void injectCallMethodsPanel(CallMethodsPanel callMethodsPanel);
}
