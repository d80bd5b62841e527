/*
 * Shows one promo's details: its photo, its title in the action bar and its formatted description.
 * The photo arrives with a shared-element move transition from the launching screen. The promo
 * comes from saved state or from the intent that Launcher.launch builds, together with an optional
 * text shown in a snackbar. display fills the content and chooses the single action button from
 * the authorization state and what the promo offers. It runs in onCreate, in onStart and after any
 * login result, so the button follows the login state; the options menu offers the promo link only
 * when one exists.
 */
package com.priravik.priravik.feature.premium

import androidx.core.view.ViewCompat
import app.analytics5.PromoTracker
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.Pair
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import res.R.attr as AttrRes
import app.platform.openInCustomTab
import res.R.color as ColorRes
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.struct.Promo
import com.priravik.priravik.utils.DisplayUtils
import app.ui.resolveThemeAttribute as resolveColorAttr
import app.ui.setGone
import app.ui.setActionBarNavigationIcon as setHomeIndicator
import app.ui.setVisible
import app.ui.tintMenuIcons
import javax.inject.Inject
import res.R.menu as MenuIds
import res.R.id as ViewIds
import snack.SnackDatasetBuilder
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.phone.AppUtils
import ui.binding2.CoordinatorBinding

class PremiumDetailsActivity : PremiumDetailsHiltActivity() {

    @Inject
    lateinit var promoCodeAnalytics: PromoTracker

    private var promo: Promo? = null

    private lateinit var binding: CoordinatorBinding

    private val viewModel: PremiumDetailsViewModel by viewModels()

    override fun getContentView(): View? = binding.actionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        AppUtils.setFadeTransition(this)
        super.onCreate(savedInstanceState)
        binding = CoordinatorBinding.inflate(layoutInflater)
        // When the content view cannot be set, the rest of setup is skipped, including registering
        // the login launcher.
        if(!setContentViewSafely(binding.root)) {
            return
        }

