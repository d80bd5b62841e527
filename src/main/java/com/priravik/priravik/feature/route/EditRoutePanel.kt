package com.priravik.priravik.feature.route

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.address.model.RouteAddress
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment

/**
 * Bottom sheet listing the route points (the "extraPoints" argument) for reordering, removing,
 * picking and adding; each action goes to the Listener, and the caller writes picked addresses
 * back with updatePointInAdapter.
 */
class EditRoutePanel : BaseBottomSheetDialogFragment() {

    interface Listener {
        fun onPointMoved(from: Int, to: Int)
        fun onPointSelected(pointIndex: Int)
        fun onAddPointClicked()
        fun onPointRemoved(pointIndex: Int)
    }

    private var listener: Listener? = null
    private var adapter: RoutePointsAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val config = arguments?.getParcelable<EditRoutePanelConfig>("extraConfig") ?: EditRoutePanelConfig()
        val points = arguments?.getParcelableArrayList<RouteAddress>("extraPoints") ?: ArrayList()
        val pointConfig = RoutePointsAdapter.PointConfig(
            config.placeId,
            config.allowAddPoint,
            config.allowDragPoint,
            config.allowRemovePoint
        )
        val routeAdapter = RoutePointsAdapter(pointConfig, points, object : RoutePointsAdapter.OnPointActionListener {
            override fun onItemClicked(pos: Int) {
                // -1 is the add row.
                if (pos == -1) listener?.onAddPointClicked() else listener?.onPointSelected(pos)
            }

            override fun onItemMoved(from: Int, to: Int) {
                listener?.onPointMoved(from, to)
            }

            override fun onItemRemoved(pos: Int) {
                listener?.onPointRemoved(pos)
            }
        })
        adapter = routeAdapter
        return RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = routeAdapter
        }
    }

    fun updatePointInAdapter(index: Int, address: RouteAddress) {
        adapter?.setItem(index, address)
    }

    companion object {
        fun newInstance(config: EditRoutePanelConfig, points: ArrayList<RouteAddress>, listener: Listener?): EditRoutePanel =
            EditRoutePanel().apply {
                arguments = Bundle().apply {
                    putParcelable("extraConfig", config)
                    putParcelableArrayList("extraPoints", points)
                }
                this.listener = listener
            }
    }
}
