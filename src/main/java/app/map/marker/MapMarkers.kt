/*
 * Extension functions on MapController that place, animate and remove the map's markers, route
 * lines and animations, each named by a string tag. The tags are the only state shared between
 * calls: one function adds under a tag, and a later call finds, animates or removes by that same
 * string, so the strings must match exactly. The feed-time functions also remove the first route
 * marker. The MapMarkers object forwards some of these helpers for callers that pass the
 * controller as an argument.
 */
package app.map.marker

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.geo2.MapAnimation
import app.geo2.MapController
import app.geo2.MapLocation
import app.geo2.MapMarker
import app.geo2.MapRoute
import app.phone.AppUtils
import app.trip.RouteLineData
import app.trip.TripDriverPosition
import app.ui.dpToPixelsInt
import app.R.attr as AttrRes
import app.R.color as ColorRes
import app.R.drawable as DrawableRes
import core.stringmanager.StringManager

/**
 * Dims and disables a zoom button when the zoom is at that limit, and restores it otherwise. With
 * a null controller, hasZoom is null and null == null holds in both checks, so both buttons end up
 * disabled.
 */
fun updateZoomButtons(
    mapController: MapController?,
    zoomIn: View,
    zoomOut: View
) {
    val hasZoom = mapController?.zoom
    if (hasZoom?.zoom == hasZoom?.minZoom) {
        // An already disabled button is left as it is, so its alpha is only set when it changes
        // state.
        if (zoomOut.isEnabled) {
            zoomOut.alpha = 0.5f
            zoomOut.isEnabled = false
        }
    } else {
        zoomOut.alpha = 0.9f
        zoomOut.isEnabled = true
    }
    if (hasZoom?.zoom == hasZoom?.maxZoom) {
        if (zoomIn.isEnabled) {
            zoomIn.alpha = 0.5f
            zoomIn.isEnabled = false
        }
    } else {
        zoomIn.alpha = 0.9f
        zoomIn.isEnabled = true
    }
}

/**
 * Falls back to defaultDriver when markerDrawable is null. The marker is 36dp square and centred
 * on the location.
 */
fun MapController.addLocationMarker(context: Context, location: MapLocation, markerDrawable: Int?, tag: String) {
    val marker = MapMarker(
        location = location,
        markerIcon = DrawableMarkerIcon(ContextCompat.getDrawable(context, markerDrawable ?: DrawableRes.defaultDriver)),
        widthPx = context.dpToPixelsInt(36),
        heightPx = context.dpToPixelsInt(36),
        anchor = MapMarker.Anchor.Center,
        zIndex = 0,
        tag = tag,
    )
    addMarker(marker)
}

fun MapController.showFeedTime(context: Context, location: MapLocation?, title: String, subtitle: String) {
    // Both feed-time tags are cleared first, so each call replaces whatever this function or
    // showFeedTimeExtended put up. A null location, or a blank title or subtitle, leaves no feed
    // marker at all.
    removeMarkersWithTag("FEED_TIME_MARKER")
    removeMarkersWithTag("FEED_TIME_EXTENDED_MARKER")
    if (location != null && title.isNotBlank() && subtitle.isNotBlank()) {
        addMarker(
            MapMarker(
                location = location,
                markerIcon = FeedTimeBitmapProvider(context, title, subtitle),
                widthPx = context.dpToPixelsInt(36),
                heightPx = context.dpToPixelsInt(36),
                zIndex = 2,
                anchor = MapMarker.Anchor.Center,
                tag = "FEED_TIME_MARKER"
            )
        )
        // The first route marker is removed only when a feed-time marker was actually added.
        removeMarkersWithTag("FIRST_ROUTE_MARKER")
    }
}

/**
 * An empty route hides all three route lines by tag. drawRoute is only reached with at least one
 * node, which it needs because it calls data.route.last().
 */
fun MapController.updateRoute(context: Context, data: RouteLineData, showStartEnd: Boolean) {
    if (data.route.isEmpty()) {
        hideMarker("ROUTE_START")
        hideMarker("ROUTE_LINE")
        hideMarker("ROUTE_END")
    } else {
        drawRoute(context, data, showStartEnd)
    }
}

/**
 * Sets three tagged lines: a dashed connector from data.start to the first node, the solid route,
 * and a dashed connector from the last node to data.end. listOfNotNull drops a missing start or
 * end, which leaves a one-node connector.
 */
fun MapController.drawRoute(context: Context, data: RouteLineData, startEnd: Boolean) {
    setListener(
        MapRoute(
            nodes = listOfNotNull(data.start, data.route.firstOrNull()),
            strokeColor = ContextCompat.getColor(context, ColorRes.endpoint),
            strokeWidth = context.dpToPixelsInt(1),
            zIndex = 0,
            tag = "ROUTE_START",
            isDashed = true
        )
    )
    setListener(
        MapRoute(
            nodes = data.route,
            strokeColor = ContextCompat.getColor(context, if (startEnd) ColorRes.primary else ColorRes.routeLineInactive),
            strokeWidth = context.dpToPixelsInt(1),
            zIndex = 0,
            tag = "ROUTE_LINE",
            isDashed = false
        )
    )
    setListener(
        MapRoute(
            nodes = listOfNotNull(data.route.last(), data.end),
            strokeColor = ContextCompat.getColor(context, ColorRes.endpoint),
            strokeWidth = context.dpToPixelsInt(1),
            zIndex = 0,
            tag = "ROUTE_END",
            isDashed = true
        )
    )
}

