package com.priravik.priravik.feature.other.braritix

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.address.model.RouteAddress
import braritix.MeetPointsViewModel
import braritix.MeetPointsViewModelFactory
import braritix.ParcelableSelection
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import res.R.string as StringRes

/**
 * The meet point of one route point: where the driver meets the rider (an entrance, a gate), with
 * two optional contact fields below it. The meet points known at the address (GetMeetPoints, asked by
 * MeetPointsViewModel) are listed under the field; a tap puts one in it. Confirming hands the point's
 * index, the meet point and the two fields to the listener.
 */
class MeetPointsPanel : BottomSheetDialogFragment() {

    fun interface BrariTixListener {
        fun onBrariTixSelected(position: Int, brariTix: String, phone: String?, comment: String?)
    }

    // Not kept over a re-creation of the panel, like the other panels' listeners.
    private var listener: BrariTixListener? = null

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface MeetPointsDependencies {
        val viewModelFactory: MeetPointsViewModelFactory
    }

    // The view model reads the point, its index and the suggestions switch from the arguments.
    private val viewModel: MeetPointsViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                EntryPointAccessors.fromApplication(requireContext(), MeetPointsDependencies::class.java)
                    .viewModelFactory.create(arguments) as T
        }
    }

    companion object FACTORY {
        private const val ARG_SELECTION = "selection"
        private const val ARG_INDEX = "extraIndexPoint"
        private const val ARG_ADDRESS = "extraPoint"
        private const val ARG_TITLE = "title"
        private const val ARG_PLACE_NAME = "place_name"
        private const val ARG_REQUIRED = "required"
        private const val ARG_CONTACTS = "contacts"
        private const val ARG_ADDRESS_VISIBLE = "address_visible"
        private const val ARG_NAME = "name"
        private const val ARG_PHONE = "phone"
        private const val ARG_STOP_ACTION = "stop_action"
        private const val ARG_USE_SUGGESTIONS = "extraRequestDefaultMeetHints"
        private const val ARG_TYPE = "type"

        fun newInstance(
            listener: BrariTixListener?,
            selection: ParcelableSelection,
            index: Int,
            addressParam: RouteAddress?,
            title: String? = null,
            placeName: String? = null,
            withContacts: Boolean = false,
            isAddressVisible: Boolean = true,
            name: String? = null,
            phone: String? = null,
            stopAction: Boolean = false,
            useSuggestions: Boolean = true,
            type: String? = null,
            withRequired: Boolean = false,
        ): MeetPointsPanel = MeetPointsPanel().apply {
            this.listener = listener
            arguments = Bundle().apply {
                putParcelable(ARG_SELECTION, selection)
                putInt(ARG_INDEX, index)
                putParcelable(ARG_ADDRESS, addressParam)
                putString(ARG_TITLE, title)
                putString(ARG_PLACE_NAME, placeName)
                putBoolean(ARG_REQUIRED, withRequired)
                putBoolean(ARG_CONTACTS, withContacts)
                putBoolean(ARG_ADDRESS_VISIBLE, isAddressVisible)
                putString(ARG_NAME, name)
                putString(ARG_PHONE, phone)
                putBoolean(ARG_STOP_ACTION, stopAction)
                putBoolean(ARG_USE_SUGGESTIONS, useSuggestions)
                putString(ARG_TYPE, type)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val args = requireArguments()
        val address = args.getParcelable<RouteAddress>(ARG_ADDRESS)
        val required = args.getBoolean(ARG_REQUIRED)
        val padding = (16 * context.resources.displayMetrics.density).toInt()

        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        root.addView(TextView(context).apply {
            text = args.getString(ARG_TITLE) ?: getString(StringRes.meetPointsTitle)
        })
        // The address the meet point belongs to, unless the caller hides it.
        val placeName = args.getString(ARG_PLACE_NAME) ?: address?.name
        if (args.getBoolean(ARG_ADDRESS_VISIBLE, true) && !placeName.isNullOrBlank()) {
            root.addView(TextView(context).apply { text = placeName })
        }
        val meetPoint = EditText(context).apply {
            setHint(StringRes.comment_hint)
            setText(address?.comment.orEmpty())
        }
        root.addView(meetPoint)
        val suggestions = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        root.addView(suggestions)
        viewModel.meetPoints.observe(viewLifecycleOwner) { points ->
            suggestions.removeAllViews()
            points.forEach { point ->
                suggestions.addView(TextView(context).apply {
                    text = point
                    setPadding(0, padding / 2, 0, padding / 2)
                    setOnClickListener { meetPoint.setText(point) }
                })
            }
        }
        // A delivery asks for its sender's (at the first point) or recipient's name and phone; the
        // fields hold the order's current ones, empty on a new order.
        val sender = args.getInt(ARG_INDEX) == 0
        val withContacts = args.getBoolean(ARG_CONTACTS)
        val firstField = if (!withContacts) null else EditText(context).apply {
            setHint(if (sender) StringRes.deliverySenderName else StringRes.deliveryRecipientName)
            setText(args.getString(ARG_NAME))
        }.also { root.addView(it) }
        val secondField = if (!withContacts) null else EditText(context).apply {
            setHint(if (sender) StringRes.deliverySenderPhone else StringRes.deliveryRecipientPhone)
            inputType = InputType.TYPE_CLASS_PHONE
            setText(args.getString(ARG_PHONE))
        }.also { root.addView(it) }
        root.addView(Button(context).apply {
            setText(StringRes.confirm)
            setOnClickListener {
                val text = meetPoint.text.toString().trim()
                // A required meet point can't be left empty.
                if (required && text.isEmpty()) {
                    meetPoint.error = getString(StringRes.comment_hint)
                    return@setOnClickListener
                }
                listener?.onBrariTixSelected(
                    args.getInt(ARG_INDEX),
                    text,
                    firstField?.text?.toString(),
                    secondField?.text?.toString()
                )
                dismissAllowingStateLoss()
            }
        })
        return root
    }
}
