package tickettypes2;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;

import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TicketTypesFragment casts that
 * object to this type.
 */
@EntryPoint
@InstallIn(FragmentComponent.class)
public interface TicketTypesFragmentInjector {
  void injectTicketTypesFragment(TicketTypesFragment ticketTypesFragment);
}