/**
 * With an empty list, this removes the first marker, the last marker and every numbered
 * intermediate marker. Intermediate tags end in their index, so they are found by prefix among the
 * current markers.
 */
fun MapController.updateRouteMarkers(context: Context, data: List<MapLocation>) {
    if (data.isEmpty()) {
        removeMarkersWithTag("FIRST_ROUTE_MARKER")
        removeMarkersWithTag("LAST_ROUTE_MARKER")
        getMarkers().forEach {
            if (it.tag.startsWith("INTERMITTENT_ROUTE_MARKER")) {
                removeMarkersWithTag(it.tag)
            }
        }
    } else {
        addRouteMarkers(context, data)
    }
}

fun MapController.addRouteMarkers(context: Context, data: List<MapLocation>) {
    // The when branches are checked in order, so index 0 always gets the first marker, even in a
    // one-item list where 0 is also lastIndex. Four locations give FIRST_ROUTE_MARKER,
    // INTERMITTENT_ROUTE_MARKER1 labelled "1", INTERMITTENT_ROUTE_MARKER2 labelled "2", and
    // LAST_ROUTE_MARKER.
    data.mapIndexed { index, location ->
        when (index) {
            0 -> createMarker(context, location, DrawableRes.firstRouteMarker, null, "FIRST_ROUTE_MARKER")
            data.lastIndex -> createMarker(context, location, DrawableRes.lastRouteMarker, null, "LAST_ROUTE_MARKER")
            else -> createMarker(
                context,
                location,
                DrawableRes.intermittentRouteMarker,
                index,
                "INTERMITTENT_ROUTE_MARKER$index"
            )
        }
    }.forEach(::addMarker)
}

/**
 * Creates a map marker for a specific location with optional label and styling.
 */
fun createMarker(context: Context, location: MapLocation, markerDrawable: Int, label: Int?, tag: String): MapMarker {
    // A null label gives the drawable with no text. zIndex 1 falls between the 0 used by location
    // markers and the 2 used by feed-time markers.
    return MapMarker(
        location = location,
        markerIcon = LabeledDrawableMarkerIcon(
            ContextCompat.getDrawable(context, markerDrawable),
            label?.toString(),
            ContextCompat.getColor(context, ColorRes.markerText)
        ),
        widthPx = context.dpToPixelsInt(24),
        heightPx = context.dpToPixelsInt(24),
        anchor = MapMarker.Anchor.Center,
        zIndex = 1,
        tag = tag
    )
}

/**
 * Follows the same replacement rule as showFeedTime, but only the location is checked. Blank texts
 * still give the 370 by 160 dp text marker, which is anchored at its bottom edge.
 */
fun MapController.showFeedTimeExtended(
    context: Context,
    stringManager: StringManager,
    location: MapLocation?,
    title: String,
    subtitle: String
) {
    removeMarkersWithTag("FEED_TIME_MARKER")
    removeMarkersWithTag("FEED_TIME_EXTENDED_MARKER")
    if (location != null) {
        addMarker(
            MapMarker(
                location = location,
                markerIcon = TextMarkerIcon(
                    context = context,
                    stringManager = stringManager,
                    title = title,
                    subtitle = subtitle
                ),
                widthPx = context.dpToPixelsInt(370),
                heightPx = context.dpToPixelsInt(160),
                zIndex = 2,
                anchor = MapMarker.Anchor.Bottom,
                tag = "FEED_TIME_EXTENDED_MARKER"
            )
        )
        removeMarkersWithTag("FIRST_ROUTE_MARKER")
    }
}

/**
 * Each colour is read from a theme attribute, with a colour resource as the fallback, and is then
 * made fully opaque with alpha 255. A null location removes the highlight animation instead.
 */
fun MapController.highlightBuilding(context: Context, location: MapLocation?) {
    if (location != null) {
        animateMarker(
            "HIGHLIGHT_BUILDING_ANIMATION",
            MapAnimation.HighlightBuilding(
                location = location,
                startColor = ColorUtils.setAlphaComponent(
                    AppUtils.resolveThemeInt(
                        context, AttrRes.highlightStart, ContextCompat.getColor(context, ColorRes.secondary)
                    ),
                    255
                ),
                endColor = ColorUtils.setAlphaComponent(
                    AppUtils.resolveThemeInt(
                        context, AttrRes.highlightEnd, ContextCompat.getColor(context, ColorRes.primary)
                    ),
                    255
                ),
                durationMilliseconds = 300
            )
        )
    } else {
        removeMarker("HIGHLIGHT_BUILDING_ANIMATION")
    }
}

/**
 * A non-null location starts the three pulse animations there. A null location removes all three
 * by their tags.
 */
