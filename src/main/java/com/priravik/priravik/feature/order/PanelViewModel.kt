package com.priravik.priravik.feature.order

/**
 * The panel's own state (panelState, panelMode, locationLoading, expanded) stands on the order
 * panel's view model, so both names give the fragment the same instance.
 */
typealias PanelViewModel = OrderPanelViewModel
