/*
 * Lists the top-up types of one method passed as a navigation argument and titles the host
 * activity with the method's name. On each list scroll it recomputes a progress value from 0 to 1,
 * using the vertical scroll offset and the host's count, and passes it to the host. Selecting a
 * type opens the type-info screen with that type as its argument.
 */
package com.priravik.priravik.feature.calsavo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import ui.callbacks.ControlPanel
import com.priravik.priravik.feature.calsavo.models.TopUpMethodTypeDataset
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.tools.StringExtension
import ui.binding2.RecyclerBinding
import orderui.navigateIfPresent

class CalsavoWalletTopUpTypesListFragment : BaseFragment(), FlagProvider {

    private val args: TopUpTypesListFragmentArgs by navArgs()
    private lateinit var binding: RecyclerBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        binding = RecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? ControlPanel)?.let {
            it.setTitle(StringExtension.fromHtml(args.extraMethod.name))
        }

        with(binding.list) {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The total scroll offset of the list content is used, not the latest dy, so
                    // the value stays correct after any sequence of scrolls.
                    val verticalOffset = binding.list.computeVerticalScrollOffset()
                    val controlPanel = activity as? ControlPanel
                    val count = controlPanel?.count ?: 0
                    // For example, count 120 and offset 30 give 0.25, and any offset of 120 or
                    // more gives 1f. With no ControlPanel, count is 0, so a non-negative offset
                    // never reaches the division.
                    val alpha = if (verticalOffset < count) {
                        verticalOffset / count.toFloat()
                    } else {
                        1f
                    }

                    (activity as? ControlPanel)?.setProgress(alpha)
                }
            })

            adapter = TopUpTypesAdapter(args.extraMethod.types, object: TopUpTypesAdapter.OnTypeClickListener {
                override fun onTypeSelected(item: TopUpMethodTypeDataset) {
                    // The tapped item is passed as the argument of the action to the type-info
                    // screen.
                    findNavController().navigateIfPresent(
                        TopUpTypesListFragmentDirections.actionToTypeInfo(item))
                }
            })
        }
    }

    override fun isEnabled() = true
}
