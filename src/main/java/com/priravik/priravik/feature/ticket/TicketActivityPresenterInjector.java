package com.priravik.priravik.feature.ticket;

/**
 * Field injection for TicketActivity.
 */
public final class TicketActivityPresenterInjector {
  /**
   * Writes the field directly, so viewModelFactory must stay non-private and TicketActivity must stay
   * in this package.
   */
  public static void setPresenter(
      TicketActivity ticketActivity, TicketBundleMapper bundleMapper) {
    ticketActivity.viewModelFactory = bundleMapper;
  }
}
