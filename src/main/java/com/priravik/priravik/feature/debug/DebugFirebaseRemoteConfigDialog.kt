/*
 * Shows a debug dialog that lists remote config parameters with their remote value or a local
 * override, lets the user edit or drop overrides, and passes the result to a listener. newInstance
 * stores the remote list, the override list and the listener in fields. onViewCreated copies the
 * overrides into a working list, which the adapter callbacks change and buildItems turns back into
 * rows after each change. The second button, and also onStop, pass that working list to
 * onSaveRequested and dismiss the dialog, and saveHandled lets this happen once per instance.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import com.priravik.priravik.ui.fragments.EditTextPanel
import app.debug.DebugField
import ui.binding2.ListContentBinding
import ui.widgets.DividerItemDecoration
import res.R.style as Styles
import app.ui.setGone as gone
import app.ui.setVisible as visible

class DebugFirebaseRemoteConfigDialog: DebugBaseDialog() {

    companion object {
        fun newInstance(remoteParams: List<DebugField>?, overrideParams: List<DebugField>?, listener: Listener?): DebugFirebaseRemoteConfigDialog {
            val dialog = DebugFirebaseRemoteConfigDialog()
            dialog.setListener(listener)
            dialog.setParams(remoteParams, overrideParams)
            return dialog
        }
    }

    private lateinit var binding: ListContentBinding
    private var listener: Listener? = null
    private var remoteParams: List<DebugField>? = null
    private var overrideParams: List<DebugField>? = null
    /**
     * Set on the first save, so the click that onStop fires after an explicit save, through
     * dismiss, returns early instead of reporting again.
     */
    private var saveHandled = false

    /**
     * Rows come only from remoteParams sorted by name, so an override whose name is not in
     * remoteParams never shows. For example, remote [b=1, a=2] with overrides [b=5] gives rows (a,
     * 2, false) and (b, 5, true). A null remote list gives an empty result.
     */
    private fun buildItems(list: List<DebugField>): List<DebugParamsAdapter.Item> {
        return remoteParams?.sortedWith(NameComparator())?.map { param ->
            val match = list.firstOrNull { it.name == param.name }
            if (match != null) {
                DebugParamsAdapter.Item(param.name, match.value, param.valueType.orEmpty(), true)
            } else {
                DebugParamsAdapter.Item(param.name, param.value, param.valueType.orEmpty(), false)
            }
        } ?: emptyList()
    }

    private fun onAddClick(v: View) {
        listener?.onAddRequested(this)
    }

    private fun onSaveClick(list: List<DebugField>, v: View) {
        // Makes the listener call and dismiss happen at most once for this instance.
        if (saveHandled) return
        saveHandled = true
        listener?.onSaveRequested(this, list)
        dismiss()
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setParams(remote: List<DebugField>?, overrides: List<DebugField>?) {
        this.remoteParams = remote
        this.overrideParams = overrides
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, Styles.dialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the dialog attaches the returned root itself.
        binding = ListContentBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        // Stopping the dialog saves through the same path as the second button, so closing it by
        // any means reports the working list.
        binding.buttonBlock.secondButton.performClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Working list of overrides that every edit and removal changes and that save hands out.
        val b = mutableListOf<DebugField>()
        overrideParams?.let { b.addAll(it) }

        // Any exception thrown here, including the one for no rows, shows the empty-state view
        // instead of the list.
        kotlin.runCatching {
            val items = buildItems(b)
            // An empty list shows the empty-state view instead of the list
            if (items.isEmpty()) {
                throw Exception()
            }

            binding.recyclerView.addItemDecoration(DividerItemDecoration(requireContext()))
            binding.recyclerView.adapter = DebugParamsAdapter(object : DebugParamsAdapter.ItemClickListener {
                override fun onItemClick(item: DebugParamsAdapter.Item) {
                    // Drops the override with this name, so the rebuilt row falls back to its
                    // remote value and flag false.
                    val index = b.indexOfFirst { it.name == item.name }
                    if (index >= 0) {
                        b.removeAt(index)
                    }
                    (binding.recyclerView.adapter as? DebugParamsAdapter)?.updateItems(buildItems(b))
                }

                override fun onItemDelete(item: DebugParamsAdapter.Item) {
                    val callback = object : EditTextPanel.Callback {
                        override fun onValueConfirmed(s: String) {
                            val index = b.indexOfFirst { it.name == item.name }
                            if (index >= 0) {
                                // apply changes the existing object in place, and that object is
                                // also an element of overrideParams, because addAll copies
                                // references.
                                b[index] = b[index].apply { value = s }
                            } else {
                                // A name with no override yet gets a new entry, which buildItems
                                // then marks as overridden.
                                b.add(DebugField(item.name, s, "debug"))
                            }
                            (binding.recyclerView.adapter as? DebugParamsAdapter)?.updateItems(buildItems(b))
                        }
                    }

                    val editPanel: BaseBottomSheetDialogFragment = EditTextPanel.newInstance(
                        title = "Введите новое значение параметра",
                        text = item.value,
                        header = item.name,
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                        showKeyboard = true,
                        okLabel = "OK",
                        callback = callback,
                        maxTextCount = 15
                    )
                    // The editor opens in the parent's fragment manager, and its callback later
                    // rebuilds this list.
                    editPanel.showDialog(this@DebugFirebaseRemoteConfigDialog.parentFragmentManager, "")
                }
            }, items.toMutableList())

            binding.recyclerView.visible()
            binding.emptyText.gone()
        }.onFailure {
            binding.recyclerView.gone()
            binding.emptyText.visible()
        }

        binding.buttonBlock.firstButton.text = "Отмена"
        binding.buttonBlock.secondButton.text = "Сохранить"

        // The first button only asks the listener to add a parameter and does not touch the
        // working list.
        binding.buttonBlock.firstButton.setOnClickListener(this::onAddClick)
        binding.buttonBlock.secondButton.setOnClickListener { onSaveClick(b, it) }
    }

    /**
     * Implemented by the caller, which receives the add request and the final override list
     * together with this dialog.
     */
    interface Listener {
        fun onAddRequested(dialog: BottomSheetDialogFragment)
        fun onSaveRequested(dialog: BottomSheetDialogFragment, params: List<DebugField>?)
    }

    private class NameComparator: Comparator<DebugField> {

        override fun compare(o1: DebugField, o2: DebugField): Int {
            // Orders by name alone, so parameters with equal names keep their relative order under
            // sortedWith.
            return compareValues(o1.name, o2.name)
        }
    }
}
