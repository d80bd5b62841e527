package com.priravik.priravik.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import res.R.id as ViewIds

/**
 * A bottom sheet with a header (title, progress and the null message a subclass shows when it has
 * no header card), a slot for a custom header and a list. The views exist from onCreateView on;
 * subclasses fill recyclerView and switch progress and title.
 */
open class BottomSheetListDialogFragment : BaseBottomSheetDialogFragment() {

    lateinit var headerContainer: LinearLayout
    lateinit var customHeaderContainer: FrameLayout
    lateinit var title: TextView
    lateinit var progress: ProgressBar
    lateinit var recyclerView: RecyclerView

    /**
     * The null message under the title, which a subclass shows while its list is empty.
     */
    lateinit var emptyItems: TextView

    /**
     * The sheet's behaviour; null while no dialog exists.
     */
    val bottomSheetBehavior: BottomSheetBehavior<*>?
        get() = (dialog as? BottomSheetDialog)?.behavior

    fun title(): TextView = title

    fun progress(): ProgressBar = progress

    fun recyclerView(): RecyclerView = recyclerView

    fun bottomSheetBehavior(): BottomSheetBehavior<*>? = bottomSheetBehavior

    fun linearLayout(): LinearLayout = headerContainer

    fun emptyItems(): TextView = emptyItems

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val context = inflater.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()

        title = TextView(context).apply {
            textSize = 18f
            setTypeface(typeface, Typeface.BOLD)
        }
        progress = ProgressBar(context).apply { visibility = View.GONE }
        emptyItems = TextView(context).apply {
            id = ViewIds.null_message
            visibility = View.GONE
        }
        // Title and progress share one spot, so a subclass can swap them while loading.
        val titleRow = FrameLayout(context).apply {
            addView(title)
            addView(progress, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        headerContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, 0)
            addView(titleRow)
            addView(emptyItems)
        }
        customHeaderContainer = FrameLayout(context)
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(headerContainer)
            addView(customHeaderContainer)
            addView(recyclerView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
    }
}
