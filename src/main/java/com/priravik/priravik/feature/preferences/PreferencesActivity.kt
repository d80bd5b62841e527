/*
 * Builds a settings screen with rows for language, city, design, map cache clearing and a debug
 * entry, each wired to analytics or to a child screen. Picking a language goes through a
 * three-button confirm dialog and may download a language pack through Play split install; once
 * the pack is ready, the language is stored, auth data is reset and the app restarts. The chosen
 * language is kept in selectedLocale from the moment it is picked until the install result arrives
 * in onStateUpdate. The restart flag comes from the design screen's result or from saved state and
 * is handed back to the caller on back.
 */
package com.priravik.priravik.feature.preferences

import app.analytics5.ActionResult
import app.analytics5.SettingsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import ui.binding2.DetailCardBinding
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.priravik.priravik.feature.cities.CitiesActivity
import com.priravik.priravik.feature.debug.DebugActivity
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import app.debug.DebugKey
import dialog.newThreeButtonDialog
import app.geo2.SelectionSource
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.language2.AppLanguage
import app.language2.getDefaultLocale
import app.options.OperatorLabelProvider
import app.options.OptionsSource
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.ui.setGone
import app.ui.setActionBarNavigationIcon as setToolbarNavigationIcon
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.showDialogInActivity
import app.vendor.isDecorAvailable
import res.R.id as ViewIds

/**
 * The activity registers itself as the split-install listener, so install session updates arrive
 * in onStateUpdate.
 */
class PreferencesActivity : Hilt_PreferencesActivity(), SplitInstallStateUpdatedListener {

    @Inject
    lateinit var preferencesActivityAnalytics: SettingsTracker

    @Inject
    lateinit var getLocaleNamesUseCase: OperatorLabelProvider

    @Inject
    lateinit var getLocalesUseCase: OptionsSource

    /**
     * Its selectedTag drives the cache row; display calls refresh on it and the cache row calls
     * clearSelection.
     */
    @Inject
    lateinit var mapLibreCacheManager: SelectionSource

    private lateinit var binding: DetailCardBinding

    /**
     * These four row views stay null until initViews assigns them, so every use of them goes
     * through a safe call.
     */
    private var localeRow: View? = null
    private var localeValueView: TextView? = null
    private var citiesRow: View? = null
    private var cityNameView: TextView? = null
    private var splitInstallManager: SplitInstallManager? = null
    /**
     * Set in changeLocale before the dialog opens, and read later by the confirm callback and by
     * selectLanguage, which may run only after a pack download ends.
     */
    private var selectedLocale: AppLanguage? = null
    private var citiesLauncher: ActivityResultLauncher<Intent>? = null
    private var decorLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds false or the value returned by the design screen, and onBackPressed passes it back to
     * the caller as the restart_activity extra.
     */
    private var restartActivityFlag: Boolean? = null

    /**
     * Gives -1 when the current language is not among the options. The code assumes that the label
     * list lines up index for index with the options list.
     */
    private val currentLocaleIndex: Int
        get() = getLocalesUseCase.options.indexOf(languageHandler.getCurrentLanguage())

    // The language panel, if still up, is closed before another screen opens over this one.
    private fun prepareNavigation() = dismissActivityDialog()

