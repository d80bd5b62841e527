/*
 * Implements MapController on top of a MapLibreMap. It moves the camera, keeps markers, routes and
 * pulse circles in tag-keyed feature stores, and draws each store's GeoJSON source through a layer
 * it adds to the style. Per-tag animators write new marker locations or pulse shapes back into
 * those stores frame by frame. Buildings are highlighted by showing filtered copies of the style's
 * own building layers. Map gestures, clicks and camera moves are published as a flow of MapEvent.
 * The style must already be loaded when the object is built, and release undoes what the
 * constructor adds.
 */
package app.map

import android.animation.ValueAnimator
import android.graphics.PointF
import android.graphics.RectF
import app.animation2.MarkerRouteMotionAnimator
import app.animation2.PositionAnimator
import app.animation2.SequenceAnimator
import app.debug.DebugKey
import app.debug.FieldInspector
import app.geo2.MapAnimation
import app.geo2.MapController
import app.geo2.MapEvent
import app.geo2.MapFeatureType
import app.geo2.MapLocation
import app.geo2.MapLocationBox
import app.geo2.MapMarker
import app.geo2.MapRoute
import app.geo2.MapZoom
import app.geo2.TileObject
import app.geo2.TileRenderer
import app.geo2.hasSameIds
import app.geo2.mergeObjects
import app.geo2.toLocation
import app.geojson.LineFeatureConverter
import app.geojson.MarkerFeatureConverter
import app.geojson.PulseFeatureConverter
import org.maplibre.android.style.expressions.Expression
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.gestures.MoveGestureDetector
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.FillExtrusionLayer
import org.maplibre.android.style.layers.FillLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.PropertyFactory
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Point
import org.maplibre.geojson.Polygon

/**
 * A null scope turns off every MapEvent emission, including Init and the debounced Idle, because
 * each emit is launched through scope?.launch.
 */
