/*
 * Shows a bottom-sheet dialog that lists the choices of one Option, passed as the "extraOption"
 * argument, and reports the chosen key through onOptionSelected. onCreate inflates the binding and
 * fills the list. setupDialog then installs binding.root as the dialog content and takes the
 * BottomSheetBehavior from its CoordinatorLayout parent. A checked toggle allows selection, and
 * turning it off clears the highlight while selectedPosition keeps the last pick for restoring.
 * Pressing the accent button reports the selected key and hides the sheet, and reaching
 * STATE_HIDDEN dismisses the fragment.
 */
package com.priravik.priravik.feature.options

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import com.priravik.tools.ui.PaddingItemDecoration
import app.convert.LatLngConverter
import ui.binding2.SettingsListBinding
import app.ui.dpToPixelsInt
import app.result.KeyValue
import res.R.style as StyleIds
import app.decoration.SpacingItemDecoration

class ListOptionPanel : BaseBottomSheetDialogFragment() {

    private lateinit var binding: SettingsListBinding
    /**
     * Receives the key of the adapter's selected item when the accent button is pressed, or null
     * when nothing is selected, for example after the toggle was unchecked.
     */
    var onOptionSelected: ((String?) -> Unit)? = null
    /**
     * Last position picked while the toggle was checked, or restored from the option; it survives
     * toggle-off so re-checking can reselect it.
     */
    private var selectedPosition = 0

    /**
     * Assigned only in setupDialog; it stays null if the content parent's layout params carry no
     * BottomSheetBehavior.
     */
    private var behavior: BottomSheetBehavior<*>? = null

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        // Hiding the sheet, by swipe or by the accent button, is what closes the dialog; the
        // callback unregisters itself first so it does not fire again during dismissal.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                behavior?.removeBottomSheetCallback(this)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheetTheme)

        // Inflated without a parent so populateOptions can fill the views before setupDialog
        // attaches binding.root to the dialog.
        binding = SettingsListBinding.inflate(LayoutInflater.from(context), null, false)

        val extraOption: Option? = arguments?.getParcelable("extraOption")
        populateOptions(extraOption)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Any failure here, such as a ClassCastException when the parent's layout params are not
        // CoordinatorLayout.LayoutParams, dismisses the dialog instead of propagating.
        try {
            dialog.setContentView(binding.root)

            behavior = (binding.root.parent as View)
                    .let { it.layoutParams as CoordinatorLayout.LayoutParams }
                    .behavior
                    as? BottomSheetBehavior<*>

            behavior?.addBottomSheetCallback(bottomSheetCallback)
        } catch (err: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Fills the sheet from the option and picks the first selection: the item whose key equals
     * option.value, else the one matching option.selectedKey, else position 0. For keys a, b, c
     * with value "c" and selectedKey "b", position 2 is selected and scrolled to with a 16dp
     * offset. A null option or empty items dismisses at once.
     */
    private fun populateOptions(option: Option?) {
        val binding = binding

        val selectedItem = option?.value
        val items = option?.items
        if (option == null || items.isNullOrEmpty()) {
            behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            dismissAllowingStateLoss()
            return
        }

        val ctx = requireContext()
        val spacing = ctx.dpToPixelsInt(16)

        // map keeps order, so adapter position i matches index i of items, which the key searches
        // below rely on.
        val listItems = items.map { LatLngConverter.toLatLng(it) }

        val adapter = OptionViewFactory.OptionListAdapter(listItems)
        adapter.setItemClickListener(object : OptionViewFactory.OptionListAdapter.OnItemClickListener {
            override fun onItemSelected(position: Int, item: KeyValue) {
                // Clicks change the selection only while the toggle is checked.
                if (binding.toggle.isChecked) {
                    adapter.setSelectedPosition(position)
                    selectedPosition = position
                }
            }
        })

        binding.subtitleText.text = option.name
        binding.titleText.text = option.remark
        binding.titleText.isVisible = option.remark?.isNotBlank() == true
        binding.toggle.isChecked = true
        binding.toggle.contentDescription = option.name
        binding.toggle.setOnCheckedChangeListener { _, bool ->
            if (bool) {
                adapter.setSelectedPosition(selectedPosition)

                val lm = binding.itemList.layoutManager as? LinearLayoutManager
                if (lm != null) {
                    val firstPos = lm.findFirstVisibleItemPosition()
                    val lastPos = lm.findLastVisibleItemPosition()

                    // scrollToPositionWithOffset is called only when selectedPosition lies outside firstPos..lastPos.
                    if (firstPos > selectedPosition || lastPos < selectedPosition) {
                        // With items 3 to 7 visible and selectedPosition 10, the list scrolls so
                        // item 10 sits spacing pixels from the top.
                        lm.scrollToPositionWithOffset(selectedPosition, spacing)
                    }
                }
            } else {
                // -1 clears the highlight; selectedPosition is left as it was so re-checking
                // restores it.
                adapter.setSelectedPosition(-1)
            }
        }

        binding.accentButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(sectionId: Int) {
                // getSelectedItem() gives null after the toggle cleared the selection, so the
                // listener then receives null.
                onOptionSelected?.let { it(adapter.getSelectedItem()?.key) }
                behavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            }
        })

        binding.itemList.addItemDecoration(
            PaddingItemDecoration(
                1,
                spacing, spacing
            )
        )

        binding.itemList.addItemDecoration(
            SpacingItemDecoration(
                spacing,
                Gravity.END
            )
        )

        binding.itemList.adapter = adapter

        // Each search returns at its first match, so duplicate keys resolve to the lowest index;
        // the fallback to position 0 runs only when neither key matches.
        if (selectedItem != null && selectedItem.isNotBlank()) {
            for ((i, item) in items.withIndex()) {
                if (item.key == selectedItem) {
                    adapter.setSelectedPosition(i)

                    val llm = binding.itemList.layoutManager as? LinearLayoutManager
                    llm?.scrollToPositionWithOffset(i, spacing)

                    selectedPosition = i
                    return
                }
            }
        }

        val selectedKey = option.selectedKey
        if (selectedKey != null && selectedKey.isNotBlank()) {
            for ((i, item) in items.withIndex()) {
                if (item.key == selectedKey) {
                    adapter.setSelectedPosition(i)

                    (binding.itemList.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(i, spacing)

                    selectedPosition = i
                    return
                }
            }
        }

        adapter.setSelectedPosition(0)
        binding.itemList.scrollToPosition(0)
    }

    companion object
}
