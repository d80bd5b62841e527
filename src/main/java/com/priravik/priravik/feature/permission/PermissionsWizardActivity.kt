/*
 * Walks the user through a list of permissions passed in the launching intent, one page per
 * permission that is not yet granted. onCreate filters the list and shows the first page. Each
 * page's button either runs the system permission request or opens a settings screen, and both
 * result callbacks lead back to advance, which jumps to the next ungranted item or finishes with
 * RESULT_OK. Denials are counted in preferencesStore under the permission name, and that count,
 * together with the fallbackMode passed to showPermission, picks the button label and the
 * description text.
 */
package com.priravik.priravik.feature.permission

import app.analytics5.PaymentEventListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.permission.WizardBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.setVisibleIf as applyMarginVisible

/**
 * Ends with RESULT_CANCELED when nothing needs asking, and with RESULT_OK once the scan runs past
 * the last item, even if items were skipped.
 */
class PermissionsWizardActivity : Hilt_PermissionsWizardActivity() {

    /**
     * Receives page views (onActionClick), skips (onTypeSelected) and button presses with their
     * label (onCountChanged), each keyed by permission name.
     */
    @Inject
    lateinit var permissionAnalytics: PaymentEventListener

    private lateinit var binding: WizardBinding

    /**
     * A missing extra yields an empty list, which makes onCreate finish cancelled.
     */
    private val allPermissions by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableArrayListExtra<PermissionItem>(EXTRA_PERMISSIONS) ?: emptyList()
    }

    /**
     * Computed once, on first access, so items granted later stay in the list and advance
     * re-checks isGranted while scanning; NONE means no synchronization, so it must be read from
     * one thread.
     */
    private val remainingPermissions by lazy(LazyThreadSafetyMode.NONE) {
        allPermissions.filterNot { it.isGranted(this) }
    }

    /**
     * Throws if currentIndex is outside remainingPermissions; onCreate returns before reading it
     * when that list is empty.
     */
    private val currentPermission: PermissionItem
        get() = remainingPermissions[currentIndex]

    /**
     * Incremented for every skip or back press, and saved across recreation under "skip_count".
     */
    private var skipCount = 0
    /**
     * Indexes remainingPermissions, not allPermissions.
     */
    private var currentIndex = 0

    /**
     * Registered as a property initializer so the launcher exists before the activity starts, as
     * the activity result API requires.
     */
    private val permissionsLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { results ->
        results.entries.forEach { (permission, isGranted) ->
            if (isGranted) {
                // A granted entry moves on without counting a skip, as a grant found after
                // returning from settings does.
                advance(fallbackMode = false)
            } else {
                // 1 after the first denial, 2 once the permission was already denied before
                val times = preferencesStore.getInt(permission, 0)
                val fallbackMode = if (times > 0) 2 else 1
                showPermission(currentIndex, fallbackMode)
                // The counter is raised only after the page is redrawn, so the button and
                // description still see the old count; after two denials it reaches 2 and later
                // visits always route to settings.
                preferencesStore.putInt(permission, times + 1)
            }
        }
    }

    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // checkGranted runs in a coroutine and may suspend; if the permission is still missing the
        // current page stays as it is.
        launch {
            if (currentPermission.checkGranted(this@PermissionsWizardActivity))
                advance(fallbackMode = false)
        }
    }

    override fun shouldApplyInsets(): Boolean
        = false

    /**
     * Back never closes the screen directly: it counts as a skip and moves on, finishing with
     * RESULT_OK after the last page.
     */
    override fun onBackPressed() = advance(fallbackMode = true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WizardBinding.inflate(layoutInflater)
        // Stops setup if the content view could not be set, since everything below uses binding.
        if (!setContentViewSafely(binding.root)) return
        setLoaderVisible(false)
        setSyncEnabled(false)

        if (remainingPermissions.isEmpty()) {
            finishCancelled()
            return
        }

        // The indicator counts only the items that were missing at start.
        binding.stepIndicator.stepCount = remainingPermissions.size
        binding.grantButton.setOnClickListener {
            permissionAnalytics.onTypeSelected(currentPermission.name)
            // The button is shown only for optional items, so pressing it skips the page.
            advance(fallbackMode = true)
        }

        // After recreation the saved skip count is used as the starting index, while
        // remainingPermissions is rebuilt from the current grant state.
        val initialIndex = if (savedInstanceState == null) 0 else savedInstanceState.getInt("skip_count", 0)
        showPermission(initialIndex)

        // Assigned after showPermission, which does not touch skipCount, so the restored value is
        // kept unchanged.
        skipCount = initialIndex
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("skip_count", skipCount)
    }

    private fun finishCancelled() {
        setResult(RESULT_CANCELED)
        finish()
    }

    private fun finishWithSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Example: remaining [A, B, C] at index 0 with B granted meanwhile shows C at index 2; if C
     * was granted too, the activity finishes with RESULT_OK.
     */
    private fun advance(fallbackMode: Boolean) {
        if (fallbackMode)
            skipCount++

        for (i in (currentIndex + 1) until remainingPermissions.size) {
            if (!remainingPermissions[i].isGranted(this)) {
                showPermission(i)
                return
            }
        }

        finishWithSuccess()
    }

    /**
     * Both targets go through settingsLauncher so returning re-checks the current permission;
     * runtime permissions open this app's details page, intent-based items open their own intent.
     */
    private fun launchSettings(item: PermissionItem) = settingsLauncher.launch(when (item) {
        is PermissionItem.RuntimePermission -> Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")
        )
        is PermissionItem.IntentPermission -> item.getLaunchIntent(this)
    })

    private fun showPermission(index: Int, fallbackMode: Int = 0) {
        // Must come first, because currentPermission reads currentIndex.
        currentIndex = index
        val item = currentPermission
        permissionAnalytics.onActionClick(item.name)

        animateTransition(item, index, fallbackMode)

        // Required items hide the skip button, so only granting it or pressing back moves past
        // them.
        binding.grantButton.applyMarginVisible(!item.isRequired)
        updateButton(item, fallbackMode)
    }

    private fun updateButton(
        item: PermissionItem,
        fallbackMode: Int,
    ) {
        when (item) {
            is PermissionItem.IntentPermission -> {
                // Remote results are converted with toString; any other result leaves the label
                // empty.
                val settingsLabel = when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.openSettings))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                binding.sectionButton.setSectionLabel(0, settingsLabel)
                binding.sectionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) = launchSettings(item)
                })
            }
            is PermissionItem.RuntimePermission -> {
                val times = preferencesStore.getInt(item.name, 0)
                // Example: with a stored count of 2 and the permission still missing, the button
                // offers settings on every visit, whatever fallbackMode is.
                val isBlocked = !item.isGranted(this) && times > 1
                val label = if (isBlocked) StringIds.openSettings else when (fallbackMode) {
                    0 -> StringIds.allow
                    1 -> StringIds.retry
                    else -> StringIds.openSettings
                }

                binding.sectionButton.setSectionLabel(0, getString(label))
                binding.sectionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) {
                        // The label chosen above is captured, so the action stays fixed until
                        // updateButton runs again.
                        when (label) {
                            StringIds.openSettings -> {
                                permissionAnalytics.onCountChanged(
                                    currentPermission.name,
                                    label,
                                )
                                launchSettings(item)
                            }

                            else -> {
                                permissionAnalytics.onCountChanged(
                                    currentPermission.name,
                                    label,
                                )
                                // Requests just this one permission; the outcome arrives in
                                // permissionsLauncher.
                                permissionsLauncher.launch(arrayOf(item.name))
                                PermissionRequestTracker(
                                    this@PermissionsWizardActivity,
                                    preferencesStore,
                                    0,
                                    item.name,
                                ).markChecked()
                            }
                        }
                    }
                })
            }
        }
    }

    private fun animateTransition(item: PermissionItem, index: Int, fallbackMode: Int) {
        // Binds one page: icon, title, the chosen description and the step indicator position.
        fun customBinder(image: ImageView, title: TextView, description: TextView) {
            with(item.preview) {
                image.setImageDrawable(ContextCompat.getDrawable(this@PermissionsWizardActivity, iconId))
                title.text = when (val result = stringManager.resolve(StringRequest.ResourceId(this.title))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }

                // Same precedence as the button label: a permission denied more than once gets the
                // double-denied text regardless of fallbackMode.
                val descriptionRes = when {
                    !item.isGranted(this@PermissionsWizardActivity)
                        && preferencesStore.getInt(item.name, 0) > 1 -> doubleDeniedDescription
                    fallbackMode == 0 -> this.description
                    fallbackMode == 1 -> deniedDescription
                    else -> doubleDeniedDescription
                }
                description.text = when (val result = stringManager.resolve(StringRequest.ResourceId(descriptionRes))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }

            binding.stepIndicator.currentStepIndex = index
        }

        // An empty preview image means nothing was shown yet, so the page is bound without
        // animation; an item whose icon resolves to null makes the next call take this path too.
        val isFirst = binding.newPage.imagePreview.drawable == null
        if (isFirst) return customBinder(binding.newPage.imagePreview, binding.newPage.title, binding.newPage.description)

        // The old page takes a snapshot of what newPage currently shows, hidden while copied and
        // reset to its origin.
        binding.oldPage.root.alpha = 0f
        binding.oldPage.root.translationX = 0f
        binding.oldPage.imagePreview.setImageDrawable(binding.newPage.imagePreview.drawable)
        binding.oldPage.title.text = binding.newPage.title.text
        binding.oldPage.description.text = binding.newPage.description.text
        binding.oldPage.scroll.scrollTo(0, 0)
        binding.oldPage.root.alpha = 1f

        binding.newPage.root.alpha = 0f
        // The new page starts one full width to the right and invisible, then is rebound with the
        // next item.
        binding.newPage.root.translationX = binding.newPage.root.measuredWidth.toFloat()
        binding.newPage.scroll.scrollTo(0, 0)
        customBinder(binding.newPage.imagePreview, binding.newPage.title, binding.newPage.description)

        // Cancelling a running animation first keeps a quick second transition from being
        // overridden by the end of the previous one.
        binding.oldPage.root.animate()
            .cancel()
        // The old page slides left by its width while fading out, as the new page slides in over
        // the same 350 ms.
        binding.oldPage.root.animate()
            .translationX(-1f * binding.oldPage.root.measuredWidth)
            .alpha(0f)
            .setDuration(350)
            .start()

        binding.newPage.root.animate()
            .cancel()
        binding.newPage.root.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(350)
            .start()
    }

    companion object IntentBuilder {
        private const val EXTRA_PERMISSIONS = "permissions"

        /**
         * The list is copied into an ArrayList because putParcelableArrayListExtra takes one;
         * PermissionItem must be Parcelable.
         */
        fun createIntent(context: Context, permissions: List<PermissionItem>): Intent {
            val intent = Intent(context, PermissionsWizardActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_PERMISSIONS, ArrayList(permissions))
            return intent
        }
    }
}
