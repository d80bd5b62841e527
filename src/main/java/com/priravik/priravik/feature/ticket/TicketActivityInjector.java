package com.priravik.priravik.feature.ticket;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;

/**
 * HiltTicketActivity casts the object from generatedComponent() to this type, so that object must implement it or
 * inject throws ClassCastException.
 */
@EntryPoint
@InstallIn(ActivityComponent.class)
public interface TicketActivityInjector {
  public void inject(TicketActivity ticketActivity);
}
