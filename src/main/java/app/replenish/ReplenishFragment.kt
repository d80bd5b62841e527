/*
 * Shows a replenishment form whose state comes from ReplenishViewModel and sends user actions back
 * to it. onViewCreated wires the submit button to the view model and the tracker. It then observes
 * the view model's LiveData streams for form info, web view requests, external URLs, messages and
 * close events, and only after that asks it to load the info. Web views open through an
 * activity-result launcher that is registered in onAttach and unregistered in onDetach. Close
 * events go to an optional listener set by newInstance or setListener.
 */
package app.replenish

import app.analytics5.ReplenishTracker
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.payment2.ReplenishmentInfo
import app.res.StringIds
import app.ui.setGone
import app.ui.setVisible
import com.priravik.feature.webview.ui.WebViewActivity
import com.priravik.feature.widget.TextAccentButton
import com.priravik.tools.StringExtension
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import javax.inject.Inject
import ui.binding2.FormBinding
import webview.WebViewDataset

class ReplenishFragment : HiltBaseFragment() {

    private lateinit var binding: FormBinding

    private val viewModel by viewModels<ReplenishViewModel>()

    /**
     * Null until onAttach registers it, so openWebView does nothing before attachment.
     */
    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    @Inject
    lateinit var replenishAccountAnalytics: ReplenishTracker

    /**
     * Receives close events: onUrlRequested with null when the close event is true, and
     * onDismissed when it is false.
     */
    interface ReplenishListener {
        fun onUrlRequested(url: String?)
        fun onDismissed()
    }

    private var listener: ReplenishListener? = null

    override val rootView get() = binding.container

    companion object {
        /**
         * The listener is held only in a field, so a fragment recreated by the system through its
         * no-argument constructor has no listener.
         */
        fun newInstance(listener: ReplenishListener?) = ReplenishFragment().also {
            it.setListener(listener)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered in onAttach because activity-result callers must be registered before the
        // fragment is started; the returned result is ignored.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            //doNothing
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        resultLauncher?.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.submitButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(section: Int) {
                // A click on any section of the button sends the current amount to the view model
                // and records one analytics event.
                viewModel.onReplenishClick(binding.amountInput.getAmount(true))
                replenishAccountAnalytics.trackReplenishClick()
            }
        })
        viewModel.getReplenishInfo().observe(viewLifecycleOwner) {
            bindState(it)
        }
        viewModel.getOpenWebView().observe(viewLifecycleOwner) {
            openWebView(it)
        }
        viewModel.getOpenUrl().observe(viewLifecycleOwner) {
            openUrl(it)
        }
        viewModel.getMessage().observe(viewLifecycleOwner) {
            showSnack {
                message(it)
                duration(0)
            }
        }
        viewModel.getCloseEvent().observe(viewLifecycleOwner) {
            if (it) {
                listener?.onUrlRequested(null)
            } else {
                listener?.onDismissed()
            }
        }
        // Requested last, once every observer is registered.
        viewModel.loadReplenishInfo()
    }

    fun setListener(listener: ReplenishListener?) {
        this.listener = listener
    }

    private fun bindState(info: ReplenishmentInfo?) {
        // A null info leaves the current view unchanged.
        info ?: return

        // A blank currency hides the form container, while the label text is still set in both
        // cases.
        if (info.currency.isNotBlank()) {
            binding.container.setVisible()
            binding.inputLayout.hint = info.currency
            binding.amountInput.setAmountHint(info.hint)
        } else {
            binding.container.setGone()
        }
        binding.label.text = StringExtension.fromHtml(info.text)
    }

    private fun openWebView(dataset: WebViewDataset) {
        resultLauncher?.launch(WebViewActivity.createIntent(requireContext(), dataset))
    }

    private fun openUrl(url: String) {
        // Any exception from startActivity, such as no app handling the URL, is caught and shown
        // as a snack instead.
        runCatching {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.onFailure {
            showSnack {
                message(
                    when (val result = stringManager.resolve(StringRequest.ResourceId(StringIds.openUrlError))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                )
            }
        }
    }

}
