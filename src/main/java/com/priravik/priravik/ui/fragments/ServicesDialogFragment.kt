/*
 * Shows an alert dialog with an optional title and message, a column of option rows built by
 * OptionViewFactory, and up to three buttons placed by DialogButtons. newInstance puts all texts,
 * the options and an integer id into the fragment arguments. onCreate reads them back, preferring
 * saved state, and onSaveInstanceState writes the same keys, so a recreated dialog shows the same
 * content. Option edits come in through the OptionCallback methods and change the Option objects
 * held in options, which are then saved with them. Every listener callback receives the stored id.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.DialogButtons
import com.priravik.priravik.utils.DialogCallbacksAdapter
import app.ui.setGone as hide
import styling.DialogStyler
import res.R.style as StyleIds
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class ServicesDialogFragment: BaseDialogFragment(), OptionViewFactory.OptionCallback {
	/**
	 * Each callback gets the id given to newInstance, so one listener can serve several dialogs.
	 */
	interface Listener {
		fun onNegativeClick(fragment: ServicesDialogFragment, id: Int)
		fun onNeutralClick(fragment: ServicesDialogFragment, id: Int)
		fun onPositiveClick(fragment: ServicesDialogFragment, id: Int)
		fun onCancelled(id: Int)
		fun onDismissed(id: Int)
	}

	/**
	 * Gives cancel and dismiss empty bodies, so subclasses only have to implement the three click
	 * callbacks.
	 */
	abstract class ListenerAdapter: Listener {
		override fun onCancelled(id: Int) {}
		override fun onDismissed(id: Int) {}
	}

	/**
	 * Filled in onCreate with the clone() result of each Option from the bundle; value edits land
	 * on these objects and are saved with them.
	 */
	var options: ArrayList<Option> = ArrayList()
		private set

	private var title: String? = null
	private var message: String? = null
	var dismissMessage: String? = null
		private set
	private var positive: String? = null
	private var negative: String? = null
	private var neutral: String? = null

	private var listenerId: Int = 0
	/**
	 * Set only in code and never written to the bundle; only listenerId survives a save and
	 * restore.
	 */
	var listener: Listener? = null

	override fun onOptionSelected(option: Option, changedValue: String?) {
		super<OptionViewFactory.OptionCallback>.onOptionSelected(option, changedValue)
	}

	/**
	 * Skips the write when both values are null or blank (for example null against ""), or when
	 * the new value is non-blank and equal to the current one. Otherwise the option takes the new
	 * value, so current "a" and new "" gives "".
	 */
	override fun onOptionValueChanged(option: Option, changedValue: String?) {
		val isEmpty = changedValue.isNullOrBlank() && option.value.isNullOrBlank()
		if (isEmpty || (!changedValue.isNullOrBlank() && changedValue == option.value)) {
			return
		}

		option.value = changedValue
	}

	override fun onCancel(dialog: DialogInterface) {
		super.onCancel(dialog)
		listener?.onCancelled(listenerId)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Saved state wins over arguments, so a restored dialog keeps edited option values; if
		// both are null the !! throws.
		val bundle = (savedInstanceState ?: arguments)!!

		title = bundle.getString("title")
		message = bundle.getString("message")
		dismissMessage = bundle.getString("dismissMessage")
		positive = bundle.getString("positive")
		negative = bundle.getString("negative")
		neutral = bundle.getString("neutral")
		// A missing list falls back to the companion's shared emptyOptions instance.
		options = bundle.getParcelableArrayList<Option>("options")?.map { it.clone() }?.let {
			ArrayList(it)
		} ?: emptyOptions
		listenerId = bundle.getInt("listener_id")
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val builder = AlertDialog.Builder(requireActivity(), StyleIds.dialogTheme)
		val inflater = requireActivity().layoutInflater
		val layout = inflater.inflate(LayoutIds.servicesDialog, null, false)
		builder.setView(layout)

		val tvMessage = layout.findViewById<TextView>(ViewIds.tvMessage)
		val optionsContainer = layout.findViewById<ViewGroup>(ViewIds.optionsContainer)

		// A null or blank title leaves the dialog without a title.
		title?.let {
			if (!it.isBlank()) {
				builder.setTitle(it)
			}
		}

		// Both a null and a blank message hide the TextView.
		message?.let {
			if (!it.isBlank()) {
				tvMessage.text = it
			} else {
				tvMessage.hide()
			}
        } ?: tvMessage.hide()

		// This fragment is passed as the OptionCallback, so each row's edits reach
		// onOptionValueChanged.
		val optionsFactory = OptionViewFactory(requireContext(), inflater, this)
		for (option in options) {
			val optionView = optionsFactory.createOptionView(optionsContainer!!, option, false, true)
			optionsContainer.addView(optionView)
		}
		OptionViewFactory.hideDividers(optionsContainer)

		// The dialog is created before the buttons are wired, because DialogButtons.show takes the
		// dialog instance.
		val dialog = builder.create()

		val buttons = layout.findViewById<ViewGroup>(ViewIds.buttonsContainer)
		DialogButtons.show(
			dialog = dialog,
			group = buttons,
			thirdText = positive,
			secondText = negative,
			firstText = neutral,
			callbacks = object : DialogCallbacksAdapter() {
				override fun onShow(di: DialogInterface?) {
					listener?.onPositiveClick(this@ServicesDialogFragment, listenerId)
				}

				override fun onCancel(di: DialogInterface?) {
					listener?.onNeutralClick(this@ServicesDialogFragment, listenerId)
				}

				override fun onDismiss(di: DialogInterface?) {
					listener?.onNegativeClick(this@ServicesDialogFragment, listenerId)
				}
			}
		)

		// Asks the window to keep the soft keyboard shown while the dialog is visible.
		dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
		DialogStyler.style(dialog)
		return dialog
	}

	override fun onDismiss(dialog: DialogInterface) {
		super.onDismiss(dialog)
		listener?.onDismissed(listenerId)
	}

	/**
	 * Uses the same keys as newInstance and onCreate; options now carry any values changed through
	 * onOptionValueChanged.
	 */
	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putString("title", title)
		outState.putString("message", message)
		outState.putString("dismissMessage", dismissMessage)
		outState.putString("positive", positive)
		outState.putString("negative", negative)
		outState.putString("neutral", neutral)
		outState.putParcelableArrayList("options", options)
		outState.putInt("listener_id", listenerId)
	}

	companion object {
		private val emptyOptions = ArrayList<Option>()
		/**
		 * Only the texts, options and id go into the arguments bundle; the listener is set
		 * directly on the new instance.
		 */
		fun newInstance(listener: Listener?,
						title: String?,
						message: String?,
						dismissMessage: String?,
						positive: String?,
						negative: String?,
						neutral: String?,
						options: ArrayList<Option>,
						id: Int): ServicesDialogFragment {
			val args = Bundle().apply {
				putString("title", title)
				putString("message", message)
				putString("dismissMessage", dismissMessage)
				putString("positive", positive)
				putString("negative", negative)
				putString("neutral", neutral)
				putParcelableArrayList("options", options)
				putInt("listener_id", id)
			}
			return ServicesDialogFragment().apply {
				this.listener = listener
				arguments = args
			}
		}
	}
}
