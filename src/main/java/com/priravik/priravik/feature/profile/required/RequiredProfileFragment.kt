/*
 * Shows a list of required profile fields and routes each field tap to the matching editor: photo
 * capture, a birthday dialog, a gender panel or a text panel. The view model drives the screen
 * through LiveData: titles, field list, button states, loading, messages and the final result.
 * Edited values go back through viewModel.updateField, and the view model then publishes a new
 * field list. Photo uploads run through the injected upload manager. Its launcher is registered in
 * onAttach, its state flow is collected in onViewCreated, and its cache is cleared in onDetach.
 */
package com.priravik.priravik.feature.profile.required

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics5.ProfileTracker as ProfileAnalytics
import app.inputfield.InputFieldDataset
import app.inputfield.InputFieldItem
import app.inputfield.RequiredProfileEvent
import profile.RequiredProfileFieldUI.FieldCode
import app.inputfield.RequiredProfileInfo
import app.phone.AppUtils
import app.res.StringIds
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.FlagProvider
import ui.callbacks.ControlPanel
import ui.callbacks.ScrollListener
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import com.priravik.priravik.ui.fragments.EditTextPanel
import com.priravik.priravik.ui.fragments.GenderPanel
import ui.binding2.ActionPanelBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import selvotra.UploadPassportManager
import selvotra.UploadState

internal class RequiredProfileFragment : RequiredProfileFragmentHiltBase(), FlagProvider {

    @Inject
    lateinit var viewModelFactory: ResultParser

    @Inject
    lateinit var profileAnalytics: ProfileAnalytics

    @Inject
    lateinit var uploadPassportManager: UploadPassportManager

