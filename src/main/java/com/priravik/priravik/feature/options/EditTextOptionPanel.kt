/*
 * Shows one Option in a bottom sheet where the user edits its value, checks the input with
 * OptionValidator and hands the accepted Option back through OptionListener. onCreate inflates the
 * binding and binds the option. setupDialog then puts the view in the dialog, finds its
 * BottomSheetBehavior and expands it on show. A valid submit hides the sheet, the callback turns
 * that into a dismissal, and onDetach then reports onDismiss.
 */
package com.priravik.priravik.feature.options

import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.lifecycle.ContextColors
import app.res.StringIds
import app.ui.resolveThemeAttribute
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import res.R.color as ColorRes
import res.R.attr as AttrRes
import res.R.style as StyleIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import com.priravik.priravik.utils.OptionValidator
import com.priravik.tools.AbsTextWatcher
import ui.binding2.AmountFormBinding

class EditTextOptionPanel : BaseBottomSheetDialogFragment() {
    private var listener: OptionListener? = null

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    lateinit var binding: AmountFormBinding

    companion object Factory {
        val factory: Factory get() = this

        fun createInstance(
            option: Option,
            highlightEmpty: Boolean,
            listener: OptionListener?,
            overrideTitle: String? = null
        ): EditTextOptionPanel {
            val instance = EditTextOptionPanel()
            // The listener is not stored in the arguments, so a panel recreated by the system has
            // none until setListener is called again.
            instance.setListener(listener)

            val arguments = Bundle()
            arguments.putParcelable("extraOption", option)
            arguments.putBoolean("extraHighlightEmpty", highlightEmpty)
            // A null or blank title is left out, so bindOption treats it the same as having no
            // override.
            if (!overrideTitle.isNullOrBlank()) {
                arguments.putString("extraOverrideTitle", overrideTitle)
            }

            instance.arguments = arguments
            return instance
        }
    }

    fun setListener(listener: OptionListener?) {
        this.listener = listener
    }

    private fun onDialogShow(di: DialogInterface) {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * Hiding the sheet is how a successful submit closes the panel: this callback turns the hidden
     * state into a dismissal.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Unregisters itself before dismissing so that later state changes do not trigger
                // another dismissal.
                bottomSheetBehavior?.removeBottomSheetCallback(this)
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.bottomSheetStyle)

        binding = AmountFormBinding.inflate(LayoutInflater.from(context), null, false)
        // If the arguments carry no option, the option is looked up in the saved state under a
        // different key.
        val option: Option? = arguments?.getParcelable("extraOption")
            ?: savedInstanceState?.getParcelable("EXTRA_OPTIONS")
        // The saved-state flag is read only when arguments is null; if arguments is present but
        // has no flag, getBoolean gives false.
        val highlightEmpty = arguments?.getBoolean("extraHighlightEmpty")
            ?: savedInstanceState?.getBoolean("extraHighlightEmpty") ?: false

