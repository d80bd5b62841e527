/*
 * Shows an onboarding screen with an image, a title, a description, an action button and an
 * optional back button, and returns a result code to the caller when it closes. The launch intent
 * goes to the view model, which posts title, texts, button data, back visibility and a skip event
 * through LiveData that onCreate observes. Each way out sets a ResultCode first; the action button
 * and the skip event may also open a deep link inside this package after finish().
 */
package com.priravik.priravik.feature.onboarding

import app.analytics5.IntroTracker
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.OnboardingConfig
import ui.binding2.FabProgressBinding
import app.platform.DeeplinkLauncher
import app.edge.Edge2EdgeCompat
import coil.request.ImageRequest as ImageLoadRequest
import javax.inject.Inject
import app.res.StringIds
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import coil.target.Target as TargetCallbacks
import androidx.transition.AutoTransition as DefaultTransition
import androidx.transition.Transition as SceneTransition
import androidx.transition.TransitionManager as Transitions
import app.ui.awaitStatusBarHeight
import app.ui.setGone
import app.ui.setHtmlText
import app.ui.setViewTopMargin
import app.ui.setVisible
import app.ui.setVisibleIf

class OnboardingActivity : OnboardingActivityBase() {
    private lateinit var binding: FabProgressBinding

    @Inject
    lateinit var analytics: IntroTracker

    private val viewModel: OnboardingViewModel by viewModels()

    override val edgeCompat = Edge2EdgeCompat(topMargin = false)

    companion object {
        // Both extras are read back from the activity's own intent: the whole intent goes to
        // viewModel.init and analytics, and "extraConfig" is read again when the image starts
        // loading.
        fun createIntent(context: Context, type: String?, config: OnboardingConfig? = null): Intent {
            return Intent(context, OnboardingActivity::class.java)
                .putExtra("extraType", type)
                .putExtra("extraConfig", config)
        }
    }

    /**
     * finish() only marks the activity to close, so it can still be used as the Context for the
     * launch right after; a null or empty uri closes the screen without opening anything.
     */
    private fun openResultAndFinish(uri: String?) {
        finish()
        if (!uri.isNullOrEmpty()) {
            DeeplinkLauncher.openInPackage(this, uri, packageName)
        }
    }

    // Back navigation is only allowed while the back button is shown
    override fun onBackPressed() {
        // A null value also blocks back, so back does nothing until the view model has posted
        // true.
        if (viewModel.booleanData.value == true) {
            setResult(ResultCode.BackPressed.code)
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FabProgressBinding.inflate(layoutInflater)
        // When the content view cannot be set, no observers are attached and the view model is
        // never initialised.
        if (!setContentViewSafely(binding.root)) return

        // The status bar height is added to the margin from the layout, e.g. a 24px status bar and
        // a 16px layout margin give 40px.
        awaitStatusBarHeight(
            view = binding.bBack
        ) { statusBarHeight ->
            binding.bBack.setViewTopMargin(
                statusBarHeight + ((binding.bBack.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            )
        }
        binding.bBack.setOnClickListener { onBackPressed() }

        viewModel.title.observe(this) { title ->
            binding.progress1.setGone()
            binding.frame.setVisibleIf(title != null)
            loadUrl(title)
        }
        viewModel.subtitle.observe(this) { subtitle ->
            binding.tvTitle.setHtmlText(subtitle)
        }
        viewModel.hint.observe(this) { hint ->
            binding.tvDescription.setHtmlText(hint)
        }
        // The pair's first value labels section 0 and its second becomes the action uri; a null
        // pair still shows the button, and tapping it then finishes without a deep link.
        viewModel.pairData.observe(this) { actionData ->
            binding.actionButton.setVisible()
            binding.actionButton.setSectionLabel(0, actionData?.first)
            binding.actionButton.setCallbacks(ActionBarCallback(actionData?.second))
        }
        viewModel.booleanData.observe(this) { showFab ->
            binding.bBack.setVisibleIf(showFab)
        }
        // A skip sets its result code before finishing, just as the action button does.
        viewModel.event.observe(this) { uri ->
            setResult(ResultCode.Skipped.code)
            openResultAndFinish(uri)
        }

        analytics.onIntroOpened(intent)

        // Called after every observer is registered, so the values init posts are seen by the
        // observers above.
        viewModel.init(intent)
    }

    override fun onAuthError(e: Exception?) {
        super.onAuthError(e)
        showSnack {
            // Any other result kind leaves the snackbar message empty.
            val result = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))
            message = when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            duration = 0
        }
    }

    /**
     * A null url hides the whole picture frame; otherwise the url is both the data and the memory
     * and disk cache key.
     */
    private fun loadUrl(url: String?) {
        if (url != null) {
            binding.frame.setVisible()
            val picture = binding.ivPicture
            val builder = ImageLoadRequest.Builder(picture.context)
            builder.data(url)
            builder.diskCacheKey(url)
            builder.memoryCacheKey(url)
            val request = builder.lifecycle(picture.findViewTreeLifecycleOwner()).target(picture)
            val imageView = binding.ivPicture
            val loader = binding.pbImageLoader

            request.target(object : TargetCallbacks {
                override fun onStart(placeholder: Drawable?) {
                    binding.ivPicture.setImageDrawable(placeholder)
                    binding.ivPicture.setVisible()
                    binding.pbImageLoader.setGone()

                    // The watermark is shown only when the launch config exists and asks for it.
                    val config = intent?.getParcelableExtra<OnboardingConfig>("extraConfig")
                    binding.icon1.setVisibleIf(config?.showCalsavoWatermark == true)
                }

                override fun onError(error: Drawable?) {
                    binding.ivPicture.setVisible()
                    binding.pbImageLoader.setVisible()

                    val transition: SceneTransition = DefaultTransition()
                    transition.setDuration(150L)
                    Transitions.beginDelayedTransition(binding.badgePanel, transition)
                }

                override fun onSuccess(result: Drawable) {
                    loader.visibility = View.GONE
                    imageView.setImageDrawable(result)
                    imageView.visibility = View.VISIBLE
                }
            })
            // The request is tied to the picture's view-tree lifecycle owner.
            imageLoader.enqueue(request.build())
        } else {
            binding.frame.setGone()
        }
    }

    /**
     * The clicked position is ignored, so a tap on any section completes onboarding.
     */
    private inner class ActionBarCallback(private val action: String?) : TextAccentButton.OnSectionClickListener {
        override fun onSectionClick(position: Int) {
            analytics.onIntroButtonClicked(intent)
            viewModel.actionButtonClick()
            setResult(ResultCode.Completed.code)
            openResultAndFinish(action)
        }
    }
}