    /**
     * The view model is built from the fragment arguments, so the bundle set in newInstance must
     * be in place before the first access. The cast accepts whatever parse returns as the
     * requested type.
     */
    private val viewModel: RequiredProfileViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.parse(arguments) as T
            }
        }
    }

    override val rootView: View get() {
        return binding.llButtons
    }

    // region View
    private lateinit var binding: ActionPanelBinding
    // endregion View

    private val adapter = RequiredItemsAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers in onAttach, before the fragment is created, with the fragment as the
        // ActivityResultCaller. That keeps registration inside the window the activity result API
        // allows.
        uploadPassportManager.registerLauncher(
            activityResultCaller = this,
            scope = lifecycleScope
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ActionPanelBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every call forwards to the view model's back handling and returns false; the view model
     * decides what happens next.
     */
    override fun isEnabled(): Boolean {
        viewModel.onBackClicked()
        return false
    }

    override fun onDetach() {
        super.onDetach()
        uploadPassportManager.clearCache(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Panning, rather than resizing, keeps the field list in place when the keyboard opens for
        // a text editor.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        binding.itemList.adapter = adapter
        binding.itemList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Reports the scroll position to the host as a fraction, capped at 1
                val value = binding.itemList.computeVerticalScrollOffset()
                // A host that is not a ControlPanel gives 0 here; any offset then fails value < 0,
                // so progress is 1. With offset 150 and count 300, progress is 0.5.
                val maxValue: Int = (activity as? ControlPanel)?.count ?: 0
                val progress = if (value < maxValue) value.toFloat() / maxValue else 1.0f
                (activity as? ControlPanel)?.setProgress(progress)
            }
        })

        // The section index is ignored, so every section tracks continue and then saves the
        // profile.
        binding.primaryButton.setCallbacks(
            object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(section: Int) {
                    onPrimaryClickedSection()
                }
            })
        binding.secondaryButton.setOnClickListener { v -> onSubmitClicked(v) }

        viewModel.titleLiveData.observe(viewLifecycleOwner) { pair -> showNotice(pair) }
        viewModel.withoutPatronymicLiveData.observe(viewLifecycleOwner) { adapter.withoutPatronymic = it }
        viewModel.fieldItemsLiveData.observe(viewLifecycleOwner) { list -> updateFields(list) }
        viewModel.backButtonLiveData.observe(viewLifecycleOwner) { visible -> notifyActivityProgress(visible) }
        viewModel.saveButtonLiveData.observe(viewLifecycleOwner) { enabled -> toggleActionButton(enabled) }
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { loading -> setLoading(loading) }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { message -> showSnackbar(message) }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { event -> sendResult(event) }
        viewModel.fieldDatasetLiveData.observe(viewLifecycleOwner) { item -> showFieldEditor(item) }

        // Success carries back the extraData given to prepareCapture, so the file id lands on the
        // same photo field that started the capture. States other than these three leave the
        // screen unchanged.
        uploadPassportManager.state
            .onEach { state ->
                when (state) {
                    is UploadState.Uploading -> {
                        binding.progressSection.progressBar.setVisible()
                    }
                    is UploadState.Success -> {
                        binding.progressSection.progressBar.setGone()
                        viewModel.updateField(state.data as? FieldCode, state.fileId)
                    }
                    is UploadState.Failed -> {
                        binding.progressSection.progressBar.setGone()
                        showSnack {
                            setMessage(state.error.message)
                            duration = 0
                        }
                    }
                    else -> Unit
                }
            }
            .launchIn(lifecycleScope)
    }

    private fun onPrimaryClickedSection() {
        profileAnalytics.trackContinue()
        viewModel.saveProfile()
    }

    private fun toggleActionButton(enabled: Boolean) {
        // A disabled action hides the skip button instead of greying it out.
        binding.secondaryButton.setVisibleIf(enabled)
    }

    private fun notifyActivityProgress(visible: Boolean) {
        (activity as? ControlPanel)?.onVisibilityChanged(visible)
    }

    private fun onSubmitClicked(v: View?) {
        // Tracked as a skip, then handed to the view model's cancel handling.
        profileAnalytics.trackSkip()
        viewModel.onCancelClicked()
    }

    private fun setLoading(flag: Boolean) {
        // INVISIBLE rather than GONE keeps the button row's space, so the layout does not jump
        // while the spinner is shown.
        binding.llButtons.visibility = if (flag) View.INVISIBLE else View.VISIBLE
        binding.pbLoading.visibility = if (flag) View.VISIBLE else View.INVISIBLE
    }

    private fun showSnackbar(message: String) {
        showSnack {
            setMessage(message)
            duration = 0
        }
    }

    private fun showNotice(pair: Pair<String, Boolean>) {
        binding.detailText.text = pair.first
        // The first value is always applied; the second value only toggles the notice, and GONE
        // frees its space.
        binding.tvProfileEditNotice.visibility = if (pair.second) View.VISIBLE else View.GONE
    }

    private fun onPatronymicToggled(value: Boolean) {
        viewModel.onWithoutPatronymicChanged(value)
    }

    private fun sendResult(event: RequiredProfileEvent?) {
        val bundle = Bundle()
        // The same key names both the fragment result request and the bundle entry, so the
        // listener reads the result string under EXTRA_RESULT.
        bundle.putString("EXTRA_RESULT", event!!.result)
        setFragmentResult("EXTRA_RESULT", bundle)
    }

    private fun updateFields(list: List<InputFieldItem>) {
        // The click and patronymic callbacks are handed over again with every new list.
        adapter.submitItems(
            items = list,
            onItemClick = { item -> onFieldClicked(item) },
            onWithoutPatronymicChange = { state -> onPatronymicToggled(state) },
        )
    }

    private fun onFieldClicked(item: InputFieldItem) {
        profileAnalytics.trackRequiredFieldClick(item.type.toString())
        viewModel.checkField(item)
    }

    /**
     * The keyboard mode is only used by the text editor branch. IdentityCard forces the keyboard
     * open; every other field asks for it implicitly.
     */
    private fun showFieldEditor(dataset: InputFieldDataset?) {
        val fieldItem: InputFieldItem? = dataset!!.item
        var method = InputMethodManager.SHOW_IMPLICIT
        val fieldCode = fieldItem?.type
        if (fieldCode == FieldCode.IdentityCard) {
            method = InputMethodManager.SHOW_FORCED
        }

        val value = fieldItem?.value
        val editable = fieldItem?.isEditable

        if (fieldCode is FieldCode.PortraitPhotoId ||
            fieldCode is FieldCode.IdentityCardPhotoId) {
            // A photo field that already holds a value does nothing on tap. An empty one starts
            // capture, named by the field key, with the field code as extra data so the upload
            // result maps back to this field.
            if (value.isNullOrBlank()) {
                uploadPassportManager.prepareCapture(
                    context = requireContext(),
                    fileName = fieldCode.key,
                    extraData = fieldCode
                )
            }
        } else if (fieldCode is FieldCode.Birth) {
            val fragment = BirthdayDialogFragment
                .newInstance(value, editable == true)
            fragment.setListener(object : ScrollListener {

                // Starting to scroll is tracked as a birthday result of false, while a completed
                // pick is tracked as true.
                override fun onScrollStart() {
                    profileAnalytics.trackDialogResult("birthday", false)
                }

                override fun onScrolled(year: Int, month: Int, day: Int) {
                    profileAnalytics.trackDialogResult("birthday", true)
                    // The picked day, month and year are formatted by AppUtils.formatVersion and
                    // stored on the field type of the dataset that opened the dialog.
                    viewModel.updateField(
                        dataset.item?.type,
                        AppUtils.formatVersion(day, month, year)
                    )
                }

                override fun onScrollEnd() {
                    profileAnalytics.trackDialogDismiss("birthday")
                }

            })
            // All three dialogs share this tag in the child fragment manager.
            fragment.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        } else if (fieldCode is FieldCode.Gender) {
            GenderPanel.newInstance(value, object : GenderPanel.Callback {
                override fun onGenderSelected(sex: String, sexName: String) {
                    // Only the sex code is tracked and stored; the display name is ignored.
                    profileAnalytics.trackRequiredFieldChange(fieldCode.toString(), sex)
                    viewModel.updateField(fieldCode, sex)
                }
            }).show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        } else {
            // The value confirmed in the panel is written back to the field through the view
            // model, and the view model then publishes a new field list.
            val dialog = EditTextPanel.newInstance(null, value,
                null, fieldItem?.hint, method, dataset.inputChecks, null, true, getString(StringIds.fieldEditorAction),
                object : EditTextPanel.Callback {

                    override fun onValueConfirmed(value: String) {
                        val fieldCode = dataset.item?.type
                        profileAnalytics.trackRequiredFieldChange(fieldCode?.toString(), value)
                        viewModel.updateField(fieldCode, value)
                    }

                    override fun onDismiss() {
                        // Only the text panel clears the adapter's selection on dismiss; the
                        // birthday and gender editors do not.
                        adapter.clearSelection()
                    }

                })
            dialog.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    companion object {

        /**
         * The info may be null; it is stored under EXTRA_INFO, and the view model factory reads
         * these arguments.
         */
        fun newInstance(info: RequiredProfileInfo?): RequiredProfileFragment {
            val fragment = RequiredProfileFragment()
            val bundle = bundleOf("EXTRA_INFO" to info)
            fragment.arguments = bundle
            return fragment
        }
    }
}
