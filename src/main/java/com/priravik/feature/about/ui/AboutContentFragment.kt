/*
 * Builds the about screen: it sets up the action bar with an up arrow, and fills in the vendor
 * URL, the legal title, a version line and a list of links. It also loads the about text in the
 * background while a shimmer placeholder is shown. onCreateView inflates the binding, which
 * onViewCreated and setupAboutText both use, so neither may run before inflation. For the language
 * code fa, the version line shows the numeric priority. Otherwise it shows the build timestamp as
 * a date, and QA builds also get the time.
 */
package com.priravik.feature.about.ui

import app.about.AboutData
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import android.transition.TransitionManager
import res.R.color as ColorRes
import com.priravik.tools.StringExtension
import databinding.FragmentAboutBinding
import app.debug.FieldInspector
import res.R.drawable as DrawableRes
import java.text.DateFormat
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import app.platform.SystemUtils
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.ui.ViewExtensions
import app.vendor.VendorInfo
import app.ui.widgets.ToastLinkMovementMethod

public class AboutContentFragment : AboutContentFragmentBase() {

    @Inject
    lateinit var legacyAboutFeatureProvider: AboutData

    @Inject
    lateinit var stringManager: StringManager

    @Inject
    lateinit var languageHandler: LanguageManager

    @Inject
    lateinit var buildConfiguration: VendorInfo

    @Inject
    lateinit var analyticsTracker: FieldInspector

    /**
     * Assigned only in onCreateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentAboutBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            ViewExtensions.setActionBarNavigationIcon(
                this,
                requireContext(),
                DrawableRes.navigationIcon,
                ColorRes.navigationIconColor
            )
            setTitle(StringIds.aboutTitle)
            setHomeActionContentDescription(StringIds.navigateUp)
        }

        binding.urlText.text = buildConfiguration.url

        // The toast-on-failure link handler is installed only when a web link can be handled. If
        // the error string resolves to something other than Resource or Remote, an empty message
        // is passed.
        if (SystemUtils.canHandleWebLinks(requireContext())) {
            binding.aboutText.movementMethod = ToastLinkMovementMethod.getOrCreate(
                when (val stringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.linkOpenError))) {
                    is StringResult.Resource -> stringResult.value
                    is StringResult.Remote -> stringResult.value.toString()
                    else -> ""
                }
            )
        }

        // Scrolling is left to the enclosing layout
        binding.aboutRecycler.layoutManager = object : LinearLayoutManager(requireContext()) {
            override fun canScrollVertically(): Boolean = false
        }

        val legalInformationTitle = legacyAboutFeatureProvider.title
        // A blank title, such as whitespace only, hides the view, but its text is still assigned.
        binding.legalInformationText.visibility = if (legalInformationTitle.isBlank()) View.GONE else View.VISIBLE
        binding.legalInformationText.text = legalInformationTitle

        // The locale may be null. The null-safe equals on a null language returns false, so a null
        // locale takes the date branch.
        val locale = languageHandler.getLocale()
        val mask = if (locale?.language.equals("fa", ignoreCase = true)) {
            getString(
                StringIds.versionWithCode,
                buildConfiguration.address + if (buildConfiguration.isActive) " QA" else "",
                buildConfiguration.priority.toString()
            )
        } else {
            val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // The timestamp is read as epoch milliseconds.
            calendar.timeInMillis = buildConfiguration.timestamp

            // Branch order matters: an active build always gets the day/month/year plus 24-hour
            // time pattern, even for a Russian locale. Only a non-active ru locale gets the
            // locale's medium date style. Every other case gets the fixed day/month/year pattern
            // in US symbols.
            val dateFormat: Format = when {
                buildConfiguration.isActive -> SimpleDateFormat(
                    "dd/MM/yyyy HH:mm:ss",
                    Locale.US
                )

                locale != null && locale.language.equals("ru", ignoreCase = true) -> DateFormat.getDateInstance(
                    DateFormat.MEDIUM, locale
                )

                else -> SimpleDateFormat("dd/MM/yyyy", Locale.US)
            }

            // DateFormat.format accepts the Long because it treats a Number argument as
            // milliseconds.
            getString(
                StringIds.versionWithDate,
                buildConfiguration.address + if (buildConfiguration.isActive) " QA" else "",
                dateFormat.format(calendar.timeInMillis)
            )
        }
        binding.versionText.text = mask

        // This runs after the synchronous setup, so the rest of the screen is filled while the
        // remote text is still loading.
        setupAboutText()

        // The adapter receives the StringManager so that each row can resolve the link template
        // and error strings itself.
        binding.aboutRecycler.adapter = AboutItemAdapter(
            legacyAboutFeatureProvider.items,
            stringManager
        )
    }

    /**
     * The coroutine is tied to the fragment's lifecycleScope and runs on the main thread. The
     * shimmer stays visible and the text stays hidden until getRemote returns.
     */
    private fun setupAboutText() {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.shimmerAbout.visibility = View.VISIBLE
            binding.aboutText.visibility = View.GONE

            // The text is looked up by the remote code "AboutText". Any result that is neither
            // Resource nor Remote becomes empty text.
            val text = when (val stringResult = stringManager.getRemote(StringRequest.RemoteCode("AboutText"))) {

                is StringResult.Resource -> stringResult.value
                is StringResult.Remote -> stringResult.value.toString()
                else -> ""
            }

            // This must come before the visibility changes so that the shimmer-to-text swap inside
            // shimmerContainer is animated.
            TransitionManager.beginDelayedTransition(binding.shimmerContainer)
            binding.aboutText.text = StringExtension.fromHtml(text)
            binding.shimmerAbout.visibility = View.GONE
            binding.aboutText.visibility = View.VISIBLE
        }
    }

}
