package tariffs;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TariffsPanel casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TariffsPanelInjector {
  void injectTariffsPanel(TariffsPanel tariffsPanel);
}
