/*
 * Shows a list of route points in a bottom sheet, so the user can pick a position; the chosen
 * index goes to an OnAddressSelectedListener and the panel closes. newInstance puts the points
 * into the arguments. onCreate builds the view and list from them, and dismisses at once when
 * there are none. setupDialog puts that prebuilt view into the dialog and expands the sheet 200 ms
 * later. Delivery points stay in the list but are collapsed, so every reported index matches a
 * position in the original list.
 */
package com.priravik.priravik.feature.main.favorites

import adapters.PointsAdapter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import ui.binding2.ScrollListBinding
import app.route.point.RoutePoint
import app.res.StringIds
import res.R.style as StyleIds
import app.ui.setGone
import app.ui.ViewExtensions.setGone
import app.ui.setVisible
import app.ui.ViewExtensions.setVisible

class SpecifyFavoriteAddressPositionPanel : BaseBottomSheetDialogFragment() {
    private lateinit var binding: ScrollListBinding
    private var listener: OnAddressSelectedListener? = null

    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * A sheet that reaches STATE_HIDDEN, for example after being swiped away, dismisses the whole
     * fragment.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }

    fun setListener(listener: OnAddressSelectedListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, StyleIds.bottomSheetTheme)
        val layoutInflater = LayoutInflater.from(context)
        // Inflated in onCreate rather than in a view callback because setupDialog needs the
        // binding to set the dialog's content.
        binding = ScrollListBinding.inflate(layoutInflater, null, false)
        val args = savedInstanceState ?: arguments
        val extraPoints = args?.getParcelableArrayList<RoutePoint>("extraPoints")
        binding.panel.scrollView.text = getString(StringIds.specifyPositionTitle)

        // The title is already set; with no points the panel dismisses itself and no adapter is
        // created.
        if (extraPoints.isNullOrEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = PositionPointsAdapter(
                requireContext(),
                extraPoints.toMutableList(),
                object : PointsAdapter.EmptyPointActionListener() {
                    override fun onPointHintSelected(
                        index: Int,
                        text: String,
                        emptyDelivery: Boolean?
                    ) {
                        // Dismisses first, then reports index, the tapped row's position in the
                        // full point list including hidden delivery rows.
                        dismissAllowingStateLoss()
                        listener?.onItemSelected(index)
                    }
                }
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener on detach leaves a dismissed panel with no reference to its
        // caller.
        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Если лист не удалось настроить, закрываем панель
        try {
            dialog.setContentView(binding.root)
            // The behavior belongs to the parent container of the content, so it can be looked up
            // only after setContentView. Fit-to-contents with skipCollapsed and hideable leaves
            // the sheet either expanded or hidden.
            behavior = BottomSheetBehavior.from(binding.root.parent as View).apply {
                setFitToContents(true)
                setSkipCollapsed(true)
                setHideable(true)
                addBottomSheetCallback(bottomSheetCallback)
            }

            // Раскрываем лист с небольшой задержкой
            binding.root.postDelayed({ expandSheet() }, 200)
        } catch (e: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private fun expandSheet() {
        // The delayed call can run after the fragment is gone, so expansion happens only while
        // isActive() is true.
        if (isActive()) {
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    fun interface OnAddressSelectedListener {
        fun onItemSelected(index: Int)
    }

    private inner class PositionPointsAdapter : PointsAdapter {
        private var points: List<RoutePoint>

        constructor(context: Context, points: List<RoutePoint>, actionListener: PointsAdapter.PointActionListener) : super(context, points.toMutableList(), actionListener, false) {
            this.points = points
        }

        /**
         * Rows whose point has meta type "delivery" are hidden but keep their position. For
         * example, points [A, delivery, B] show A and B, and tapping B reports index 2.
         */
        override fun onBindViewHolder(holder: PointsAdapter.BaseViewHolder, position: Int) {
            // Точки доставки в этом списке скрываем
            if (points.getOrNull(position)?.let { point ->
                    return@let point.meta?.type == "delivery"
                } == true) {
                // Height 0 collapses the row; because holders are reused, the other branch
                // restores WRAP_CONTENT and visibility before binding.
                setGone(holder.itemView)
                holder.itemView.layoutParams.height = 0
                holder.itemView.requestLayout()
            } else {
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.itemView.requestLayout()
                setVisible(holder.itemView)
                super.onBindViewHolder(holder, position)

                // Наденим чипы сюда не должно быть
                if (holder is PointsAdapter.PointViewHolder) {
                    setGone(holder.chipGroup)
                    setGone(holder.anchor)
                }
            }
        }
    }

    companion object {
        /**
         * A null or empty list puts no extraPoints into the arguments, so the panel dismisses
         * itself in onCreate; a non-empty list is copied into a new ArrayList.
         */
        fun newInstance(
            listener: OnAddressSelectedListener?,
            extraPoints: List<RoutePoint?>?
        ): SpecifyFavoriteAddressPositionPanel {
            val panel = SpecifyFavoriteAddressPositionPanel()
            panel.setListener(listener)
            val args = Bundle()
            if (!extraPoints.isNullOrEmpty()) {
                args.putParcelableArrayList("extraPoints", ArrayList<RoutePoint?>(extraPoints))
            }
            panel.arguments = args
            return panel
        }
    }
}
