package com.priravik.priravik.feature.ticket;

/**
 * HiltTicketActivity casts the object from generatedComponent() to this type, so that object must implement it or
 * inject throws ClassCastException.
 */
public interface TicketActivityInjector {
  public void inject(TicketActivity ticketActivity);
}
