package com.priravik.priravik.feature.route

import app.route.point.RoutePoint

/** The title of a point's meta, which names a point that has no address yet. */
internal fun RoutePoint.getTitle(): String? = meta?.title

/** A point without an address is named by its meta: its value, or else its title. */
internal fun RoutePoint.getShortLabel(): String? = displayName
