/*
 * Hosts the text address search UI in a fragment container and returns its outcome to the caller.
 * The view model is built from the launching intent's extras by the injected
 * AddressSearchStateFactory; when its result LiveData emits, the activity sets RESULT_OK with that
 * intent, or RESULT_CANCELED for null, and finishes. The location center is registered and started
 * in onStart and when location becomes enabled, and unregistered and stopped in onStop.
 */
package com.priravik.priravik.feature.address_text_search

import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.analytics5.AddressSearchTracker
import app.edge.Edge2EdgeCompat
import app.events2.ScreenInfo
import app.location2.LocationCenterState
import app.location2.LocationStateListener
import com.priravik.priravik.feature.main.FlagProvider
import javax.inject.Inject
import kotlinx.coroutines.launch
import res.R.id as ViewIds
import ui.binding2.FragmentContainerBinding

class AddressTextSearchActivity : AddressTextSearchHiltActivity(), LocationStateListener {

    @Inject
    lateinit var viewModelFactory: AddressSearchStateFactory

    @Inject
    lateinit var analytics: AddressSearchTracker

    private val logger = ScreenInfo("AddressTextSearchActivity")

    /**
     * Created lazily on first access, so the factory reads the intent extras at that point.
     */
    private val viewModel by viewModels<AddressSearchViewModel> { createViewModelFactory(this) }

    override val edgeCompat = Edge2EdgeCompat(false)

    private lateinit var binding: FragmentContainerBinding

    override fun onLocationEnabled() {
        super.onLocationEnabled()
        locationCenter.register(this)
        launch { locationCenter.start() }
    }

    override fun onStateChanged(
        state: LocationCenterState,
        extra: Any?
    ) {
        super.onStateChanged(state, extra)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentContainerBinding.inflate(layoutInflater)
        val view = binding.root
        // If the content view cannot be set, views, listeners and the result observer are all
        // skipped.
        if (!setContentViewSafely(view)) {
            return
        }
        initViews()
        setViewsListeners()

        viewModel.result.observe(this) { intent ->
            finishWithResult(intent)
        }
    }

    override fun onLocationUpdated(location: Location?) {
        super.onLocationUpdated(location)
    }

    private fun finishWithResult(intent: Intent?) {
        if (intent != null) {
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun createViewModelFactory(
        activity: AddressTextSearchActivity,
    ): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // A missing intent or missing extras yields an empty Bundle rather than null.
                val arguments = activity.intent?.extras ?: Bundle()
                val vm = activity.viewModelFactory.create(arguments)
                return vm as T
            }
        }
    }

    // The topmost child fragment may consume the back press
    override fun onBackPressed() {
        // Only the last fragment in the container fragment's child stack is checked, and only if
        // it implements FlagProvider.
        val flagProvider = supportFragmentManager
            .findFragmentById(ViewIds.fragmentContainer)
            ?.childFragmentManager
            ?.fragments
            ?.lastOrNull() as? FlagProvider
        // Without such a fragment, back navigation proceeds as usual.
        val isActive = flagProvider?.isEnabled() ?: true
        if (isActive) super.onBackPressed()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The permission outcome is reported under this screen's name before the default handling
        // runs.
        analytics.handlePermissionResult(permissions, grantResults, logger.name)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()
        locationCenter.register(this)
        launch { locationCenter.start() }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering first stops update callbacks to this activity; stopping runs in a launched
        // coroutine.
        locationCenter.unregister(this)
        launch { locationCenter.stop() }
    }
}