        // The launcher is registered in onCreate because result launchers must be registered
        // before the activity starts. Any login result re-runs display, which switches the
        // button out of the sign-in state.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLoginResult(result)
        }

        // Saved state is read first, then the intent extra written by Launcher.launch; both use
        // the key "promo".
        promo = savedInstanceState?.getParcelable<Promo>(PROMO) ?: intent?.extras?.getParcelable<Promo>(
            Launcher.PROMO)
        if (promo == null) {
            finish()
        }

        // A blank or absent text shows no snackbar.
        intent?.extras?.getString(Launcher.TEXT)?.also {
            if (it.isNotBlank()) {
                showSnack { showTextSnack(it, this) }
            }
        }

        setToolbar(binding.toolbarSection.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setHomeIndicator(this@PremiumDetailsActivity)
            setHomeActionContentDescription(StringIds.back)
            elevation = 0F
            // The promo title is used when present; otherwise the promotion string is resolved,
            // and any result other than a resource or remote string gives an empty title.
            setTitle(
                promo?.title
                    ?: when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.promotion))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
            )
        }

        val sharedView = binding.imageView
        setupSharedElementTransition(sharedView)

        // onStart calls display again, so on first launch the content is filled twice and then
        // refreshed each time the screen returns to the foreground.
        display()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu, and so the share item, is inflated only for promos with a non-blank link;
        // otherwise no menu items are added here.
        promo?.link?.takeIf { it.isNotBlank() }?.also {
            menuInflater.inflate(MenuIds.promoMenu, menu)
            tintMenuIcons(menu, androidx.core.content.ContextCompat.getColor(this, ColorRes.iconTint))
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The launcher is nullable, so unregistering is skipped when onCreate returned before
        // registering it.
        loginLauncher?.unregister()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            ViewIds.shareItem -> {
                // The share item opens the promo link in a custom tab, and a null link is passed
                // as an empty string.
                openInCustomTab(promo?.link ?: "")
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Returning false for a null menu keeps the menu from being shown.
        if (menu == null) return false

        super.onPrepareOptionsMenu(menu)

        menu.findItem(ViewIds.shareItem)?.also {
            // The share icon is tinted with the theme's iconTint attribute using SRC_IN, so the
            // icon's shape is kept and filled with that color.
            it.icon?.setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    resolveColorAttr(AttrRes.iconTint),
                    BlendModeCompat.SRC_IN
                )
            )
        }

        return true
    }

    override fun onStart() {
        super.onStart()
        display()
    }

    override fun display() {
        super.display()

        // This is the same request shape as the list rows, with the photo string as data and as
        // both cache keys, so the detail image can be served from the entry the row already
        // cached.
        val image = promo?.photo ?: ""
        val imageView = binding.imageView
        val request = coil.request.ImageRequest.Builder(imageView.context)
        request.data(image)
        request.diskCacheKey(image)
        request.memoryCacheKey(image)
        imageLoader.enqueue(request.lifecycle(imageView.findViewTreeLifecycleOwner()).target(imageView).build())

        binding.titleText.setText(
            DisplayUtils.formatWithRubIconRes(
                this@PremiumDetailsActivity,
                promo?.description ?: "",
                20
            ),
            TextView.BufferType.SPANNABLE
        )

        // Each of the four outcomes ends with a return so later branches cannot override the
        // button. An authorized user sees a share button when the promo has one, a profile button
        // when actionId is 1993, or no button; an unauthorized user sees a sign-in button.
        if (isUserAuthorizedUseCase()) {
            val button = promo?.button
            if (button != null) {
                binding.actionButton.setVisible()
                binding.actionButton.setSectionLabel(0, button.label)
                binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) {
                        promoCodeAnalytics.trackPromoShare(promo)
                        // The share text goes out as a plain-text ACTION_SEND through a system
                        // chooser that has no title.
                        startActivity(Intent.createChooser(
                            Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, button.shareText)
                            },
                            null
                        ))
                    }
                })
                return
            }
            // this promo action is completed in the profile screen
            if (promo?.actionId == 1993) {
                val hasPhone = viewModel.hasCachedPhone()
                // The label and callback are set even when the button is hidden here, because
                // visibility depends only on hasCachedPhone.
                if (hasPhone) binding.actionButton.setGone() else binding.actionButton.setVisible()
                binding.actionButton.setSectionLabel(
                    0,
                    when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.fillInProfile))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                )
                binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                    override fun onSectionClick(index: Int) {
                        promoCodeAnalytics.trackBirthdayPromoClick()
                        ProfileActivity.start(this@PremiumDetailsActivity)
                    }
                })
                return
            }
            binding.actionButton.setGone()
            return
        }

        binding.actionButton.setVisible()
        binding.actionButton.setSectionLabel(
            0,
            when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.signIn))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
        )
        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                // loginLauncher is null only if onCreate returned early, and in that case the
                // click does nothing.
                loginLauncher?.launch(LoginActivity.createIntent(this@PremiumDetailsActivity))
            }
        })
    }

    companion object Launcher {

        private const val SHARED_IMAGE_KEY = "image_view_transition"

        const val PROMO = "promo"

        const val TEXT = "text"

        fun launch(activity: Activity, promo: Promo, text: String?, sharedImage: View?) {
            val intent = Intent(activity, PremiumDetailsActivity::class.java)
                .putExtra(PROMO, promo)
                .putExtra(TEXT, text)

            // Without a shared view the options are null and the activity starts with no scene
            // transition. With one, the source view gets the same transition name that
            // setupSharedElementTransition gives the detail image, which is how the two views are
            // matched.
            val options = sharedImage?.let {
                ViewCompat.setTransitionName(it, SHARED_IMAGE_KEY)
                ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(it, SHARED_IMAGE_KEY)
                )
            }

            activity.startActivity(intent, options?.toBundle())
        }
    }

    /**
     * Declared here but assigned in onCreate, after the content view is set.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    private fun onLoginResult(result: ActivityResult) {
        display()
    }

    private fun showTextSnack(text: String, block: SnackDatasetBuilder) = with(block) {
        setMessage(text)
        // The message and duration are set on the builder passed in as block.
        setDuration(0)
    }

    private fun setupSharedElementTransition(sharedView: View) {
        ViewCompat.setTransitionName(binding.imageView, SHARED_IMAGE_KEY)
        val transition = TransitionInflater.from(this)
            .inflateTransition(android.R.transition.move)
            .apply {
                // One 350 ms move transition is used for both the return and the enter animation.
                duration = 350
                // FastOutSlowInInterpolator starts the move quickly and eases into the end
                // position.
                interpolator = androidx.interpolator.view.animation.FastOutSlowInInterpolator()
                // addTarget limits the move to the shared image view.
                addTarget(sharedView)
            }
        window.sharedElementReturnTransition = transition
        window.sharedElementEnterTransition = transition
    }

}
