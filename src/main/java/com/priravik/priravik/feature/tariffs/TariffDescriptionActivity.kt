/*
 * Shows a tariff's HTML description in a WebView, styled with the current theme's background and
 * text colors. start puts the tariff and carrier ids into the intent, and the view-model factory
 * reads them back to build the view model through the injected factory. onCreate inflates the
 * layout, builds the HTML template from the theme colors, sets up the toolbar, and then observes
 * the description. Each non-blank text is wrapped in the template and loaded. The template has to
 * exist before the first description arrives, which is why it is built before the observer is
 * attached.
 */
package com.priravik.priravik.feature.tariffs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import res.R.attr as AttrRes
import ui.binding2.WebViewBinding
import javax.inject.Inject
import app.res.StringIds
import app.ui.setActionBarNavigationIcon as mutateHomeIndicator

class TariffDescriptionActivity : Hilt_TariffDescriptionActivity() {

    @Inject
    lateinit var tariffDescriptionViewModelFactory: TariffDescriptionViewModelFactory

    /**
     * The delegate is lazy, so the factory and the injected field are first used when viewModel is
     * read in onCreate, after super.onCreate has run.
     */
    private val viewModelDelegate = viewModels<TariffDescriptionViewModel> { createViewModelFactory() }

    private var backgroundColorHex = ""
    private var textColorHex = ""
    private var htmlTemplate = ""

    private lateinit var binding: WebViewBinding

    private val viewModel: TariffDescriptionViewModel
        get() = viewModelDelegate.value

    companion object {
        fun start(context: Context, idTariff: Int, idCar: Int) {
            val starter = Intent(context, TariffDescriptionActivity::class.java)
            starter.putExtra("tariff", idTariff)
            starter.putExtra("carrier", idCar)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebViewBinding.inflate(layoutInflater)
        val view = binding.root
        // If the content view can't be set, setup stops here and no colors, toolbar or observer
        // are set up.
        if (!setContentViewSafely(view)) {
            return
        }
        loadThemeColors()
        initViews()
        viewModel.description.observe(this) { displayTariffDescription(it) }
    }

    override fun initViews() {
        super.initViews()
        val statusPanelBinding = binding.statusPanel
        setToolbar(statusPanelBinding.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            mutateHomeIndicator(this@TariffDescriptionActivity)
            setHomeActionContentDescription(StringIds.homeContentDescription)
            setTitle(StringIds.tariffDescriptionTitle)
        }
    }

    override fun getContentView(): View? = binding.webView

    private fun loadThemeColors() {
        val typedValue = TypedValue()
        theme.resolveAttribute(AttrRes.backgroundColor, typedValue, true)
        // toHexString of an ARGB color gives its hex digits, and substring(2) drops the alpha
        // pair, so ff202020 becomes 202020 for use after # in CSS.
        backgroundColorHex = Integer.toHexString(typedValue.data).substring(2)
        theme.resolveAttribute(AttrRes.textColor, typedValue, true)
        textColorHex = Integer.toHexString(typedValue.data).substring(2)
        // %1$s takes the dir attribute and %2$s the description. The colors are fixed into the
        // string at this point, so a theme change needs this method to run again.
        htmlTemplate = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "</head>" +
                "<body %1\$s style=\"background-color:#${backgroundColorHex};padding: 12; color:#${textColorHex}\">" +
                "%2\$s" +
                "</body>" +
                "</html>"
    }

    private fun displayTariffDescription(text: String) {
        // Blank text leaves the WebView's current content as it is.
        if (text.isBlank()) {
            return
        }
        val config = resources.configuration
        val dir =
            if (config.layoutDirection == View.LAYOUT_DIRECTION_RTL) "dir=\"rtl\"" else ""
        binding.webView.loadDataWithBaseURL(
            null,
            String.format(htmlTemplate, dir, text),
            "text/html",
            "utf-8",
            null
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home arrow finishes this activity instead of navigating up through a parent.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // Missing extras arrive as -1 and are passed on as they are.
                val tariffId = intent.getIntExtra("tariff", -1)
                val carrierId = intent.getIntExtra("carrier", -1)
                return tariffDescriptionViewModelFactory.create(
                    tariffId,
                    carrierId
                ) as T
            }
        }
    }
}
