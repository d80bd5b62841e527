package app.trip.cancel;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;

/**
 * Fills the injected fields of a CancelReasonsPanel from the component.
 */
public interface CancelReasonsPanelInjector {
  void injectCancelReasonsPanel(CancelReasonsPanel cancelReasonsPanel);
}
