/*
 * Lists the push message log read from debugManager and refreshes it once a second while the
 * fragment is started. Tapping an entry navigates to the details screen and puts the entry string
 * under the "data" key, which DebugPushLogDetailsFragmentArgs.fromBundle reads. The options menu
 * has a clear item that passes an Event.Parameters with an empty map to debugManager.inspect.
 */
package com.priravik.priravik.feature.debug.push_log

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import ui.binding2.RecyclerViewBinding
import app.debug.DebugKey
import app.debug.Event
import app.debug.FieldInspector
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.R.layout as LayoutIds
import res.R.menu as MenuIds
import res.R.id as ViewIds

class DebugPushLogFragment : HiltDebugPushLogFragment(LayoutIds.fragmentDebugPushLog) {
    private var pollingJob : Job? = null

    @Inject
    lateinit var debugManager: FieldInspector

    private lateinit var binding: RecyclerViewBinding

    /**
     * Built on first access rather than at construction, so debugManager is read only when
     * onViewCreated or onStart first uses the adapter. A null fetch result becomes an empty list.
     */
    private val adapter by lazy {
        val logs = debugManager.fetch(DebugKey.PushMessageLog)
        PushLogAdapter(logs ?: emptyList()) { data ->
            findNavController().navigate(
                ViewIds.actionDebugPushLogFragmentToDebugPushLogDetailsFragment,
                Bundle(1).apply { putString("data", data) }
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Cancelling any earlier job first keeps a single polling loop if onStart runs again.
        pollingJob?.cancel()
        // Runs in the fragment lifecycle scope and is cancelled in onStop. After cancellation,
        // both the isActive check and delay end the loop.
        pollingJob = lifecycle.coroutineScope.launch {
            while (isActive) {
                adapter.setItems(debugManager.fetch(DebugKey.PushMessageLog) ?: emptyList())
                delay(1000)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        pollingJob?.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = RecyclerViewBinding.bind(view)
        binding.recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        // With no item animator, rows do not animate when setItems replaces them every second.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = adapter
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(MenuIds.debugPushLog, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    if (menuItem.itemId == ViewIds.clear) {
                        debugManager.inspect(Event.Parameters(emptyMap()))
                    }
                    return true
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }
}