        bindOption(option, highlightEmpty)
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener after notifying it keeps the detached panel from calling it again.
        listener?.onDismiss()
        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        try {
            dialog.setContentView(binding.root)

            // The content view's parent holds the CoordinatorLayout params that carry the
            // behavior. Any other params leave bottomSheetBehavior null, and later calls on it are
            // skipped.
            val layoutParams = (binding.root.parent as View).layoutParams
            bottomSheetBehavior =
                (layoutParams as? CoordinatorLayout.LayoutParams)?.behavior as? BottomSheetBehavior<*>
            bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

            dialog.setOnShowListener(this::onDialogShow)
        } catch (e: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private fun bindOption(option: Option?, highlightEmpty: Boolean) {
        if (option == null) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        binding.amountEditor.setShowCurrency(option.isShowCurrency)

        // Clears the empty-field error set by AccentButtonCallback as soon as the text changes.
        binding.amountEditor.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.textLayout.error = null
            }
        })
        binding.hintView.text = option.name

        if (!option.remark.isNullOrBlank()) {
            binding.subtitleView.setVisible()
            binding.subtitleView.text = option.remark
        } else {
            binding.subtitleView.setGone()
        }

        binding.titleView.text = option.priceText
        binding.amountEditor.contentDescription = option.name

        if (!option.hint.isNullOrBlank()) binding.textLayout.hint = option.hint

        // With an override, the title replaces the option name in hintView, and the name moves
        // into the field hint, replacing option.hint.
        val overrideTitle = arguments?.getString("extraOverrideTitle") ?: ""
        if (overrideTitle.isNotBlank()) {
            binding.hintView.text = overrideTitle
            binding.textLayout.hint = option.name
        }

        // For example, type "float" allows decimal numbers and "integer" allows only whole
        // numbers; any other type keeps the editor's current input type.
        val inputType = when (option.type) {
            "float" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            "integer" -> InputType.TYPE_CLASS_NUMBER
            "text" -> InputType.TYPE_CLASS_TEXT
            else -> binding.amountEditor.inputType
        }
        binding.amountEditor.inputType = inputType
        binding.amountEditor.setText(option.value)

        // Added after setText, so loading the initial value does not run this watcher. Once typed
        // input passes validation, it undoes the error colors and min/max message that a failed
        // submit put on hintView and subtitleView.
        binding.amountEditor.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                binding.textLayout.error = null
                val value = if (option.isShowCurrency) {
                    binding.amountEditor.getValueText(true)
                } else {
                    binding.amountEditor.text.toString()
                }
                if (OptionValidator.validate(option, value)) {
                    binding.hintView.setTextColor(
                        resolveThemeAttribute(requireContext(), AttrRes.titleTextColor)
                    )
                    binding.subtitleView.setTextColor(
                        resolveThemeAttribute(requireContext(), AttrRes.subtitleTextColor)
                    )
                    binding.subtitleView.text = option.remark
                    binding.subtitleView.setVisibleIf(binding.subtitleView.text.isNotEmpty())
                }
            }
        })

        binding.amountEditor.requestFocus()

        // The submit button gets a callback that holds this panel and the option, and it reads the
        // editor the same way as the watcher above.
        binding.actionButton.setCallbacks(AccentButtonCallback(option, this, highlightEmpty))
    }

    class AccentButtonCallback(
        private val option: Option,
        private val panel: EditTextOptionPanel,
        private val highlightEmpty: Boolean
    ) : TextAccentButton.OnSectionClickListener {
        /**
         * The section index is ignored, so every section submits. A blank value with
         * highlightEmpty set shows the empty-field error and stops before validation. Otherwise a
         * valid value is written into the option, which the listener then receives, and an invalid
         * one shows the option's min/max message in error color.
         */
        override fun onSectionClick(sectionIndex: Int) {
            val value = if (option.isShowCurrency) {
                panel.binding.amountEditor.getValueText(true)
            } else {
                panel.binding.amountEditor.text.toString()
            }
            if (highlightEmpty && value.isBlank()) {
                panel.binding.textLayout.error = panel.getString(StringIds.emptyFieldError)
                return
            }
            if (OptionValidator.validate(option, value)) {
                panel.bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                option.value = value
                panel.listener?.onItemSelected(option)
            } else {
                val errorColorState = ColorStateList.valueOf(
                    ContextColors.getColor(panel.requireContext(), ColorRes.errorColor)
                )
                panel.binding.hintView.setTextColor(errorColorState)
                panel.binding.subtitleView.setTextColor(errorColorState)
                panel.binding.subtitleView.text = option.getMinMaxMessage(panel.requireContext())
                panel.binding.subtitleView.setVisibleIf(panel.binding.subtitleView.text.isNotEmpty())
            }
        }
    }

    /**
     * Both methods default to doing nothing, so implementers override only what they need.
     */
    interface OptionListener {
        fun onItemSelected(item: Option) = Unit
        fun onDismiss() = Unit
    }
}
