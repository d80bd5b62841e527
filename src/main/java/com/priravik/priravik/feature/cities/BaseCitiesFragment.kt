/*
 * Sets up a shared city list screen. It inflates the layout binding, wires the recycler view's
 * empty and loading views, and parks the toolbar above the screen until the activity-scoped view
 * model publishes its first loading state. Each state from loadingLive then toggles the search
 * container and empty message and brings the toolbar down, animated or at once, while the content
 * frame's top padding grows by the same distance. The protected binding is assigned only in
 * onCreateView, so subclasses may touch it only after calling super there.
 */
package com.priravik.priravik.feature.cities

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.ui.fragments.BaseFragment
import ui.binding2.ListScreenBinding
import ui.widgets.DividerItemDecoration
import app.ui.hideKeyboard
import app.ui.setPaddingTop
import app.ui.setNavigationIcon as setToolbarTheme
import kotlin.math.abs
import app.res.StringIds

open class BaseCitiesFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of that activity shares one instance and its
     * state.
     */
    protected val viewModel: CitiesViewModel by activityViewModels()

    protected lateinit var binding: ListScreenBinding

    private fun handleBackClick(view: View) {
        requireActivity().onBackPressed()
    }

    // pair.first: nothing to search in, pair.second: slide the toolbar in with an animation
    private fun applyCitiesState(v: ListScreenBinding, pair: Pair<Boolean, Boolean>) {
        // The else branch leaves the footer and notFoundView visibility as they were; it only
        // swaps the text shown when a search finds nothing.
        if (pair.first) {
            v.toolbarBinding.llSearchContainer.isGone = true
            v.footerBinding.container.isGone = true
            v.notFoundView.setText(StringIds.emptyCitiesText)
            v.notFoundView.isVisible = true
        } else {
            v.toolbarBinding.llSearchContainer.isVisible = true
            v.notFoundView.setText(StringIds.nothingFoundText)
        }

        // After the first state the toolbar already sits at 0, so later calls get a zero start and
        // set zero padding.
        val startY = v.toolbarBinding.root.translationY
        if (pair.second) {
            val anim = ValueAnimator.ofFloat(startY, 0f)
            anim.addUpdateListener {
                (it.animatedValue as? Float)
                    ?.let { newValue ->
                        v.toolbarBinding.root.translationY = newValue
                        // Padding tracks how far the toolbar has moved: with a 120px toolbar
                        // starting at -120 and a frame value of -30, padding is |120 - 30| = 90,
                        // and it reaches 120 when translation hits 0.
                        val targetPadding = abs(abs(startY) - abs(newValue))
                        v.contentFrame.setPaddingTop(targetPadding.toInt())
                    }
            }
            anim.duration = 250
            anim.start()
        } else {
            // Without animation the full offset goes to padding in one step, matching the
            // animation's end state.
            v.contentFrame.setPaddingTop(abs(startY).toInt())
            v.toolbarBinding.root.translationY = 0f
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListScreenBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = with(binding) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.setEmptyView(notFoundView)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext()
            )
        )
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only the start of a drag hides the keyboard; flings and settling do not.
                    this@BaseCitiesFragment.hideKeyboard(recyclerView)
                }
            }
        })

        binding.footerBinding.root.inflatePlaceholders(
            2,
            6,
            binding.footerBinding.container
        )
        // The footer becomes the loading view only after its placeholders are inflated.
        binding.recyclerView.setLoadingView(binding.footerBinding.root)
        // The loading footer stays shown even though no adapter is attached yet; CityListFragment
        // turns this off when the first city list arrives.
        binding.recyclerView.setForceShow(true)

        // Keep the toolbar above the screen until the first state arrives
        binding.toolbarBinding.root.measure(0, 0)
        // measure(0, 0) passes unspecified specs, so measuredHeight is known before layout; this
        // height is the offset applyCitiesState later removes.
        binding.toolbarBinding.root.translationY = -1f * binding.toolbarBinding.root.measuredHeight
        // When isDenyClose is true the toolbar gets no navigation icon or back action.
        if (viewModel.isDenyClose.not()) {
            binding.toolbarBinding.toolBar.setToolbarTheme(requireContext())
            binding.toolbarBinding.toolBar.setNavigationContentDescription(StringIds.backDescription)
            binding.toolbarBinding.toolBar.setNavigationOnClickListener(this@BaseCitiesFragment::handleBackClick)
        }

        viewModel.loadingLive.observe(viewLifecycleOwner) {
            applyCitiesState(this, it)
        }
    }

    /**
     * Only direct TextView children present at call time are changed, so call it after the title
     * is set.
     */
    protected fun tintToolbarTexts() {
        for (i in 0 until binding.toolbarBinding.toolBar.childCount) {
            val child = binding.toolbarBinding.toolBar.getChildAt(i)
            if (child is TextView) {
                val textView = child
                textView.gravity = Gravity.CENTER_VERTICAL
                textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
        }
    }

}
