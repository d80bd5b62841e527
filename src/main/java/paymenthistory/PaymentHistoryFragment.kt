/*
 * Lists the account movements of one payment method with an empty-state message, and forwards the
 * view model's loading flag to a Callback. newInstance stores the method in arguments under
 * "payment_method". onViewCreated builds the list and observes history and loading, then calls
 * init with the saved state or, on first creation, the arguments; both carry that same key. The
 * listener is held only in a field set by setListener, not in arguments, so a new instance has
 * none until it is set again.
 */
package paymenthistory

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import adapters.TextItemAdapter
import app.payment.PaymentMethodUI
import app.payment2.AccountMovement
import app.res.StringIds
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.tools.ui.PaddingItemDecoration
import ui.binding2.EmptyStateListBinding
import androidx.recyclerview.widget.DividerItemDecoration

class PaymentHistoryFragment : BaseFragment() {

    interface Callback {
        fun onMethodSelected(method: String?)
        fun onDismissed()
    }

    companion object {
        fun newInstance(listener: Callback?, paymentMethod: PaymentMethodUI?): PaymentHistoryFragment {
            val fragment = PaymentHistoryFragment()
            fragment.arguments = bundleOf("payment_method" to paymentMethod)
            fragment.setListener(listener)
            return fragment
        }
    }

    private lateinit var binding: EmptyStateListBinding

    private var listener: Callback? = null

    private var adapter: TextItemAdapter? = null

    private val viewModel by viewModels<PaymentHistoryViewModel>()

    fun setListener(listener: Callback?) {
        this.listener = listener
    }

    override val rootView: View
        get() = binding.recyclerView

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(context)

            // The adapter is kept for submitItems. The helper's own empty view is turned off, and
            // the binding's empty-state layout is used instead.
            setAdapterAndObserve(TextItemAdapter(context, null).also { this@PaymentHistoryFragment.adapter = it }, setEmptyView = false)
            setEmptyView(binding.emptyState.root)

            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            // Converts 16 dp to pixels, e.g. 32 px at density 2.0, truncated by toInt.
            val padding16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

            addItemDecoration(PaddingItemDecoration(0, padding16, 0))
        }
    }

    private fun submitItems(history: List<AccountMovement>) {
        adapter?.addItems(history)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = EmptyStateListBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emptyState.tvMessage.setText(StringIds.paymentHistoryEmpty)

        // Runs before the observers are attached, so the adapter already exists when history first
        // arrives.
        setViewsListeners()

        viewModel.history.observe(viewLifecycleOwner) {
            submitItems(it)
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // The start of loading is reported as onMethodSelected(null) and the end as
            // onDismissed.
            if (it) {
                listener?.onMethodSelected(null)
            } else {
                listener?.onDismissed()
            }
        }

        // Runs on every view creation, so each new view triggers a fresh fetch.
        viewModel.init(savedInstanceState ?: arguments)
    }
}
