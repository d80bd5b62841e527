/*
 * Creates a MapLibre map inside a caller's container and drives its map view through the
 * container's lifecycle. create7 inflates the layout and registers the class as a lifecycle
 * observer. It then suspends in initMap, which waits for the map, applies UI settings and the
 * camera, loads a style (falling back to a bundled asset on failure), localizes labels and turns
 * on the location component. Only after all of that is a MapLibreManager returned. onDestroy
 * releases the controller, cancels job and clears both fields, so later lifecycle and memory
 * callbacks reach nothing.
 */
package app.map

import android.content.ComponentCallbacks2
import javax.inject.Inject
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.debug.DebugKey
import app.debug.FieldInspector
import app.R
import app.geo2.MapController
import app.geo2.MapOptions
import app.geo2.MapViewFactory
import app.lifecycle.ContextColors
import app.logging.logErrorWithThrowable
import app.R.color as ColorRes
import app.theme.ThemeManager
import org.maplibre.android.style.expressions.Expression
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.text.Charsets
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.location.LocationComponentActivationOptions
import org.maplibre.android.location.LocationComponentOptions
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.OnMapReadyCallback
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.layers.PropertyFactory

/**
 * Builds the map inside a caller's container and follows that container's lifecycle. The mapView
 * field is set before the observer is added, so catch-up lifecycle events reach the map view. The
 * controller field stays null until create7 finishes.
 */
