package tripcall;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.call.CallMethodsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of CallMethodsPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CallMethodsPanelInjector {
  void injectCallMethodsPanel(CallMethodsPanel callMethodsPanel);
}