class MapLibreManager(
    private val scope: CoroutineScope?,
    private val map: MapLibreMap,
    private val debugManager: FieldInspector,
) : MapController {

    /**
     * Changes the zoom by -1 level through zoomBy. A positive duration animates the change, and a
     * null, zero or negative duration applies it at once.
     */
    override fun animateZoomIn(durationMs: Long?) {
        val update = CameraUpdateFactory.zoomBy(-1.0)
        if (durationMs != null && durationMs > 0) {
            map.animateCamera(update, durationMs.toInt())
        } else {
            map.moveCamera(update)
        }
    }

    override fun zoomToBox(box: MapLocationBox, durationMs: Long?, callback: (() -> Unit)?) {
        // The padding array is read by index in the order setPadding stores it (top, bottom, left,
        // right) and passed as the four bounds-padding arguments.
        val update = CameraUpdateFactory.newLatLngBounds(box.toLatLngBounds(), padding[0].toInt(), padding[1].toInt(), padding[2].toInt(), padding[3].toInt())
        val callbackImpl = object : MapLibreMap.CancelableCallback {
            override fun onCancel() {
                callback?.invoke()
            }
            override fun onFinish(){}
        }
        if (durationMs != null && durationMs > 0) {
            map.animateCamera(update, durationMs.toInt(), callbackImpl)
        } else {
            map.moveCamera(update, callbackImpl)
        }
    }

    override fun findFeatures(
        location: MapLocation,
        threshold: Int,
        type: MapFeatureType
    ): List<TileObject> {
        // The threshold becomes a screen rectangle around the location. Features are queried only
        // in the layers chosen for the requested type.
        val screenRect = location.toRect(threshold)
        val layers = when(type) {
            MapFeatureType.Building -> arrayOf("2d_buildings", "3d_buildings", "buildings_names_0_17", "buildings_names_17_22")
            MapFeatureType.BrariTixAndPoi -> arrayOf("poi", "mall_entrances", "entrances")
        }
        val features = map.queryRenderedFeatures(screenRect, *layers)
        val objects = ArrayList<TileObject>(features.size)
        for(feature in features) {
            // A numeric osm_id property wins; otherwise the feature id is parsed as a Long, and an
            // id that is not numeric gives null.
            val osmId = feature.getNumberProperty("osm_id")?.toLong() ?: feature.id()?.toLongOrNull()
            val dbId = feature.getNumberProperty("db_id")?.toLong()
            val type = feature.getStringProperty("object_type")
            val street = feature.getStringProperty("street_name")
            val name = feature.getStringProperty("name")
            // Polygon rings are flattened into one list, so hole vertices follow the outer ring.
            // Any geometry other than Polygon or Point yields an empty list.
            val boundary = when(val geometry = feature.geometry()) {
                is Polygon -> geometry.coordinates().flatten().map { MapLocation(it.latitude(), it.longitude()) }
                is Point -> listOf(MapLocation(geometry.latitude(), geometry.longitude()))
                else -> emptyList()
            }
            objects.add(TileObject(osmId = osmId, dbId = dbId, type = type, street = street, house = name, coordinates = boundary,))
        }
        return buildList {
            for((i, feature) in objects.withIndex()) {
                // Each object is checked against the merged results already added, not against the
                // raw list. An object whose ids match an earlier result is dropped rather than
                // merged again.
                if (any{ feature.hasSameIds(it) }) {
                    continue
                }
                // an object that is kept absorbs all objects listed after it
                var result = feature
                for (j in i + 1..objects.lastIndex) {
                    val iFeature = objects[j]
                    result = result.mergeObjects(iFeature)
                }
                add(result)
            }
        }
    }

    /**
     * Without a zoom, only the target changes and the current zoom is kept. A positive duration
     * eases the camera; otherwise it moves at once.
     */
    override fun setCenter(pos: MapLocation, zoom: Float?, duration: Long?, callback: (() -> Unit)?) {
        val update =
            if(zoom != null) CameraUpdateFactory.newLatLngZoom(pos.toLatLng(), zoom.toDouble())
            else CameraUpdateFactory.newLatLng(pos.toLatLng())
        val callbackImpl = object : MapLibreMap.CancelableCallback {
            override fun onCancel() {
                callback?.invoke()
            }
            override fun onFinish(){}
        }
        if (duration != null && duration > 0) {
            map.easeCamera(update, duration.toInt(), callbackImpl)
        } else {
            map.moveCamera(update, callbackImpl)
        }
    }

    override fun addMarker(marker: MapMarker) {
        // Equality with the stored marker decides whether anything is written. The icon is
        // rendered and registered under the marker's tag before the marker is stored.
        if(markers[marker.tag] != marker){
            loadImage(
				imageId = marker.tag,
				renderer = marker.markerIcon,
				width = marker.widthPx,
				height = marker.heightPx)
            markers[marker.tag] = marker
        }
    }

    override fun getMarkers(): List<MapMarker> {
        return markers.getAll()
    }

    override fun removeMarker(tag: String) {
        // All per-tag animators are stopped and the pulse shape and the marker are dropped. The
        // building layers are hidden only when a ValueAnimator was registered for this tag.
        markerAnimators.remove(tag)?.cancel()
        routeAnimators.remove(tag)?.stopAndGetLocation()
        polygonAnimators.remove(tag)?.cancel()
        shapeStore.remove(tag)
        animators.remove(tag)?.let {
            buildingLayer?.setProperties(PropertyFactory.visibility("none"))
            buildingLayer3d?.setProperties(PropertyFactory.visibility("none"))
            it.cancel()
        }
        markers.remove(tag)
    }

    override fun removeMarkersWithTag(tag: String) {
        removeMarker(tag)
        markers.remove(tag)
    }

    override fun setListener(mapping: MapRoute) {
        // The store write is skipped when the route already stored under the tag is equal to the
        // new one.
        if (mapping.isDashed){
            // Routes are stored by isDashed. A route whose isDashed flips stays in the other store
            // until hideMarker clears both.
            if(dashedRouteStore[mapping.tag] != mapping) dashedRouteStore[mapping.tag] = mapping
        }
        else{
             if(solidRouteStore[mapping.tag] != mapping) solidRouteStore[mapping.tag] = mapping
        }
    }

    // Moves the location marker to the given location, as the center setter does.
    override fun jumpTo(location: MapLocation?) {
        center = location
    }

    /**
     * The getter reads the camera target, while the setter only drives the location component. A
     * value that was set is therefore not what is read back.
     */
    override var center: MapLocation?
        get() = map.cameraPosition.target?.toGeoPoint()
        set(value) {
            val locationComponent = map.getLocationComponent()
            if (value != null) {
                // When the debug flag is set or the value is null, the location component is
                // turned off. Otherwise it is turned on if needed and given the new location
                // directly.
                val isDisabled = debugManager.fetch(DebugKey.E2EDisableMapAnimation) == true
                if (!isDisabled) {
                    if (!locationComponent.isLocationComponentEnabled()) {
                        locationComponent.setLocationComponentEnabled(true)
                    }
                    val loc = value.toLocation()
                    locationComponent.forceLocationUpdate(loc)
                } else {
                    locationComponent.setLocationComponentEnabled(false)
                }
            } else {
                locationComponent.setLocationComponentEnabled(false)
            }
        }

    override fun onMarkerClick(tag: String, listener: (MapMarker) -> Unit) {
        markers.addListener(tag, listener)
    }

    override fun selectMarker(tag: String) {
        markers.removeListener(tag)
    }

    override fun setPadding(top: Int?, bottom: Int?, left: Int?, right: Int?, animationMs: Long?) {
        // Sides passed as null become 0.0, and the array order is top, bottom, left, right.
        val new = doubleArrayOf(top?.toDouble() ?: 0.0, bottom?.toDouble() ?: 0.0, left?.toDouble() ?: 0.0, right?.toDouble() ?: 0.0)
        val current = map.cameraPosition.padding ?: doubleArrayOf(0.0, 0.0, 0.0, 0.0)
        // The update runs unless the stored padding equals both the camera's padding and the new
        // one. Example: stored [0,0,0,0], camera [0,0,0,0] and new [10,0,0,0] differ from new, so
        // the update runs; all three equal means nothing happens.
        if (!padding.contentEquals(current) || !padding.contentEquals(new)){
            for (i in padding.indices) padding[i] = new[i]
            if (animationMs != null && animationMs > 0) {
                map.easeCamera(CameraUpdateFactory.paddingTo(padding), animationMs.toInt())
            } else {
                map.easeCamera(CameraUpdateFactory.paddingTo(padding))
            }
        }
    }

    /**
     * Removes the route from both the solid and dashed stores, so a route filed under either style
     * is gone.
     */
    override fun hideMarker(tag: String) {
		solidRouteStore.remove(tag)
        dashedRouteStore.remove(tag)
    }

    override fun hasMarker(tag: String): Boolean {
        return markers.containsKey(tag)
    }

    override fun getMarker(tag: String): MapMarker? {
        return markers[tag]
    }

    override fun animateZoomOut(durationMs: Long?) {
        val update = CameraUpdateFactory.zoomBy(1.0)
        if (durationMs != null && durationMs > 0) {
            map.animateCamera(update, durationMs.toInt())
        } else {
            map.moveCamera(update)
        }
    }

    override fun animateMarker(tag: String, animation: MapAnimation) {
        // With the debug flag set, every animation kind is ignored, and no stored state changes.
        val isDisabled = debugManager.fetch(DebugKey.E2EDisableMapAnimation) == true
        if(isDisabled) return

        when (animation) {
            is MapAnimation.MarkerPosition -> {
                val marker = markers[tag] ?: return
                // Any running position animation for the tag is cancelled first. Each frame writes
                // a copy of the marker as captured here, with only its location replaced.
                markerAnimators[tag]?.cancel()
                val animator = PositionAnimator()
                animator.animate(animation, marker.location) {
                    markers[tag] = marker.copy(location = it)
                }
                markerAnimators[tag] = animator
            }
            is MapAnimation.MarkerMotion -> {
                val marker = markers[tag] ?: return
                // One motion animator is kept per tag and reused. The marker copy source and
                // snapDistanceOverride come from the first call; later calls only feed updateData.
                val animator = routeAnimators.getOrPut(tag) {
                    MarkerRouteMotionAnimator(
						onUpdate = { markers[tag] = marker.copy(location = it) },
						locationProvider = { markers[tag]?.location ?: marker.location },
						snapDistanceOverride = animation.gravityRadius
					)
                }
                animator.updateData(
					rawPoint = animation.nextLocation.toLocation(),
					newRouteId = animation.route,
					withRotation = animation.animateBearing
				)
            }
            is MapAnimation.CirclePulsing -> {
                // An equal animation already running for the tag is left alone, so repeated calls
                // do not restart the pulse.
                if (polygonAnimators[tag]?.currentAnimation == animation) return

                polygonAnimators[tag]?.cancel()
                shapeStore.remove(tag)

                val animator = SequenceAnimator()
                animator.play(
					animation = animation,
					update = { shapeStore[tag] = it }
				)
                polygonAnimators[tag] = animator
            }
            is MapAnimation.HighlightBuilding -> {
                // Only the first building found at the location's screen point is used.
                val features = map.queryRenderedFeatures(
                    animation.location.toLatLng().toScreenPoint(),
                    "3d_buildings", "2d_buildings"
                )

                val f = features.firstOrNull()
                val dbId = f?.getNumberProperty("db_id")
                val osmId = f?.getNumberProperty("osm_id")

                // Work happens only when the found ids differ from the current selection. Example:
                // selectedDbId 5 and a feature with db_id 5 is skipped. No feature at all makes
                // both ids null, so the else branch below hides the highlight.
                if((dbId == null || selectedDbId != dbId) && (osmId == null || selectedOsmId != osmId)) {
                    // db_id takes priority over osm_id, and only one of the two selected ids stays
                    // non-null.
                    val osmIdExpr = when {
                        dbId != null -> {
                            selectedDbId = dbId
                            selectedOsmId = null
                            Expression.eq(Expression.get("db_id"), dbId)
                        }

                        osmId != null -> {
                            selectedOsmId = osmId
                            selectedDbId = null
                            Expression.eq(Expression.get("osm_id"), osmId)
                        }

                        else -> {
                            selectedDbId = null
                            selectedOsmId = null
                            buildingLayer?.setProperties(PropertyFactory.visibility("none"))
                            buildingLayer3d?.setProperties(PropertyFactory.visibility("none"))
                            return
                        }
                    }
                    buildingLayer?.setFilter(osmIdExpr)
                    buildingLayer3d?.setFilter(osmIdExpr)

                    // The colour is pushed to the layers only when endColor differs from the last
                    // one applied.
                    if (lastStyleIndex != animation.endColor) {
                        lastStyleIndex = animation.endColor
                        buildingLayer?.setProperties(PropertyFactory.fillColor(animation.endColor))
                        buildingLayer3d?.setProperties(PropertyFactory.fillExtrusionColor(animation.endColor))
                    }
                    buildingLayer?.setProperties(PropertyFactory.visibility("visible"))
                    buildingLayer3d?.setProperties(PropertyFactory.visibility("visible"))
                }
            }
        }
    }

    /**
     * Holds the last endColor applied to the highlight layers; it starts at 0.
     */
    private var lastStyleIndex = 0

    private fun LatLng.toScreenPoint(): PointF = map.projection.toScreenLocation(this)

    // Screen rectangle around the location, `radius` scaled by the projection's factors for both axes.
    private fun MapLocation.toRect(radius: Int): RectF {
        // The radius is treated as meters and turned into pixels. Example: radius 10 at 2 m/px
        // gives a half-size of 5 px, so the box is 10×10 px around the point.
        val scaleX = map.projection.getMetersPerPixelAtLatitude(latitude).toFloat()
        val scaleY = map.projection.getMetersPerPixelAtLatitude(latitude).toFloat()
        val point = toLatLng().toScreenPoint()
        val halfWidth = radius.toFloat() / scaleX
        val halfHeight = radius.toFloat() / scaleY
        return RectF(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight)
    }

    /**
     * Identify the building currently highlighted; HighlightBuilding compares against them to skip
     * repeats.
     */
    private var selectedDbId: Number? = null
    private var selectedOsmId: Number? = null

    /**
     * replay = 1 lets a new collector receive the latest event at once.
     */
    private val eventSink: MutableSharedFlow<MapEvent> = MutableSharedFlow(replay = 1)
    /**
     * Collectors of events do not see an event that compares equal to the one just before it.
     */
    private val events: Flow<MapEvent> = eventSink.asSharedFlow().distinctUntilChanged()

    override fun getEvents(): Flow<MapEvent> = events

    /**
     * Mutated in place by setPadding and read by zoomToBox, with the order top, bottom, left,
     * right.
     */
    private val padding: DoubleArray = doubleArrayOf(0.0, 0.0, 0.0, 0.0)
    /**
     * A copy of the style's 2d_buildings layer on the same source, source layer and zoom range, at
     * 0.7 opacity. It is null when the style or that layer is missing when the object is built.
     */
    private val buildingLayer : FillLayer? = findBuildingLayer()?.let { baseLayer ->
        FillLayer(
            "BUILDING_LAYER",
            baseLayer.getSourceId()
        ).apply {
            withSourceLayer(baseLayer.getSourceLayer())
            withProperties(
                PropertyFactory.fillOpacity(0.7f)
            )
            setMinZoom(baseLayer.getMinZoom())
            setMaxZoom(baseLayer.getMaxZoom())
        }
    }
    /**
     * The 3D counterpart takes extrusion height from each feature's height property and is null
     * under the same conditions.
     */
    private val buildingLayer3d : FillExtrusionLayer? = find3dBuildingLayer()?.let { baseLayer ->
        FillExtrusionLayer(
            "BUILDING_LAYER_3D",
            baseLayer.getSourceId()
        ).apply{
            withSourceLayer(baseLayer.getSourceLayer())
            withProperties(
                PropertyFactory.fillExtrusionOpacity(0.7f),
                PropertyFactory.fillExtrusionHeight(Expression.get("height")),
            )
            setMinZoom(baseLayer.getMinZoom())
            setMaxZoom(baseLayer.getMaxZoom())
        }
    }

    /**
     * Icon, anchor, rotation and draw order are all read per feature from properties. Overlap is
     * allowed, so markers are never hidden by collision.
     */
    private val markerLayer : SymbolLayer = SymbolLayer(MARKER_LAYER, MARKER_SOURCE).withProperties(
        PropertyFactory.iconImage(Expression.get(MARKER_ICON_IMAGE_PROPERTY)),
        PropertyFactory.iconAnchor(Expression.get(ICON_IMAGE_ANCHOR_PROPERTY)),
        PropertyFactory.iconRotate(Expression.get(MARKER_ROTATION_PROPERTY)),
        PropertyFactory.iconAllowOverlap(true),
        PropertyFactory.symbolSortKey(Expression.get(MARKER_LEVEL_PROPERTY))

    )

    /**
     * The fill uses the feature colour only when the filled flag is true; otherwise it is the
     * colour int 0, which is fully transparent, leaving just the stroke.
     */
    private val pulseLayer : CircleLayer = CircleLayer(PULSE_LAYER, PULSE_SOURCE).withProperties(
        PropertyFactory.circleStrokeWidth(Expression.get(PULSE_STROKE_WIDTH_PROPERTY)),

        PropertyFactory.circleColor(
            Expression.switchCase(
				Expression.get(PULSE_IS_FILLED_PROPERTY),
				Expression.toColor(Expression.get(PULSE_COLOR_PROPERTY)),
				Expression.color(0)
			)
        ),
        PropertyFactory.circleStrokeColor(Expression.get(PULSE_COLOR_PROPERTY)),
        PropertyFactory.circleRadius(Expression.get(PULSE_RADIUS_PROPERTY))

    )

    private val lineLayer : LineLayer = LineLayer(LINE_LAYER, LINE_SOURCE)
        .withProperties(
            PropertyFactory.lineColor(Expression.get(LINE_COLOR_PROPERTY)),
            PropertyFactory.lineWidth(Expression.get(LINE_WIDTH_PROPERTY)),
            PropertyFactory.lineSortKey(Expression.get(LINE_LEVEL_PROPERTY)),
            PropertyFactory.lineJoin("round"),
            PropertyFactory.lineCap("round")
        )

    /**
     * Dashes and gaps are one line width each.
     */
    private val dashedLineLayer : LineLayer = LineLayer(LINE_DASH_LAYER, LINE_DASH_SOURCE)
        .withProperties(
            PropertyFactory.lineColor(Expression.get(LINE_COLOR_PROPERTY)),
            PropertyFactory.lineWidth(Expression.get(LINE_WIDTH_PROPERTY)),
            PropertyFactory.lineSortKey(Expression.get(LINE_LEVEL_PROPERTY)),
            PropertyFactory.lineJoin("round"),
            PropertyFactory.lineDasharray(arrayOf(1f, 1f))
        )

    private val markerSource = GeoJsonSource(MARKER_SOURCE).apply { this.setVolatile(true) }
    private val pulseSource = GeoJsonSource(PULSE_SOURCE).apply { this.setVolatile(true) }
    private val lineSource = GeoJsonSource(LINE_SOURCE).apply { this.setVolatile(true) }
    private val dashedLineSource = GeoJsonSource(LINE_DASH_SOURCE).apply { this.setVolatile(true) }

    /**
     * Failures are swallowed by runCatching. An image already registered under the id is kept, so
     * a new icon for an existing tag does not replace it.
     */
    private fun loadImage(imageId: String, renderer: TileRenderer, width: Int, height: Int) = runCatching {
        if(map.style?.getImage(imageId) == null) {
            val bitmap = renderer.renderTile(width, height)
           if(bitmap != null) map.style?.addImage(imageId, bitmap)
        }
    }

    /**
     * Each store pairs a converter with one of the sources above; layers read the properties it
     * writes.
     */
    private val markers = MapFeatureStore(
        converter = MarkerFeatureConverter(),
        source = markerSource
    )
    private val shapeStore = MapFeatureStore(
        converter = PulseFeatureConverter(),
        source = pulseSource
    )

    private val solidRouteStore = MapFeatureStore(
        converter = LineFeatureConverter(),
        source = lineSource
    )

    private val dashedRouteStore = MapFeatureStore(
        converter = LineFeatureConverter(),
        source = dashedLineSource
    )

    /**
     * Keyed by tag, so each tag has at most one animator of each kind; removeMarker and release
     * cancel them.
     */
    private val markerAnimators = mutableMapOf<String, PositionAnimator>()
    private val routeAnimators = mutableMapOf<String, MarkerRouteMotionAnimator>()
    private val polygonAnimators = mutableMapOf<String, SequenceAnimator>()
    private val animators = mutableMapOf<String, ValueAnimator>()

    private fun findBuildingLayer() : FillLayer? {
        return map.style?.getLayer( "2d_buildings") as FillLayer?
    }

    private fun find3dBuildingLayer() : FillExtrusionLayer? {
        return map.style?.getLayer("3d_buildings") as FillExtrusionLayer?
    }

    /**
     * Init is emitted first. Gesture phases, clicks and camera moves are then each emitted from a
     * new coroutine on scope.
     */
    private fun initMapEventObservation() {
        scope?.launch { eventSink.emit(MapEvent.Init) }
        map.addOnMoveListener(object : MapLibreMap.OnMoveListener {
            override fun onMoveBegin(detector: MoveGestureDetector) {
                scope?.launch { eventSink.emit(MapEvent.OnInteractionBegin) }
            }

            override fun onMove(detector: MoveGestureDetector) {
                scope?.launch { eventSink.emit(MapEvent.OnInteractionInProgress) }
            }

            override fun onMoveEnd(detector: MoveGestureDetector) {
                scope?.launch { eventSink.emit(MapEvent.OnInteractionEnd) }
            }
        })

        // Click tags are read from the icon image property, which addMarker registers under the
        // marker's tag. Blank or missing values are dropped.
        map.addOnMapClickListener { point ->
            scope?.launch {
                val screenPoint = point.toScreenPoint()
                val tags = map.queryRenderedFeatures(
                    screenPoint,
                    MARKER_LAYER
                ).mapNotNull { it.getStringProperty(MARKER_ICON_IMAGE_PROPERTY).takeIf { p -> !p.isNullOrBlank() } }
                eventSink.emit(MapEvent.OnClick(point.toGeoPoint(), tags))
            }
            // Returning true marks the click as handled.
            true
        }

        // Fires on every camera change, including animated ones, and reports the current zoom
        // range.
        map.addOnCameraMoveListener {
            scope?.launch { eventSink.emit(MapEvent.OnZoom(zoom)) }
        }
    }

    /**
     * Must stay below the property initializers: it uses the layers, sources, building copies and
     * eventSink, which Kotlin initializes in textual order. Nothing is added when map.style is
     * null.
     */
    init {
        initMapEventObservation()
        map.style?.apply {

            // Placing the route layer under road labels keeps the names readable over routes;
            // without such a layer it goes on top.
            val place = layers.firstOrNull{
				it.id.contains(other = "roads_names")
			}
			if(place != null) {
                addLayerBelow(lineLayer, place.id)
            } else{
                addLayer(lineLayer)
            }
            addSource(dashedLineSource)
            addSource(lineSource)
            // The dashed routes are drawn under the solid ones.
            addLayerBelow(dashedLineLayer, LINE_LAYER)

            addLayer(pulseLayer)
            addSource(pulseSource)

            // The marker layer is added last, so markers draw above pulses and routes.
            addLayer(markerLayer)
            addSource(markerSource)

            // The highlight copies sit directly above the building layers they copy and stay
            // hidden until HighlightBuilding shows them.
            buildingLayer?.let { building ->
                findBuildingLayer()?.let { markers ->
                    addLayerAbove(building, markers.id)
                    building.setProperties(PropertyFactory.visibility("none"))
                }
            }
            buildingLayer3d?.let { building ->
                find3dBuildingLayer()?.let { markers ->
                    addLayerAbove(building, markers.id)
                    building.setProperties(PropertyFactory.visibility("none"))
                }
            }
        }
		// emits Idle once no event has arrived for 500 ms
		scope?.let {
			@OptIn(FlowPreview::class)
			eventSink.debounce(500L).onEach {
				eventSink.emit(MapEvent.Idle)
			}.launchIn(it)
		}
    }

    override val zoom: MapZoom
        get() = with(map) {
            MapZoom(
                minZoom = getMinZoomLevel().toFloat(),
                zoom = getCameraPosition().zoom.toFloat(),
                maxZoom = getMaxZoomLevel().toFloat()
            )
        }

    /**
     * Checks a one-meter box around the location in the version layer. It returns the first
     * non-null version property, or "empty" when there is none.
     */
    override fun describeLocation(location: MapLocation): String {
        val screenRect = location.toRect(1)

        for(f in map.queryRenderedFeatures(screenRect, "version")) {
            val type = f.getStringProperty("version")
            if (type != null) return type
        }
        return "empty"
    }

    /**
     * Stops and clears every animator map, then removes the added layers and sources from the
     * style.
     */
    fun release() {
        markerAnimators.forEach { m -> m.value.cancel() }
        polygonAnimators.forEach { p -> p.value.cancel() }
        routeAnimators.forEach {anim -> anim.value.stopAndGetLocation() }
        animators.forEach { a -> a.value.cancel() }

        polygonAnimators.clear()
        markerAnimators.clear()
        routeAnimators.clear()
        animators.clear()

        // Layers are removed before the sources they read from, since MapLibre does not remove a
        // source still used by a layer.
        map.style?.removeLayer(markerLayer)
        map.style?.removeLayer(lineLayer)
        map.style?.removeLayer(pulseLayer)

        map.style?.removeLayer(dashedLineLayer)
        buildingLayer?.let { map.style?.removeLayer(it) }
        buildingLayer3d?.let { map.style?.removeLayer(it) }

        map.style?.removeSource(markerSource)
        map.style?.removeSource(lineSource)
        map.style?.removeSource(pulseSource)
        map.style?.removeSource(dashedLineSource)
	}

    /**
     * Feature property keys read by the layer expressions, plus the ids of the layers and sources
     * added to the style.
     */
    companion object {
        private const val MARKER_LEVEL_PROPERTY = "MARKER_LEVEL_PROPERTY"
        private const val LINE_LEVEL_PROPERTY = "LINE_LEVEL_PROPERTY"
        private const val PULSE_IS_FILLED_PROPERTY = "PULSE_IS_FILLED_PROPERTY"
        private const val PULSE_COLOR_PROPERTY = "PULSE_COLOR_PROPERTY"
        private const val PULSE_RADIUS_PROPERTY = "PULSE_RADIUS_PROPERTY"
        private const val PULSE_STROKE_WIDTH_PROPERTY = "PULSE_STROKE_WIDTH_PROPERTY"

        private const val MARKER_ICON_IMAGE_PROPERTY = "MARKER_ICON_IMAGE_PROPERTY"
        private const val ICON_IMAGE_ANCHOR_PROPERTY = "ICON_IMAGE_ANCHOR_PROPERTY"
        private const val MARKER_ROTATION_PROPERTY = "MARKER_ROTATION_PROPERTY"
        private const val LINE_WIDTH_PROPERTY = "LINE_WIDTH_PROPERTY"
        private const val LINE_COLOR_PROPERTY = "LINE_COLOR_PROPERTY"

        private const val MARKER_LAYER = "MARKER_LAYER"
        private const val MARKER_SOURCE = "MARKER_SOURCE"
        private const val PULSE_LAYER = "PULSE_LAYER"
        private const val PULSE_SOURCE = "PULSE_SOURCE"
        private const val LINE_LAYER = "LINE_LAYER"
        private const val LINE_SOURCE = "LINE_SOURCE"
        private const val LINE_DASH_LAYER = "LINE_DASH_LAYER"
        private const val LINE_DASH_SOURCE = "LINE_DASH_SOURCE"
    }
}
