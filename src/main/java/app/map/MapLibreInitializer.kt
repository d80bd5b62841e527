package app.map

import android.content.ComponentCallbacks2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.TextView
import androidx.lifecycle.A_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.j_2
import androidx.lifecycle.q0_2
import app.debug.DebugKey
import app.debug.FieldInspector
import app.geo2.MapController
import app.geo2.MapOptions
import app.geo2.MapViewFactory
import app.lifecycle.ContextColors
import app.logging.logErrorWithThrowable
import app.resources.ColorRes
import app.theme.ThemeManager
import expressions.StyleExpression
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
import org.maplibre.android.location.p_2
import org.maplibre.android.location.t_2
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.OnMapReadyCallback
import org.maplibre.android.maps.Style
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.layers.c_2

/**
 * Builds the map inside a caller's container and follows that container's lifecycle. The mapView
 * and controller fields stay null until create7 finishes, so lifecycle events that arrive earlier
 * skip their map calls.
 */
internal class MapLibreInitializer(
    private val themeHandler: ThemeManager,
    private val debugManager: FieldInspector
) : MapViewFactory,
    j_2,
    ComponentCallbacks2
{

    private val job: Job = Job()

    private var mapView: MapView? = null

    private var controller: MapLibreManager? = null

    override suspend fun create7(
        mapContainer: ViewGroup,
        opts: MapOptions
    ): MapController? {

        // If MapLibre cannot start, this returns null before anything is added to the container.
        runCatching { MapLibre.getInstance(mapContainer.context) }
            .getOrNull() ?: return null

        // The view is inflated without attaching it, then added on the next line, so the
        // container's layout params still apply.
        val view = LayoutInflater.from(mapContainer.context).inflate(
            R.layout.map_container,
            mapContainer,
            false
        )

        mapContainer.addView(view)

        q0_2.a(mapContainer)?.lifecycle?.a(this@MapLibreInitializer)
        
        val mapView = view.findViewById<MapView>(R.id.map)
        val label = view.findViewById<TextView>(R.id.label)
        val overlay = view.findViewById<View>(R.id.overlay)
        label.alpha = 0f
        mapView?.l {
            fadeTransition(overlay, label)
        }

        // Running with job in the context makes this work a child of job, so cancelling job in s1
        // also cancels a map setup that is still waiting.
        val map = withContext(job) { initMap(mapView!!, opts) }

        val scope = q0_2.a(mapView!!)?.let { A_2.a(it) }
        
        val controller = MapLibreManager(
            scope = scope,
            map = map,
            debugManager = debugManager
        )
        this.mapView = mapView
        this.controller = controller
        return controller
    }

    // The overlay fades out over 250 ms. The label fades in over 150 ms, then waits 2000 ms and
    // fades out over 150 ms, so it is on screen for about 2.3 s in total.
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

    private fun fadeOutDelayed(title: TextView) {
        title.animate()
            .setStartDelay(2000)
            .setDuration(150)
            .alpha(0f)
            .start()
    }

    override fun b(owner: LifecycleOwner) {
        runCatching {
            mapView?.context?.registerComponentCallbacks(this)
            mapView?.A(null)
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun h0(owner: LifecycleOwner) {
        runCatching {
            mapView?.E()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun u0(owner: LifecycleOwner) {
        runCatching {
            mapView?.G()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun C1(owner: LifecycleOwner) {
        runCatching {
            mapView?.F()
        }.onFailure { logErrorWithThrowable(it) }
    }

    override fun k0(owner: LifecycleOwner) {
        runCatching {
            mapView?.D()
        }.onFailure { logErrorWithThrowable(it) }
    }

    // Observers and component callbacks are removed first, so nothing reaches a view that is being
    // torn down. The controller is released before its map's view, and the fields are cleared
    // last.
    override fun s1(owner: LifecycleOwner) {
        runCatching {
            mapView?.let { q0_2.a(it)?.lifecycle?.d(this@MapLibreInitializer) }
            mapView?.context?.unregisterComponentCallbacks(this@MapLibreInitializer)
            controller?.release()
            mapView?.B()
            job.cancel()
            controller = null
            mapView = null
        }.onFailure { logErrorWithThrowable(it) }
    }

    private suspend fun initMap(
        mapView: MapView,
        options: MapOptions
    ): MapLibreMap {
        val map = syncMap(mapView)

        with(map) {

            configureUiSettings(this)
            
            applyCameraPosition(this, options.initialPosition, options.minZoom, options.maxZoom)
            
            // The style is chosen once, from the theme at setup time. onConfigurationChanged does
            // nothing, so a later theme change does not restyle the map.
            val styleUrl = if (themeHandler.isDarkActive()) options.nightStyleUrl else options.dayStyleUrl
            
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
        map.D().apply {
            z0(true)
            v0(true)
            s0(false)
            w0(true)
            V(false)
            n0(false)
        }
    }

    private fun applyCameraPosition(map: MapLibreMap, initialPosition: MapOptions.CameraPosition, minZoom: Float, maxZoom: Float) {
        val position = when (initialPosition) {
            is MapOptions.CameraPosition.BoxPosition -> {
                val bounds = initialPosition.box.toLatLngBounds()

                map.p(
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
                .d(initialPosition.location.toLatLng())
                .f(initialPosition.zoom)
                .b()

            MapOptions.CameraPosition.UnknownPosition -> null
        }
        
        position?.let(map::c0)

        map.h0(minZoom)
        map.g0(maxZoom)
    }


    private suspend fun setStyle(
        mapView: MapView,
        map: MapLibreMap,
        styleUrl: String
    ): Style = suspendCoroutine { continuation ->

        val mapStyleCallback: MapView.o_2 = MapStyleLoader(continuation, this, mapView, map)

        // The fallback callback is registered only when the flag is exactly false. A null (unset)
        // value skips it as well.
        if (debugManager.fetch(DebugKey.DisableFallbackStyle) == false) {
            mapView.k(mapStyleCallback)
        }

        // A debug URL overrides the one from the options unless it is null or blank.
        val url = debugManager.fetch(DebugKey.MapStyleUrl)
            .takeUnless(String?::isNullOrBlank) ?: styleUrl

        // An invalid URL never reaches the network and goes straight to the bundled asset
        // fallback.
        if (!URLUtil.isValidUrl(url)) {
            mapStyleCallback.l("")
        } else {
            map.l0(
                url,
                StyleLoadedCallback(
                    continuation = continuation,
                    mapView = mapView,
                    mapStyleCallback = mapStyleCallback
                )
            )
        }
    }

    private class StyleLoadedCallback(
        private val continuation: Continuation<Style>,
        private val mapView: MapView,
        private val mapStyleCallback: MapView.o_2
    ) : Style.OnStyleLoaded {
        /**
         * The continuation is resumed first, then the fallback callback is removed, so it cannot
         * load the asset style over the one just loaded.
         */
        override fun onStyleLoaded(loadedStyle: Style) {
            continuation.resume(loadedStyle)
            mapView.K(mapStyleCallback)
        }
    }

    private class MapStyleLoader(
        private val continuation: Continuation<Style>,
        private val initializer: MapLibreInitializer,
        private val mapView: MapView,
        private val map: MapLibreMap
    ) : MapView.o_2 {
        /**
         * The styleUrl argument is ignored here. The bundled asset is picked only by the current
         * theme.
         */
        override fun l(styleUrl: String) {

            val lightStyle = "mz_day.json"
            val darkStyle = "mz_night.json"

            val style = if (initializer.themeHandler.isDarkActive()) darkStyle else lightStyle

            val result = initializer.readAsset(mapView.context, style)

            result.onSuccess {
                map.m0(
                    Style.Builder().f(it),
                    StyleLoadedFromUrlCallback(
                        continuation = continuation,
                        mapView = mapView,
                        mapStyleCallback = this
                    )
                )
            }

            // When the asset cannot be read, the callback only unregisters itself.
            if (result.isFailure) {
                mapView.K(this)
            }
        }

        private class StyleLoadedFromUrlCallback(
            private val continuation: Continuation<Style>,
            private val mapView: MapView,
            private val mapStyleCallback: MapView.o_2
        ) : Style.OnStyleLoaded {
            override fun onStyleLoaded(loadedStyle: Style) {
                continuation.resume(loadedStyle)
                mapView.K(mapStyleCallback)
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
        // A blank locale language falls back to the device default. If that is blank too, labels
        // use plain "name".
        val langTag = locale.language.takeIf(String::isNotBlank) ?: Locale.getDefault().language
        val nameProperty = when {
            // For example, with locale "de" a feature shows name_de, or falls back to name when it
            // has none.
            langTag.isNotBlank() -> StyleExpression.coalesce(
                StyleExpression.get("name_$langTag"),
                StyleExpression.get("name"),
            )
            else -> StyleExpression.get("name")
        }
        // Only SymbolLayers whose id is "poi", or contains "_names" in any case, get their text
        // replaced.
        style.layers
            .filter { it.id == "poi" || it.id.contains("_names", ignoreCase = true) }
            .filterIsInstance<SymbolLayer>()
            .forEach { layer -> layer.k(c_2.C(nameProperty)) }
    }

    private fun setupLocation(
        map: MapLibreMap,
        style: Style,
        context: android.content.Context,
    ) {
        val colorAccent = ContextColors.getColor(context, ColorRes.accent)
        val locationComponentOptions = t_2.u(context)
            .F(false)
            .t(false)
            .r(true)
            .x(colorAccent)
            .p(colorAccent)
            .q()

        val locationComponentActivationOptions = p_2.a(context, style)
            .b(locationComponentOptions)
            .d(false)
            .c(null)
            .a()

        map.v().apply {
            p(locationComponentActivationOptions)
            Q(15)
            I(8)
            R(4)
        }
    }

    // Reads the whole asset as UTF-8 text. A missing file or I/O error becomes a failed Result,
    // and use closes the reader either way.
    private fun readAsset(
        context: android.content.Context,
        fileName: String
    ): Result<String> = runCatching {
        BufferedReader(InputStreamReader(context.assets.open(fileName), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
            .use { it.readText() }
    }

    override fun onLowMemory() {}

    // Only the RUNNING_LOW and RUNNING_CRITICAL levels act. Every other level, like onLowMemory,
    // is ignored.
    override fun onTrimMemory(level: Int) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
            level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL
        ) {
            runCatching { mapView?.C() }.onFailure { logErrorWithThrowable(it) }
        }
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        // no-op
    }
}
