package tariffs;

import com.priravik.priravik.feature.tariffs.panel.TariffsPanel;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TariffsPanel casts that
 * object to this type.
 */
public interface TariffsPanelInjector {
  void injectTariffsPanel(TariffsPanel tariffsPanel);
}
