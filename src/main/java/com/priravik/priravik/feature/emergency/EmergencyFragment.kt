/*
 * Shows the user's emergency contacts under a header and lets them add, edit and delete contacts
 * through dialogs backed by GarteLixViewModel. onViewCreated builds a GarteLixAdapter whose
 * callbacks open the add/edit dialog or ask the view model to select a phone. The view model's
 * LiveData streams then drive the spinner, the header and list, the snackbars and the delete
 * confirmation. The host gets close and loading signals through EmergencyFragmentListener, which
 * newInstance or setListener sets and onDestroyView clears.
 */
package com.priravik.priravik.feature.emergency

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics5.ProfileTracker
import app.emergency.EmergencyPhone
import app.emergency.EmergencyScreen
import app.language2.getDefaultLocale as defaultLocale
import app.res.StringIds
import app.ui.showDialogInFragment
import com.priravik.priravik.feature.main.FlagProvider
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import dialog.newThreeButtonDialog
import emergency.GarteLixViewModel
import ui.binding2.ListWithHeaderBinding
import javax.inject.Inject

class EmergencyFragment : HiltEmergencyFragment(), FlagProvider {

    companion object {
        /**
         * The listener is kept in a field, not in the fragment's arguments, so only the instance
         * built here has it.
         */
        fun newInstance(callbacks: EmergencyFragmentListener): EmergencyFragment {
            val fragment = EmergencyFragment()
            fragment.setListener(callbacks)
            return fragment
        }
    }

    interface EmergencyFragmentListener {

        fun onClosed()

        fun onLoadingChanged(enabled: Boolean)
    }

    /**
     * viewModels() scopes the view model to this fragment, so it outlives view re-creation but not
     * the fragment.
     */
    private val viewModel: GarteLixViewModel by viewModels()

    private lateinit var binding: ListWithHeaderBinding

    private var listener: EmergencyFragmentListener? = null
    /**
     * Stays null until onViewCreated runs, which is why onEmergencyInfoLoaded reaches it through a
     * safe call.
     */
    private var adapter: GarteLixAdapter? = null

    @Inject lateinit var profileAnalytics: ProfileTracker

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListWithHeaderBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every call tells the listener that the screen closed and then reports false, so a caller
     * that checks it more than once fires onClosed each time.
     */
    override fun isEnabled(): Boolean {
        listener?.onClosed()
        return false
    }

    /**
     * Points at the recycler view rather than binding.root; because binding is lateinit, reading
     * this before onCreateView throws.
     */
    override val rootView: View get() = binding.recyclerView

