package tickettypes2;

import com.priravik.priravik.feature.tickettypes.TicketTypesFragment;

/**
 * Implemented by the object generatedComponent() returns; the Hilt base of TicketTypesFragment casts that
 * object to this type.
 */
public interface TicketTypesFragmentInjector {
  void injectTicketTypesFragment(TicketTypesFragment ticketTypesFragment);
}
