package app.trip.cancel;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.trip.cancel.CancelReasonsPanel;

/**
 * Fills the injected fields of a CancelReasonsPanel from the component.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface CancelReasonsPanelInjector {
  void injectCancelReasonsPanel(CancelReasonsPanel cancelReasonsPanel);
}