internal class MapLibreInitializer @Inject constructor(
    private val themeHandler: ThemeManager,
    private val debugManager: FieldInspector
) : MapViewFactory,
    DefaultLifecycleObserver,
    ComponentCallbacks2
{

    // Created once per instance and cancelled in onDestroy; it is never replaced, so setup work
    // run under it after destruction starts out cancelled.
    private val job: Job = Job()

    private var mapView: MapView? = null

    private var controller: MapLibreManager? = null

    override suspend fun create7(
        mapContainer: ViewGroup,
        opts: MapOptions
    ): MapController? {

        // Any exception while initialising MapLibre for this context is swallowed, and create7
        // returns null before the container is touched.
        runCatching { MapLibre.getInstance(mapContainer.context) }
            .getOrNull() ?: return null

        // attachToRoot is false so the container's layout params are applied while the view is
        // still added explicitly on the next line.
        val view = LayoutInflater.from(mapContainer.context).inflate(
            R.layout.map_container,
            mapContainer,
            false
        )

        mapContainer.addView(view)

        val mapView = view.findViewById<MapView>(R.id.map)
        this.mapView = mapView
        // If the container has no view-tree lifecycle owner, no observer is added and the map view
        // gets no lifecycle calls from this class.
        mapContainer.findViewTreeLifecycleOwner()?.lifecycle?.addObserver(this@MapLibreInitializer)
        
        val label = view.findViewById<TextView>(R.id.label)
        val overlay = view.findViewById<View>(R.id.overlay)
        // The label starts hidden. It fades in only when the map finishes loading, which can be
        // after create7 has returned.
        label.alpha = 0f
        mapView?.addOnDidFinishLoadingMapListener {
            fadeTransition(overlay, label)
        }

        // Running with job in the context makes this work a child of job, so cancelling job in onDestroy
        // also cancels a map setup that is still waiting.
        val map = withContext(job) { initMap(mapView!!, opts) }

        // Null when the map view has no view-tree lifecycle owner; MapLibreManager receives it as
        // it is.
        val scope = mapView!!.findViewTreeLifecycleOwner()?.let { it.lifecycleScope }
        
        val controller = MapLibreManager(
            scope = scope,
            map = map,
            debugManager = debugManager
        )
        this.mapView = mapView
        this.controller = controller
        return controller
    }

    // The overlay fades out over 250 ms while the title fades in over 150 ms. The title's end
    // action then schedules its fade-out, giving roughly 150 ms in, a 2000 ms hold and 150 ms out.
    private fun fadeTransition(overlay: View, title: TextView) {

        overlay.animate()
            .alpha(0f)
            .setDuration(250)
            .start()

        title.animate()
            .setDuration(150)
            .alpha(1f)
            .withEndAction { fadeOutDelayed(title) }
            .start()
    }

    // The 2000 ms start delay keeps the title fully visible for about two seconds before its 150
    // ms fade.
    private fun fadeOutDelayed(title: TextView) {
        title.animate()
            .setStartDelay(2000)
            .setDuration(150)
            .alpha(0f)
            .start()
    }

    // Memory callbacks are registered on the view's context here and unregistered in onDestroy.
    // Passing null restores no saved map state, and failures are logged rather than thrown.
    override fun onCreate(owner: LifecycleOwner) {
        runCatching {
            mapView?.context?.registerComponentCallbacks(this)
            mapView?.onCreate(null)
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun onResume(owner: LifecycleOwner) {
        runCatching {
            mapView?.onResume()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun onStop(owner: LifecycleOwner) {
        runCatching {
            mapView?.onStop()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun onStart(owner: LifecycleOwner) {
        runCatching {
            mapView?.onStart()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun onPause(owner: LifecycleOwner) {
        runCatching {
            mapView?.onPause()
        }.onFailure { logErrorWithThrowable(it) }
    }

    // The observer and callbacks are detached first, and the controller is released before the map
    // view is destroyed. Job is then cancelled, and the fields are cleared last so that any later
    // lifecycle or trim callback finds nothing to act on.
    override fun onDestroy(owner: LifecycleOwner) {
        runCatching {
            mapView?.let { it.findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(this@MapLibreInitializer) }
            mapView?.context?.unregisterComponentCallbacks(this@MapLibreInitializer)
            controller?.release()
            mapView?.onDestroy()
            job.cancel()
            controller = null
            mapView = null
        }.onFailure { logErrorWithThrowable(it) }
    }

    private suspend fun initMap(
        mapView: MapView,
        options: MapOptions
    ): MapLibreMap {
        // Suspends until getMapAsync hands back the map through MapReadyCallback.
        val map = syncMap(mapView)

        with(map) {

            configureUiSettings(this)
            
            applyCameraPosition(this, options.initialPosition, options.minZoom, options.maxZoom)
            
            // The theme is read once during setup, so later theme changes do not restyle this map.
            val styleUrl = if (themeHandler.isDarkActive()) options.nightStyleUrl else options.dayStyleUrl
            
            // Suspends until a style has loaded, either from the URL or from the bundled fallback;
            // labels and location are both set up on that Style.
            val style = setStyle(mapView, this, styleUrl)

            localizeLabels(style, locale = options.locale)
            
            setupLocation(this, style, mapView.context)
        }

        return map
    }

    private suspend fun syncMap(mapView: MapView): MapLibreMap = suspendCoroutine {
        mapView.getMapAsync(MapReadyCallback(it))
    }

    private fun configureUiSettings(map: MapLibreMap) {
        map.getUiSettings().apply {
            setQuickZoomGesturesEnabled(true)
            setIncreaseRotateThresholdWhenScaling(true)
            setFlingVelocityAnimationEnabled(false)
            setIncreaseScaleThresholdWhenRotating(true)
            setAttributionEnabled(false)
            setDeselectMarkersOnTap(false)
        }
    }

    // BoxPosition fits the box using padding in start, top, end, bottom order. ZoomPoint centres
    // the camera on the location at the given zoom, and UnknownPosition gives no position. Zoom
    // limits are applied in every case.
    private fun applyCameraPosition(map: MapLibreMap, initialPosition: MapOptions.CameraPosition, minZoom: Float, maxZoom: Float) {
        val position = when (initialPosition) {
            is MapOptions.CameraPosition.BoxPosition -> {
                val bounds = initialPosition.box.toLatLngBounds()

                map.getCameraForLatLngBounds(
                    bounds,
                    intArrayOf(
                        initialPosition.startPadding,
                        initialPosition.topPadding,
                        initialPosition.endPadding,
                        initialPosition.bottomPadding,
                    ),
                )
            }

            is MapOptions.CameraPosition.ZoomPoint -> CameraPosition.Builder()
                .target(initialPosition.location.toLatLng())
                .zoom(initialPosition.zoom.toDouble())
                .build()

            MapOptions.CameraPosition.UnknownPosition -> null
        }
        
        // Only a non-null position is applied, so UnknownPosition leaves the map's existing camera
        // untouched.
        position?.let(map::setCameraPosition)

        map.setMinZoomPreference(minZoom.toDouble())
        map.setMaxZoomPreference(maxZoom.toDouble())
    }


    private suspend fun setStyle(
        mapView: MapView,
        map: MapLibreMap,
        styleUrl: String
    ): Style = suspendCoroutine { continuation ->

        val mapStyleCallback: MapView.OnDidFailLoadingMapListener = MapStyleLoader(continuation, this, mapView, map)

        // The fallback listener is attached only when the debug value is exactly false; a null or
        // true result means style load failures do not trigger the fallback.
        if (debugManager.fetch(DebugKey.DisableFallbackStyle) == false) {
            mapView.addOnDidFailLoadingMapListener(mapStyleCallback)
        }

        // A non-blank debug URL overrides the themed one. For example, a blank or null override
        // falls back to styleUrl.
        val url = debugManager.fetch(DebugKey.MapStyleUrl)
            .takeUnless(String?::isNullOrBlank) ?: styleUrl

        // An invalid URL skips loading entirely and goes straight to the fallback handler, whether
        // or not that handler was attached as a listener.
        if (!URLUtil.isValidUrl(url)) {
            mapStyleCallback.onDidFailLoadingMap("")
        } else {
            map.setStyle(
                url,
                StyleLoadedCallback(
                    continuation = continuation,
                    mapView = mapView,
                    mapStyleCallback = mapStyleCallback
                )
            )
        }
    }

    // Resumes setup with the loaded style, then detaches the fallback listener so a later load
    // failure cannot start the fallback.
    private class StyleLoadedCallback(
        private val continuation: Continuation<Style>,
        private val mapView: MapView,
        private val mapStyleCallback: MapView.OnDidFailLoadingMapListener
    ) : Style.OnStyleLoaded {
        override fun onStyleLoaded(loadedStyle: Style) {
            continuation.resume(loadedStyle)
            mapView.removeOnDidFailLoadingMapListener(mapStyleCallback)
        }
    }

    private class MapStyleLoader(
        private val continuation: Continuation<Style>,
        private val initializer: MapLibreInitializer,
        private val mapView: MapView,
        private val map: MapLibreMap
    ) : MapView.OnDidFailLoadingMapListener {
        /**
         * Chooses the bundled style matching the current theme, reads it from assets and loads it
         * as JSON. Its success callback removes this listener; if the asset read fails, the
         * listener only removes itself.
         */
        override fun onDidFailLoadingMap(styleUrl: String) {

            val lightStyle = "mz_day.json"
            val darkStyle = "mz_night.json"

            val style = if (initializer.themeHandler.isDarkActive()) darkStyle else lightStyle

            val result = initializer.readAsset(mapView.context, style)

            result.onSuccess {
                map.setStyle(
                    Style.Builder().fromJson(it),
                    StyleLoadedFromUrlCallback(
                        continuation = continuation,
                        mapView = mapView,
                        mapStyleCallback = this
                    )
                )
            }

            if (result.isFailure) {
                mapView.removeOnDidFailLoadingMapListener(this)
            }
        }

        private class StyleLoadedFromUrlCallback(
            private val continuation: Continuation<Style>,
            private val mapView: MapView,
            private val mapStyleCallback: MapView.OnDidFailLoadingMapListener
        ) : Style.OnStyleLoaded {
            override fun onStyleLoaded(loadedStyle: Style) {
                continuation.resume(loadedStyle)
                mapView.removeOnDidFailLoadingMapListener(mapStyleCallback)
            }
        }
    }

    private class MapReadyCallback(
        val continuation: Continuation<MapLibreMap>
    ) : OnMapReadyCallback {
        override fun onMapReady(it: MapLibreMap) {
            continuation.resume(it)
        }
    }

    private fun localizeLabels(style: Style, locale: Locale) {
        // The language comes from the options locale, or from the device default if that is blank.
        // For example, "de" yields coalesce(get("name_de"), get("name")), so features without a
        // German name show their plain name.
        val langTag = locale.language.takeIf(String::isNotBlank) ?: Locale.getDefault().language
        val nameProperty = when {
            langTag.isNotBlank() -> Expression.coalesce(
                Expression.get("name_$langTag"),
                Expression.get("name"),
            )
            else -> Expression.get("name")
        }
        // Only symbol layers whose id is exactly "poi", or contains "_names" in any case, get the
        // new text field; every other layer keeps its style's labels.
        style.layers
            .filter { it.id == "poi" || it.id.contains("_names", ignoreCase = true) }
            .filterIsInstance<SymbolLayer>()
            .forEach { layer -> layer.setProperties(PropertyFactory.textField(nameProperty)) }
    }

    private fun setupLocation(
        map: MapLibreMap,
        style: Style,
        context: android.content.Context,
    ) {
        // The same accent colour tints both the foreground and the bearing icons.
        val colorAccent = ContextColors.getColor(context, ColorRes.accent)
        val locationComponentOptions = LocationComponentOptions.builder(context)
            .pulseEnabled(false)
            .enableStaleState(false)
            .compassAnimationEnabled(true)
            .foregroundTintColor(colorAccent)
            .bearingTintColor(colorAccent)
            .build()

        // The default location engine is turned off and none is supplied, so the component has no
        // source of location updates of its own.
        val locationComponentActivationOptions = LocationComponentActivationOptions.builder(context, style)
            .locationComponentOptions(locationComponentOptions)
            .useDefaultLocationEngine(false)
            .locationEngine(null)
            .build()

        map.getLocationComponent().apply {
            activateLocationComponent(locationComponentActivationOptions)
            setMaxAnimationFps(15)
            setCameraMode(8)
            setRenderMode(4)
        }
    }

    private fun readAsset(
        context: android.content.Context,
        fileName: String
    ): Result<String> = runCatching {
        // Reads the whole asset as UTF-8 text; a failure to open or read it becomes a failed
        // Result rather than a thrown exception.
        BufferedReader(InputStreamReader(context.assets.open(fileName), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            .use { it.readText() }
    }

    override fun onLowMemory() {}

    // Only the running-low and running-critical levels are forwarded to the map view; every other
    // level is ignored.
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
        ) {
            runCatching { mapView?.onLowMemory() }.onFailure { logErrorWithThrowable(it) }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        // no-op
    }
}