fun MapController.hidePulseAnimations(context: Context, location: MapLocation?) {
    if (location != null) {
        addPulseAnimations(context, location)
    } else {
        removeMarker("PULSE_ANIMATION_SMALL_CIRCLE")
        removeMarker("PULSE_ANIMATION_BIG_CIRCLE")
        removeMarker("PULSE_ANIMATION_OUTLINE_CIRCLE")
    }
}

fun MapController.addPulseAnimations(context: Context, location: MapLocation) {
    // The big filled circle starts at once, grows from 6 to 12 dp over 1000 ms and shrinks over
    // 1200 ms. Its start and end colours are the same, so only its size changes.
    animateMarker(
        "PULSE_ANIMATION_BIG_CIRCLE",
        MapAnimation.CirclePulsing(
            location = location,
            strokePx = 0,
            minSizePx = context.dpToPixelsInt(6),
            maxSizePx = context.dpToPixelsInt(12),
            startColor = ContextCompat.getColor(context, ColorRes.pulseLarge),
            endColor = ContextCompat.getColor(context, ColorRes.pulseLarge),
            startDelayMilliseconds = 0,
            restartDelayMilliseconds = 0,
            expandDurationMilliseconds = 1000,
            collapseDurationMilliseconds = 1200,
            isFilled = true
        )
    )
    // The small circle starts 150 ms after the big one, stays between 3 and 5 dp, and waits 100 ms
    // before each restart.
    animateMarker(
        "PULSE_ANIMATION_SMALL_CIRCLE",
        MapAnimation.CirclePulsing(
            location = location,
            strokePx = 0,
            minSizePx = context.dpToPixelsInt(3),
            maxSizePx = context.dpToPixelsInt(5),
            startColor = ContextCompat.getColor(context, ColorRes.pulseSmall),
            endColor = ContextCompat.getColor(context, ColorRes.pulseSmall),
            startDelayMilliseconds = 150,
            restartDelayMilliseconds = 100,
            expandDurationMilliseconds = 850,
            collapseDurationMilliseconds = 1100,
            isFilled = true
        )
    )
    // The outline ring is a 1px stroke around the two filled circles and grows from 3dp to 40dp
    // without fill.
    animateMarker(
        "PULSE_ANIMATION_OUTLINE_CIRCLE",
        MapAnimation.CirclePulsing(
            location = location,
            strokePx = 1,
            minSizePx = context.dpToPixelsInt(3),
            maxSizePx = context.dpToPixelsInt(40),
            startColor = ContextCompat.getColor(context, ColorRes.pulseSmall),
            endColor = ContextCompat.getColor(context, ColorRes.pulseOutline),
            startDelayMilliseconds = 950,
            restartDelayMilliseconds = 150,
            expandDurationMilliseconds = 1100,
            collapseDurationMilliseconds = 0,
            isFilled = false
        )
    )
}

/**
 * With no driver location, the marker is removed. An existing marker is animated with the new
 * location, route, bearing flag and gravity radius. Otherwise the marker is added and showGuide
 * runs, so the guide appears only when the marker is first created.
 */
fun MapController.showDriverMarker(context: Context, driver: TripDriverPosition?, showGuide: () -> Unit) {
    if (driver?.location == null) {
        removeMarkersWithTag("CURRENT_DRIVER")
    } else if (getMarker("CURRENT_DRIVER") != null) {
        animateMarker(
            "CURRENT_DRIVER",
            MapAnimation.MarkerMotion(
                nextLocation = driver.location,
                route = driver.route,
                animateBearing = driver.isBearingAvailable,
                gravityRadius = driver.gravityRadius
            )
        )
    } else {
        addLocationMarker(context, driver.location, driver.drawable, "CURRENT_DRIVER")
        showGuide()
    }
}

/**
 * The marker helpers above for callers that hand the map controller in as the first argument.
 */
object MapMarkers {
    /**
     * This is called by package-qualified name because, inside this object, a plain call would
     * resolve to this member and recurse.
     */
    fun updateZoomButtons(mapController: MapController?, zoomIn: View, zoomOut: View) =
        app.map.marker.updateZoomButtons(mapController, zoomIn, zoomOut)

    fun updateRouteMarkers(mapController: MapController, context: Context, data: List<MapLocation>) =
        mapController.updateRouteMarkers(context, data)

    fun showFeedTime(mapController: MapController, context: Context, location: MapLocation?, title: String, subtitle: String) =
        mapController.showFeedTime(context, location, title, subtitle)

    fun showFeedTimeExtended(
        mapController: MapController,
        context: Context,
        stringManager: StringManager,
        location: MapLocation?,
        title: String,
        subtitle: String
    ) = mapController.showFeedTimeExtended(context, stringManager, location, title, subtitle)

    fun updateRoute(mapController: MapController, context: Context, data: RouteLineData, showStartEnd: Boolean) =
        mapController.updateRoute(context, data, showStartEnd)

    fun highlightBuilding(mapController: MapController, context: Context, location: MapLocation?) =
        mapController.highlightBuilding(context, location)
}
