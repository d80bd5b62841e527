/*
 * Shows one wallet top-up method in a hosted navigation graph. The activity reads a method code
 * from its intent, asks the view model for the matching TopUpMethod, and closes itself if nothing
 * comes back or the method has no types. Otherwise it picks the graph's start screen from the type
 * count, converts the method and its types into dataset objects, and passes the method and its
 * first type as graph arguments. The ControlPanel overrides drive the toolbar and content view.
 * Back presses go through only when the current child fragment reports itself enabled.
 */
package com.priravik.priravik.feature.calsavo

import app.analytics5.ScreenCallbacks
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.priravik.priravik.feature.calsavo.models.TopUpMethodDataset
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import com.priravik.priravik.feature.main.FlagProvider
import ui.callbacks.ControlPanel
import ui.binding2.FragmentContainerBinding2
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import res.R.navigation as NavIds
import res.R.id as ViewIds
import app.res.StringIds
import app.calsavo.TopUpMethod
import views.setEnabledAnimated
import app.ui.setNavigationIcon as setToolbarNavigationIcon

class CalsavoWalletTopUpMethodActivity : CalsavoWalletTopUpMethodActivityBase(),
    ControlPanel {

    private lateinit var binding: FragmentContainerBinding2

    @Inject
    lateinit var analytics: ScreenCallbacks

    private val viewModel: CalsavoWalletTopUpMethodViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FragmentContainerBinding2.inflate(layoutInflater)
        val view = binding.root
        // When the content view cannot be set, onCreate stops here, so neither the toolbar nor the
        // navigation graph is set up.
        if (!setContentViewSafely(view)) return
        toolbar = binding.toolbar
        toolbar?.setToolbarNavigationIcon(this)
        toolbar?.setNavigationContentDescription(StringIds.backContentDescription)
        // The toolbar arrow goes through the overridden onBackPressed, so the same enabled check
        // gates it.
        toolbar?.setNavigationOnClickListener { onBackPressed() }

        launch(context = Dispatchers.Main.immediate) {
            val method: TopUpMethod? =
                viewModel.getCalsavoTopUpMethod(rawCode = intent?.getStringExtra("extraTopUpMethodCode"))
            // An empty type list is treated like a missing method, because both the start
            // destination and the "extraType" argument need at least one type.
            if (method == null || method.types.isEmpty()) {
                finish()
            } else {
                analytics.onTextChanged(method.name)
                val controller: NavController? = viewsController()
                val graph: NavGraph? = controller?.navInflater?.inflate(NavIds.topUpMethodGraph)
                // If the nav host or the graph is missing, nothing is shown, but the activity
                // stays open.
                if (controller != null && graph != null) {
                    // the start screen depends on how many types the method has
                    graph.setStartDestination(
                        if (method.types.size > 1) ViewIds.multipleTypesDestination else ViewIds.singleTypeDestination
                    )
                    // The method's own types are mapped field by field into datasets, and toList
                    // gives each type its own instruction list.
                    val types: List<TopUpMethodTypeDataset> = method.types.map { type ->
                        TopUpMethodTypeDataset(
                            accountId = type.accountId,
                            footerText = type.footerText,
                            headerText = type.headerText,
                            instruction = type.instruction.toList(),
                            name = type.name
                        )
                    }
                    val dataset = TopUpMethodDataset(
                        rawCode = method.rawCode,
                        name = method.name,
                        types = types
                    )
                    // A method with three types starts at multipleTypesDestination but still gets
                    // types[0] as "extraType". With one type, the single-type screen gets that
                    // type.
                    controller.setGraph(
                        graph,
                        bundleOf(
                            "extraMethod" to dataset,
                            "extraType" to dataset.types.first()
                        )
                    )
                }
            }
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(ViewIds.navHost)
            ?.childFragmentManager?.fragments?.getOrNull(0)
        // A missing fragment, or one that is not a FlagProvider, makes the back press do nothing.
        if ((fragment as? FlagProvider)?.isEnabled() == true)
            super.onBackPressed()
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.title = title
    }

    /**
     * The value is 0 when there is no toolbar, and also before the toolbar has been measured.
     */
    override val count: Int
        get() = toolbar?.measuredHeight ?: 0

    override fun setEnabled(enabled: Boolean) {
        toolbar?.setEnabledAnimated(enabled = enabled)
    }

    override fun setProgress(value: Float) {
        // Progress is applied as the content alpha: 0 is fully transparent and 1 is opaque.
        binding.contentView.alpha = value
    }

    private fun viewsController(): NavController? =
        (supportFragmentManager.findFragmentById(ViewIds.navHost)
            as? NavHostFragment)
            ?.navController

    companion object Factory {

        /**
         * Only the raw code travels in the intent, and onCreate loads the full method again
         * through the view model.
         */
        fun createIntent(context: Context, method: TopUpMethod): Intent =
            Intent(context, CalsavoWalletTopUpMethodActivity::class.java)
                .putExtra("extraTopUpMethodCode", method.rawCode)
    }
}
