/*
 * Shows a bottom-sheet dialog for editing two lists of DebugField entries, the hello list and the
 * settings list. newInstance packs the given lists into the arguments bundle as DebugFieldUI
 * parcelables. onViewCreated unpacks them into two EditableItemsAdapter instances and appends any
 * annotated fields of AppConfig or Settings2 whose names are not already present. The third and
 * fourth buttons put one of the two adapters into the shared RecyclerView and switch the visible
 * views. The apply button passes only the valid items of each adapter to the listener.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ui.binding2.ButtonRowBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.config2.AppConfig
import app.debug.DebugField
import app.binding.AnnotatedFieldBinder
import res.R.style as StyleIds
import app.settings.model.Settings2
import app.ui.ViewExtensions.setGone
import app.ui.ViewExtensions.setVisible

class DebugEditFieldsDialog : DebugBaseDialog() {
    /**
     * Both callbacks receive this dialog so the caller can dismiss it, and onApply gets only the
     * items whose isValid is true.
     */
    interface EditFieldsListener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        fun onApply(dialog: BottomSheetDialogFragment, helloFields: List<DebugField>, settingsFields: List<DebugField>)
    }

    /**
     * Set through newInstance or setListener; while it is null, the cancel and apply buttons do
     * nothing.
     */
    private var listener: DebugEditFieldsDialog.EditFieldsListener? = null
    private lateinit var binding: ButtonRowBinding

    /**
     * Both adapters are created in onViewCreated and are null before it, which is why the selected
     * getters fall back to an empty list.
     */
    private var helloAdapter: EditableItemsAdapter? = null
    private var settingsAdapter: EditableItemsAdapter? = null

    fun setListener(listener: DebugEditFieldsDialog.EditFieldsListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ButtonRowBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = getArguments()
        if (bundle != null) {
            val helloFields = java.util.ArrayList<DebugField>()
            val settingsFields = java.util.ArrayList<DebugField>()
            // Array entries that are not DebugFieldUI are skipped, so a missing array or foreign
            // entries give an empty list.
            val hf = bundle.getParcelableArray("extraHelloFields")
            if (hf != null) for (p in hf) {
                if (p is DebugFieldUI) {
                    helloFields.add(p.toItem())
                }
            }
            val sf = bundle.getParcelableArray("extraSettingsFields")
            if (sf != null) for (p in sf) {
                if (p is DebugFieldUI) {
                    settingsFields.add(p.toItem())
                }
            }
            helloAdapter = EditableItemsAdapter(helloFields)
            settingsAdapter = EditableItemsAdapter(settingsFields)
        } else {
            helloAdapter = EditableItemsAdapter(java.util.ArrayList())
            settingsAdapter = EditableItemsAdapter(java.util.ArrayList())
        }

        // App hello fields
        val helloApp = AnnotatedFieldBinder.listAnnotatedFields(AppConfig::class.java)
        if (helloApp.isNotEmpty()) {
            // Annotated pairs whose first value matches the name of an existing item are dropped,
            // so values passed in take precedence. For example, if the arguments hold x, an
            // annotated x is not added again, while an annotated y is added with an empty middle
            // value.
            val combined = helloApp.filterNot { pair ->
                helloAdapter?.getItemsCopy()?.any { it.name == pair.first } == true
            }.map { DebugField(it.first, "", it.second) }
            helloAdapter?.addItems(combined)
        }

        // App settings fields
        val settingsApp = AnnotatedFieldBinder.listAnnotatedFields(Settings2::class.java)
        if (settingsApp.isNotEmpty()) {
            // This is the same merge as above, for Settings2 fields against the settings adapter.
            val combined = settingsApp.filterNot { pair ->
                settingsAdapter?.getItemsCopy()?.any { it.name == pair.first } == true
            }.map { DebugField(it.first, "", it.second) }
            settingsAdapter?.addItems(combined)
        }

        // The third and fourth buttons choose which adapter the single RecyclerView shows and then
        // switch to the list; the first and second buttons return to the chooser.
        binding.thirdButton.setOnClickListener({ v -> binding.recyclerView.setAdapter(helloAdapter); showListVisibility() })
        binding.fourthButton.setOnClickListener({ v -> binding.recyclerView.setAdapter(settingsAdapter); showListVisibility() })
        binding.secondButton.setOnClickListener({ v -> resetListVisibility() })
        binding.firstButton.setOnClickListener({ v -> resetListVisibility() })
        // In the inner button row, the first button cancels and the second applies.
        binding.buttonRowBinding.firstButton.setOnClickListener({ v -> if (listener != null) listener!!.onCancel(this) })
        binding.buttonRowBinding.secondButton.setOnClickListener({ v ->
            if (listener != null) listener!!.onApply(
                this,
                selectedHelloFields,
                selectedSettingsFields
            )
        })
    }

    /**
     * Recomputed on every read from a copy of the adapter items, keeping only valid ones, so edits
     * made after opening are included.
     */
    private val selectedHelloFields: List<DebugField>
        get() = helloAdapter?.getItemsCopy()?.filter { obj: DebugField -> obj.isValid } ?: java.util.ArrayList<DebugField>()

    private val selectedSettingsFields: List<DebugField>
        get() = settingsAdapter?.getItemsCopy()?.filter { obj: DebugField -> obj.isValid } ?: java.util.ArrayList<DebugField>()

    /**
     * This and resetListVisibility toggle the same six views in opposite directions.
     */
    private fun showListVisibility() {
        setGone(binding.statusText)
        setGone(binding.thirdButton)
        setGone(binding.fourthButton)
        setVisible(binding.recyclerView)
        setVisible(binding.secondButton)
        setVisible(binding.firstButton)
    }

    private fun resetListVisibility() {
        setVisible(binding.statusText)
        setVisible(binding.thirdButton)
        setVisible(binding.fourthButton)
        setGone(binding.recyclerView)
        setGone(binding.secondButton)
        setGone(binding.firstButton)
    }

    companion object Factory {
        /**
         * Either list may be null, in which case its key is left out of the bundle and
         * onViewCreated treats that list as empty.
         */
        fun newInstance(helloFields: List<DebugField>?, settingsFields: List<DebugField>?, listener: EditFieldsListener?): DebugEditFieldsDialog {
            val dialog = DebugEditFieldsDialog()
            dialog.setListener(listener)
            val bundle = Bundle()
            if (helloFields != null) {
                bundle.putParcelableArray("extraHelloFields", helloFields.map { it.toDebugFieldUI() }.toTypedArray())
            }
            if (settingsFields != null) {
                bundle.putParcelableArray("extraSettingsFields", settingsFields.map { it.toDebugFieldUI() }.toTypedArray())
            }
            dialog.setArguments(bundle)
            return dialog
        }
    }
}
