/*
 * Applies an address chosen for a route point: it logs one of two analytics events, replaces the
 * point in the route view model, has the main view model check the address city, and then updates
 * an attached edit-route panel.
 */
package com.priravik.priravik.feature.order_service

import app.address.model.RouteAddress
import com.priravik.priravik.feature.route.EditRoutePanel

suspend fun braroTorSelectionCoroutine(fragment: OrderServiceFragment, index: Int, address: RouteAddress) {
  val points = OrderServiceFragment.getViewModel(fragment).createRouteDataSource().getPoints();
  // Index 0 always counts as a first selection. Index 1 counts as one when the route has two
  // points, or three points whose first has null pointData. For example, index 1 of two points
  // logs onAddressSelected.
  if(index != 0 && (index > 1 || v0Size(points) != 2 && (points.size != 3 || points.first().pointData != null))) {
    fragment.getRouteAnalytics().onAddressChanged(index, address, points);
  }
  else {
    fragment.getAnalytics().onAddressSelected(index, address, "OrderServiceFragment");
  }
  OrderServiceFragment.getRouteViewModel(fragment).replaceRoutePoint(index, address);
  OrderServiceFragment.getViewModel(fragment).checkAddressCity(index, address, false);
  val editRouteFragment = fragment.getChildFragmentManager().findFragmentByTag("edit_route");
  if(editRouteFragment is EditRoutePanel) {
    editRouteFragment.updatePointInAdapter(index, address);
  }
}

private fun v0Size(points: List<*>): Int = points.size