    override fun onDestroyView() {
        super.onDestroyView()
        profileAnalytics.trackEmergencyContactClose()
        // Clearing the listener here means later dialog or loading callbacks no longer reach the
        // host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // The formatter given to the adapter comes from viewModel.getPhones(), the same call whose
        // result showContactDialog hands to the edit dialog.
        adapter = GarteLixAdapter(
            phoneFormatter = viewModel.getPhones(),
            callback = object : GarteLixAdapter.GarteLixCallback {
                override fun onItemClick(emergencyPhone: EmergencyPhone) {
                    showContactDialog(emergencyPhone)
                }

                override fun onDeleteClick(emergencyPhone: EmergencyPhone) {
                    // Deleting only marks the phone as selected; the removal itself waits for the
                    // confirmation dialog that opens when selectedPhoneLiveData emits.
                    viewModel.selectPhone(emergencyPhone)
                }

                override fun onAddClick() {
                    profileAnalytics.trackEmergencyContactAdd()
                    showContactDialog(null)
                }
            })

        binding.recyclerView.adapter = adapter

        // The observers are tied to viewLifecycleOwner, so they stop with the view and attach
        // again to a new view.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { onLoadingObserved(it) }
        viewModel.screenDataLiveData.observe(viewLifecycleOwner) { onEmergencyInfoLoaded(it) }
        viewModel.actionMessageLiveData.observe(viewLifecycleOwner) { onMessageObserved(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { onErrorObserved(it) }
        viewModel.selectedPhoneLiveData.observe(viewLifecycleOwner) { onPhoneActionRequested(it) }
    }

    /**
     * The exception is not read; the snackbar shows the common error text, with a Resource result
     * used as it is, a Remote result turned into a string, and any other result giving an empty
     * message.
     */
    override fun handleRestartException(e: Exception?) {
        showSnack {
            val result = stringManager.resolve(StringRequest.ResourceId(StringIds.commonError))
            setMessage(
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            )
        }
    }

    fun setListener(callbacks: EmergencyFragmentListener) {
        listener = callbacks
    }

    private fun setLoading(loading: Boolean) {
        if (loading) {
            binding.emptyState.progressBar.show(requireActivity())
        } else {
            binding.emptyState.progressBar.hide(requireActivity())
        }
        // The host gets the inverse of the loading flag: while loading it receives false, and when
        // loading ends it receives true.
        listener?.onLoadingChanged(!loading)
    }

    private fun onLoadingObserved(loading: Boolean) {
        setLoading(loading)
    }

    private fun showContactDialog(emergencyPhone: EmergencyPhone?) {
        // If the activity is null, the check falls back to false and the dialog still opens; only
        // a finishing activity stops it.
        if (activity?.isFinishing ?: false)
            return

        hideDialog()

        // A null phone means adding, so the dialog gets the add title and empty fields; otherwise
        // it gets the edit title and is filled with the phone's name and number.
        val dialog = AddContactFragment.newInstance(
            getString(if (emergencyPhone == null) StringIds.addContact else StringIds.editContact),
            emergencyPhone?.phoneName,
            emergencyPhone?.phoneNumber,
            getString(StringIds.save),
            getString(StringIds.cancel)
        )

        dialog.setListener(object : AddContactFragment.Listener {
            override fun onCancel() {
                profileAnalytics.trackDialogResult("emergency", false)
            }

            override fun onSave(name: String, phone: String) {
                profileAnalytics.trackDialogResult("emergency", true)

                if (emergencyPhone != null) {
                    // copy keeps every other field of the original phone and replaces only the
                    // name and the number.
                    viewModel.edit(emergencyPhone.copy(phoneName = name, phoneNumber = phone))
                } else {
                    viewModel.add(name, phone)
                }
            }

            override fun onDismiss() {
                profileAnalytics.trackDialogDismiss("emergency")
            }
        })

        dialog.setPhoneFormatter(viewModel.getPhones())
        dialog.show(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun onEmergencyInfoLoaded(screen: EmergencyScreen) {
        binding.headerText.text = screen.description

        // canAddNew decides whether the adapter appends the add row after the phones.
        adapter?.setPhones(screen.garteLix, screen.canAddNew)
    }

    private fun onPhoneActionRequested(emergencyPhone: EmergencyPhone) {
        // Does nothing while the fragment is detached and has no context.
        context?.let { ctx ->
            val result = stringManager.resolve(StringRequest.ResourceId(StringIds.deleteContactConfirmation))
            val format = when (result) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            // The resolved text is used as a format string, with the phone name as its only
            // argument. Confirming deletes the phone; choosing the negative button or cancelling
            // clears the selection.
            ctx.newThreeButtonDialog(
                message = String.format(
                    defaultLocale(),
                    format,
                    emergencyPhone.phoneName
                ),
                onPositive = { viewModel.confirmDelete() },
                onNegative = { viewModel.resetCurrentPhone() },
                onCancel = { viewModel.resetCurrentPhone() }
            )?.also { dialog ->
                showDialogInFragment(dialog)
            }
        }
    }

    /**
     * A non-blank message is shown whatever the flag says. A blank message with a false flag shows
     * the common error. A blank message with a true flag shows nothing.
     */
    private fun onMessageObserved(pair: Pair<Boolean, String>) {
        if (pair.second.isNotBlank()) {
            showSnack {
                setMessage(pair.second)
            }
        } else if (!pair.first) {
            showSnack {
                val result = stringManager.resolve(StringRequest.ResourceId(StringIds.commonError))
                setMessage(
                    when (result) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                )
            }
        }
    }

    /**
     * Errors from the view model take the same snackbar path as restart exceptions.
     */
    private fun onErrorObserved(e: Exception) {
        handleRestartException(e)
    }
}