    private inner class CitiesClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            preferencesActivityAnalytics.onRegionClicked()
            prepareNavigation()
            citiesLauncher?.launch(Intent(this@PreferencesActivity, CitiesActivity::class.java))
        }
    }

    /**
     * The launchers are registered here, during creation, as the Activity Result API requires. If
     * the content view cannot be set, setup stops early and no launcher or view is prepared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DetailCardBinding.inflate(layoutInflater)
        if (!setContentViewSafely(binding.root)) return

        citiesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Returning OK from the cities screen redraws the city name and marks this
                // screen's result as OK.
                updateCityNameView()
                setResult(Activity.RESULT_OK)
            }
        }

        decorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                // A missing intent or extra gives false.
                restartActivityFlag = data?.getBooleanExtra("restart_activity", false) ?: false
            }
        }

        // A value is restored when the screen is recreated; on first launch the flag starts as
        // false.
        restartActivityFlag = savedInstanceState?.getBoolean("restart_activity") ?: false

        initViews()
        setViewsListeners()
        display()
        // This runs only on a fresh start, so a deep-link action does not reopen the design screen
        // after recreation.
        if (savedInstanceState == null) handleIntentAction(intent)
    }

    private fun handleIntentAction(intent: Intent?) {
        // The query parameter is lowercased with the root locale, so both "DECOR" and "Decor"
        // match. A missing URI or parameter gives null, and then nothing opens.
        val action: String? = intent?.data?.getQueryParameter("action")?.lowercase(Locale.ROOT)
        if (action == "decor") {
            decorLauncher?.launch(DecorActivity.createIntent(this))
        }
    }

    override fun initViews() {
        super.initViews()
        // The safe cast passes null when the view is missing or is not a Toolbar.
        setToolbar(findViewById<View>(ViewIds.toolbar) as? Toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.let {
            it.setToolbarNavigationIcon(this)
        }

        supportActionBar?.setTitle(StringIds.settingsTitle)
        supportActionBar?.setSubtitle(StringIds.settingsSubtitle)

        val progressBar = binding.includedRow.progressBar
        setProgressBar(progressBar)

        citiesRow = binding.actionLayout
        cityNameView = binding.actionText
        localeRow = binding.headerLayout
        localeValueView = binding.subtitleText

        // A tag of "0" disables the cache row and dims its icon and footer to half opacity. Any
        // other tag enables the row and is formatted into the cache-size text.
        mapLibreCacheManager.selectedTag.observe(this) { eventTag ->
            binding.firstRow.isEnabled = eventTag != "0"
            binding.icon.alpha = if (eventTag != "0") 1f else 0.5f
            binding.footerText.alpha = if (eventTag != "0") 1f else 0.5f
            binding.footerText.text = String.format(getDefaultLocale(), resolveString(StringIds.mapCacheSize), eventTag)
        }

        // The debug row shows only when the stored value is a Boolean true; a missing or
        // non-Boolean value hides it.
        val debugObj = debugManager[DebugKey.IsDebugManagerAvailable]
        val isDebug = (debugObj as? Boolean)
        binding.thirdRow.setVisibleIf(isDebug != null && isDebug)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        localeRow?.setOnClickListener(LocaleClickListener())
        citiesRow?.setOnClickListener(CitiesClickListener())
        binding.thirdRow.setOnClickListener {
            DebugActivity.launch(this)
        }
        binding.secondRow.setOnClickListener {
            preferencesActivityAnalytics.onDesignClicked()

            decorLauncher?.launch(DecorActivity.createIntent(this))
        }
        binding.firstRow.setOnClickListener {
            // Analytics gets "0" when the tag has no value yet.
            preferencesActivityAnalytics.onClearMapCacheClicked(mapLibreCacheManager.selectedTag.value ?: "0")
            mapLibreCacheManager.clearSelection()
        }
    }

    /**
     * Runs from onCreate and again on each onResume, so the rows are redrawn after returning from
     * child screens.
     */
    override fun display() {
        super.display()
        val currentLocaleIndex = currentLocaleIndex
        val languages = getLocaleNamesUseCase.labels
        // This bounds check covers the -1 index and a label list shorter than the options list.
        if (currentLocaleIndex >= 0 && currentLocaleIndex < languages.size) {
            localeValueView?.text = languages[currentLocaleIndex]
            localeValueView?.setVisible()
        } else {
            localeValueView?.setGone()
        }

        updateCityNameView()

        mapLibreCacheManager.refresh()
        binding.secondRow.isVisible = buildConfiguration.isDecorAvailable

        // The badge is considered only while the debug row is visible. For example, a count of 12
        // shows "9+", 3 shows "3", and 0 or a non-Int value hides the badge. The early return
        // skips the setGone below.
        if (binding.thirdRow.isVisible) {
            val counterOfUsedOptionsObj = debugManager[DebugKey.NumberOfImportantOptionsUsed]
            val counterOfUsedOptions = (counterOfUsedOptionsObj as? Int)
            if (counterOfUsedOptions != null && counterOfUsedOptions != 0) {
                binding.footerSubtext.text = if (counterOfUsedOptions > 9) "9+" else counterOfUsedOptions.toString()
                binding.badgeFrame.setVisible()
                return
            }
        }
        binding.badgeFrame.setGone()
    }

    /**
     * Shows the stored location's name, or an empty string when there is no location or its name
     * is empty.
     */
    private fun updateCityNameView() {
        val str = StringBuilder().apply {
            val location = authPresenter.getAuthCredentials().location
            if (!location?.name.isNullOrEmpty()) append(location?.name)
        }
        cityNameView?.text = str.toString()
    }

    // Text of a string resource, or an empty string when it cannot be resolved
    private fun resolveString(resId: Int): String =
        when (val result = stringManager.resolve(StringRequest.ResourceId(resId))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }

    /**
     * Opens a single-choice list with the current language preselected; the index of the chosen
     * item goes to changeLocale.
     */
    private inner class LocaleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            preferencesActivityAnalytics.onLanguageClicked()
            val langToken = resolveString(StringIds.languageDialogTitle)
            RadioButtonListPanel.newInstance(langToken, getLocaleNamesUseCase.labels, currentLocaleIndex,
                object : RadioButtonListPanel.RadioButtonListCallbacks {
                    override fun onItemSelected(itemId: Int, value: String) {
                        changeLocale(itemId)
                    }
                })
                .apply { show(supportFragmentManager, "ACTIVITY_DIALOG_TAG") }
        }
    }

    private fun changeLocale(itemId: Int) {
        // itemId is used directly as an index into the options list, so the labels and options
        // must keep the same order.
        val pickedLocale: AppLanguage = getLocalesUseCase.options[itemId] as AppLanguage
        val currentLanguage = languageHandler.getCurrentLanguage()
        // Picking a language with the same language and country codes does nothing and shows no
        // dialog. en-US while en-GB is active still counts as a change.
        if (pickedLocale.languageCode != currentLanguage.languageCode || pickedLocale.countryCode != currentLanguage.countryCode) {
            selectedLocale = pickedLocale
            preferencesActivityAnalytics.onLanguageSelected(pickedLocale.languageCode)
            val message = resolveString(StringIds.languageChangeConfirm)

            // The first callback confirms the change. The other two log a cancel, and the third
            // also redraws the language value from the current language.
            showDialogInActivity(newThreeButtonDialog(message, {
                preferencesActivityAnalytics.onLanguageChangeConfirmClicked(pickedLocale.languageCode, ActionResult.OK)
                if (splitInstallManager == null) {
                    splitInstallManager = SplitInstallManagerFactory.create(this)
                }

                // Install only when the manager reports its installed languages, the code is not
                // among them, and the language is not RUSSIAN. If installedLanguages is null, the
                // comparison with false fails and the language is applied right away.
                val shouldInstall = splitInstallManager?.installedLanguages?.contains(selectedLocale?.languageCode) == false && selectedLocale != AppLanguage.RUSSIAN
                selectedLocale?.let {
                    if (shouldInstall) {
                        val request = SplitInstallRequest.newBuilder().addLanguage(Locale.forLanguageTag(it.languageCode)).build()

                        splitInstallManager?.unregisterListener(this)  // Удаляем прошлый InstallStateUpdatedListener, чтобы не было дубликатов
                        // The listener is registered before startInstall, so updates from the new
                        // session reach onStateUpdate.
                        splitInstallManager?.registerListener(this)
                        splitInstallManager?.startInstall(request)?.apply {
                            // Success here means the request was accepted. The progress bar then
                            // stays up until onStateUpdate reports a final status.
                            addOnSuccessListener {
                                val progressBarMessage = resolveString(StringIds.languagePackLoading)
                                showProgressBar(progressBarMessage)
                            }?.addOnFailureListener { exceptionTask ->
                                hideProgressBar()
                                showSnack {
                                    val packName = resolveString(StringIds.languagePackError)

                                    message(packName)
                                    duration(0)
                                }
                            }
                        }
                    } else {
                        // The pack is already installed or not needed, so the language is applied
                        // right away.
                        selectLanguage()
                    }
                }
            }, {
                preferencesActivityAnalytics.onLanguageChangeConfirmClicked(pickedLocale.languageCode, ActionResult.CANCEL)
            }, {
                preferencesActivityAnalytics.onLanguageChangeConfirmClicked(pickedLocale.languageCode, ActionResult.CANCEL)
                // The click listener is cleared while the value is redrawn and then replaced with
                // a new LocaleClickListener.
                localeRow?.setOnClickListener(null)

                val currentLocaleIndex = currentLocaleIndex
                val languages = getLocaleNamesUseCase.labels
                if (currentLocaleIndex >= 0 && currentLocaleIndex < languages.size) {
                    localeValueView?.text = languages[currentLocaleIndex]
                    localeValueView?.setVisible()
                } else {
                    localeValueView?.setGone()
                }
                localeRow?.setOnClickListener(LocaleClickListener())
            }))

            // The "shown" event is logged after the dialog has been dispatched.
            preferencesActivityAnalytics.onLanguageChangeConfirmShown(pickedLocale.languageCode)
        }
    }

    /**
     * Only INSTALLED, CANCELED and FAILED are handled; each removes the listener. Other statuses,
     * such as downloading, leave the progress bar as it is.
     */
    override fun onStateUpdate(state: SplitInstallSessionState) {
        if (state.status() == SplitInstallSessionStatus.INSTALLED) {
            selectLanguage()
            splitInstallManager?.unregisterListener(this)
        }

        if (state.status() == SplitInstallSessionStatus.CANCELED || state.status() == SplitInstallSessionStatus.FAILED) {
            hideProgressBar()
            showSnack {
                val packName = resolveString(StringIds.languagePackError)

                message(packName)
                duration(0)
            }
            splitInstallManager?.unregisterListener(this)
        }
    }

    /**
     * Does nothing when no language was picked. The exception handler also calls
     * restartApplication, so the app restarts whether or not resetAuthData throws.
     */
    private fun selectLanguage() {
        selectedLocale?.let { selectedLocale ->
            languageHandler.setLanguage(selectedLocale)

            GlobalScope.launch(Dispatchers.Main + CoroutineExceptionHandler { _, _ -> restartApplication() }) {
                authPresenter.resetAuthData(false, true, true)
                restartApplication()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        display()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button goes through onBackPressed, so the same result reaches the
            // caller.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Always returns RESULT_OK with the restart flag, even when no setting changed.
     */
    override fun onBackPressed() {
        val intent = Intent().apply {
            putExtra("restart_activity", restartActivityFlag)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null flag is stored as false.
        outState.putBoolean("restart_activity", restartActivityFlag ?: false)
    }

    /**
     * Removes this activity as a split-install listener, so a session that is still running no
     * longer reports to it.
     */
    override fun onDestroy() {
        super.onDestroy()
        citiesLauncher?.unregister()
        splitInstallManager?.unregisterListener(this)
    }

    /**
     * A new intent to an existing instance is checked for the decor action too, whether or not
     * state was saved.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntentAction(intent)
    }

    companion object
}
