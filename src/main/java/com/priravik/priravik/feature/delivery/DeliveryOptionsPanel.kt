/*
 * Presents a dialog fragment, shown as an expanding bottom sheet, where the user edits a delivery
 * comment and a list of options and then submits them. Input from the comment field, the options
 * list and the action button goes to the view model, which is built from the arguments that
 * newInstance writes. The view model's live data then fills the field and the list, asks for focus
 * on the comment field, and emits the final result. On that result the sheet is hidden, which
 * dismisses the dialog through the sheet callback, and the caller's callback receives the comment
 * and options.
 */
package com.priravik.priravik.feature.delivery

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.analytics5.ArrearsEventListener
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import res.R.attr as AttrRes
import res.R.color as ColorRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.struct.Option
import ui.binding2.OptionsFormBinding
import deliveryoptions.DeliveryOptionsViewModel
import deliveryoptions.DeliveryOptionsViewModelFactory
import javax.inject.Inject
import res.R.style as StyleIds
import app.ui.getThemeIntOrDefault as getThemeColor

class DeliveryOptionsPanel : Hilt_DeliveryOptionsPanel() {

    private lateinit var binding: OptionsFormBinding

    @Inject
    lateinit var viewModelFactory: DeliveryOptionsViewModelFactory

    @Inject
    lateinit var analytics: ArrearsEventListener

    private val viewModel: DeliveryOptionsViewModel by viewModels {
        // The view model is built from the fragment arguments
        object : ViewModelProvider.Factory {
            /**
             * The requested model class is not consulted, and whatever the injected factory builds
             * is returned as T. requireArguments throws if the fragment has no arguments, so
             * instances must come from newInstance.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(requireArguments()) as T
            }
        }
    }

    /**
     * This is set only by newInstance and kept in memory, not in the arguments. Every use goes
     * through ?., so a null callback is skipped without error.
     */
    private var callback: DeliveryOptionsCallback? = null

    interface DeliveryOptionsCallback {
        fun deliveryOptionsFinished(comment: String? = null, options: List<Option>? = null)
    }

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        // Hiding the sheet, either by a swipe or by the result observer, is what dismisses the
        // dialog. Allowing state loss lets the dismissal run even after the fragment's state has
        // been saved.
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.dialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = OptionsFormBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
        // This is called with no values on every destroy, including after the result observer has
        // already passed on the comment and options.
        callback?.deliveryOptionsFinished()
    }

    override fun onStart() {
        super.onStart()
        analytics.onArrearsDismiss()
    }

    override fun onStop() {
        super.onStop()
        analytics.onArrearsButtonClick()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The behavior is taken from the parent of the inflated root, the sheet's container. The
        // cast throws if the root has no parent at this point.
        bottomSheetBehavior = BottomSheetBehavior.from((binding.root.parent as View)).apply {
            addBottomSheetCallback(bottomSheetCallback)
        }
        // After 200 ms the sheet is forced to the expanded state, whatever height it first opened
        // at.
        binding.root.postDelayed({ bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED) }, 200)

        binding.etComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // A null editable counts as an empty comment, so setComment and analytics always
                // receive a non-null string.
                val comment = editable?.toString().orEmpty()
                analytics.onArrearsAction(comment)
                viewModel.setComment(comment)
                // Restore the normal tint once a comment has been entered
                if (!comment.isBlank()) {
                    ViewCompat.setBackgroundTintList(binding.etComment, ColorStateList.valueOf(requireContext().getThemeColor(AttrRes.commentTint)))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.optionsList.setOptionChangedListener(object : OptionsListView.OptionChangeListener {
            override fun onOptionUpdated(option: Option) {
                viewModel.onOptionChanged(option)
            }

        })

        binding.actionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                analytics.onArrearsChanged(binding.etComment.text.isNullOrBlank())
                viewModel.submit()
            }

        })

        // Setting the text here also fires afterTextChanged, which sends the same text back
        // through analytics and setComment.
        viewModel.textAndHint().observe(this) { (text, hint) ->
            binding.etComment.setText(text)
            binding.inputLayout.hint = hint
        }

        viewModel.optionsState().observe(this) { (options, orderStatus) ->
            binding.optionsList.setOptions(options, emptyList(), orderStatus, false)
        }

        viewModel.focusEvent().observe(this) {
            // Highlight the comment field and bring up the keyboard
            val color = ContextCompat.getColor(requireContext(), ColorRes.commentHighlight)
            ViewCompat.setBackgroundTintList(binding.etComment, ColorStateList.valueOf(color))
            binding.etComment.requestFocus()
            showKeyboard(binding.etComment)
        }

        viewModel.optionsUpdates().observe(this) { orderStatus ->
            binding.optionsList.updateOptions(orderStatus!!, true, false)
        }

        // Hiding the sheet leads to dismissal through bottomSheetCallback. The options are copied
        // with toList before they reach the caller.
        viewModel.resultEvent().observe(this) { (comment, options) ->
            bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
            callback?.deliveryOptionsFinished(comment, options?.toList())
        }

        binding.etComment.requestFocus()
    }

    companion object {

        fun newInstance(
            comment: String?,
            commentHint: String?,
            options: List<Option>?,
            callback: DeliveryOptionsCallback
        ) = DeliveryOptionsPanel().apply {
            this.callback = callback
            arguments = Bundle().apply {
                // Blank comments and hints and empty option lists are left out of the bundle. For
                // example, a comment of three spaces is not stored, so the bundle has no
                // EXTRA_COMMENT key.
                if (!comment.isNullOrBlank())
                    putString("EXTRA_COMMENT", comment)
                if (!commentHint.isNullOrBlank())
                    putString("EXTRA_COMMENT_HINT", commentHint)
                if (!options.isNullOrEmpty()) {
                    // The list is copied into an ArrayList because putParcelableArrayList requires
                    // one, which means Option has to be Parcelable.
                    putParcelableArrayList("EXTRA_OPTIONS", ArrayList(options))
                }
            }
        }
    }
}
