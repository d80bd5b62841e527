/*
 * Bottom-sheet dialog shown before an order is cancelled: it reads the trip id from its arguments,
 * builds its view model through the injected factory, and fills the driver photo, caption and
 * optional buttons from the view model's LiveData. Each button logs an analytics event and passes
 * a CancelAction to viewModel.closeScreen. Whatever closeResult then emits is turned into a
 * fragment result under RESULT_KEY, after which the sheet is hidden. Any move to the hidden state,
 * from code or from the user dragging, dismisses the dialog through the sheet callback. That
 * callback is registered after the view exists and removed when the view is destroyed.
 */
package com.priravik.priravik.feature.trip.cancel.prepare

import app.analytics5.OrderCancelEvents
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import coil.request.ImageRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import ui.binding2.ButtonsTextBinding
import factories.PrepareCancelTripViewModelFactory
import helpers.CancelHelper
import javax.inject.Inject
import app.logging.logErrorWithThrowable
import app.parameters.IntParameterProvider
import res.R.drawable as DrawableRes
import res.R.style as StyleIds

/**
 * Панель перед отменой заказа
 */
class PrepareCancelTripPanel : Hilt_PrepareCancelTripPanel() {

	@Inject
	lateinit var analytics: OrderCancelEvents

	@Inject
	lateinit var viewModelFactory: PrepareCancelTripViewModelFactory

	@Inject
	lateinit var cancelHelper: CancelHelper

	@Inject
	lateinit var parameterProvider: IntParameterProvider

	private lateinit var binding: ButtonsTextBinding
	/**
	 * Stays null if setupBottomSheet fails, so every later use goes through a safe call.
	 */
	private var bottomSheetBehavior: BottomSheetBehavior<View>? = null

	// The trip id from the arguments is passed to the assisted factory
	private val viewModel by viewModels<PrepareCancelTripViewModel> {
		object : ViewModelProvider.Factory {
			@Suppress("UNCHECKED_CAST")
			override fun <T : ViewModel> create(modelClass: Class<T>): T {
				// With no arguments or no key, the trip id falls back to 0L, so a panel not built
				// by newInstance works with trip 0.
				val tripId = arguments?.getLong(EXTRA_TRIP_ID, 0L) ?: 0L
				return viewModelFactory.create(tripId) as T
			}
		}
	}

	private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
		override fun onSlide(bottomSheet: View, slideOffset: Float) {}
		override fun onStateChanged(bottomSheet: View, newState: Int) {
			when (newState) {
				// Only the hidden state is handled. Dismissing while allowing state loss lets this
				// run even after the fragment state has been saved.
				BottomSheetBehavior.STATE_HIDDEN -> dismissAllowingStateLoss()
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setStyle(STYLE_NORMAL, StyleIds.BottomPanel)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = ButtonsTextBinding.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Unregisters the callback added in setupBottomSheet so it cannot dismiss the fragment
		// once its view is gone.
		bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs on every view creation, so a recreated view logs the screen again. It is also the
		// first access that creates the view model.
		analytics.cancelOrderScreen(screenName = "Driver", orderId = viewModel.tripIdSource.value)
		setupBottomSheet()
		bindViewModel()
	}

	private fun setupBottomSheet() {
		try {
			// The inflated root's parent must carry a BottomSheetBehavior. A null parent or a
			// missing behavior throws, and the catch below logs the error and closes the panel.
			bottomSheetBehavior = (binding.root.parent as View).let { BottomSheetBehavior.from(it) }.apply {
				isFitToContents = true
				// Together with isHideable, dragging down goes straight to hidden, which then
				// dismisses via the callback.
				skipCollapsed = true
				isHideable = true
				addBottomSheetCallback(bottomSheetCallback)
			}

			// Expanding waits 200 ms. expandBottomSheet re-checks isActive() because the panel may
			// have closed during the delay.
			binding.root.postDelayed({ expandBottomSheet() }, 200L)

		} catch (error: Throwable) {
			logErrorWithThrowable(error)
			dismissAllowingStateLoss()
		}
	}

	private fun bindViewModel() {
		// All observers use viewLifecycleOwner, so they stop when the view, and with it the
		// binding, is destroyed.
		viewModel.closeResult.observe(viewLifecycleOwner) { result ->
			finishWithResult(result)
		}

		viewModel.phone.observe(viewLifecycleOwner) { url ->
			loadPhoto(url)
		}

		viewModel.driverName.observe(viewLifecycleOwner) { caption ->
			showTitle(caption)
		}

		viewModel.previewVisible.observe(viewLifecycleOwner) { visible ->
			updateEditOrderVisibility(visible)
		}

		viewModel.cancelAllowed.observe(viewLifecycleOwner) { visible ->
			updateCancelTestOrderVisibility(visible)
		}

		with(binding) {

			button1.setOnClickListener {
				onCancelAnywayClick()
			}
			button3.setOnClickListener {
				onNeedAnotherDriverClick()
			}
			button2.setOnClickListener {
				onWantEditOrderClick()
			}
			button4.setOnClickListener {
				onCancelTestOrderClick()
			}

			// Every section of the primary button maps to BackAction; the section index is
			// ignored.
			primaryButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
				override fun onSectionClick(section: Int) {
					analytics.cancelOrderButton(buttonName = "WantWaitDriver", orderId = viewModel.tripIdSource.value)
					viewModel.closeScreen(CancelAction.BackAction)
				}
			})
		}
	}

	private fun updateEditOrderVisibility(visible: Boolean) {
		// GONE rather than INVISIBLE, so a hidden button takes no layout space.
		binding.button2.visibility = if (visible) View.VISIBLE else View.GONE
	}

	private fun updateCancelTestOrderVisibility(visible: Boolean) {
		binding.button4.visibility = if (visible) View.VISIBLE else View.GONE
	}

	private fun loadPhoto(url: String?) {
		val loader = imageLoader
		val photoView = binding.image
		// The url string serves as both cache keys, and the request is tied to the view tree's
		// lifecycle owner.
		val request = ImageRequest.Builder(photoView.context)
			.data(url)
			.diskCacheKey(url?.toString())
			.memoryCacheKey(url?.toString())
			.lifecycle(photoView.findViewTreeLifecycleOwner())
			.target(photoView)
			.placeholder(DrawableRes.ic_driver)
			.build()
		loader.enqueue(request)
	}

	private fun showTitle(caption: String?) {
		binding.captionText.setText(caption)
	}

	private fun expandBottomSheet() {
		if (isActive()) bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
	}

	private fun onCancelAnywayClick() {
		analytics.cancelOrderButton(buttonName = "CancelAnyway", orderId = viewModel.tripIdSource.value)
		viewModel.closeScreen(CancelAction.ShowCancelReasons)
	}

	private fun onNeedAnotherDriverClick() {
		analytics.cancelOrderButton(buttonName = "NeedAnotherDriver", orderId = viewModel.tripIdSource.value)
		viewModel.closeScreen(CancelAction.CancelTrip)
	}

	private fun onWantEditOrderClick() {
		analytics.cancelOrderButton(buttonName = "WantEditOrder", orderId = viewModel.tripIdSource.value)
		viewModel.closeScreen(CancelAction.EditTrip)
	}

	private fun onCancelTestOrderClick() {
		analytics.cancelOrderButton(buttonName = "CancelTestOrder", orderId = viewModel.tripIdSource.value)
		viewModel.closeScreen(CancelAction.CancelTestOrder)
	}

	private fun finishWithResult(action: CancelAction) {
		val result = Bundle()
		// Only the integer code leaves the panel; for example, EditTrip is sent as 40 under
		// EXTRA_RESULT, and the listener must map it back.
		result.putInt(EXTRA_RESULT, action.code)
		setFragmentResult(RESULT_KEY, result)

		// The result is set first, then hiding triggers the callback that dismisses the dialog.
		bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
	}

	companion object {
		const val RESULT_KEY: String = "resultKey"
		const val EXTRA_RESULT = "extraResult"
		private const val EXTRA_TRIP_ID = "extraTripId"

		/**
		 * This is the only place the trip id argument is written.
		 */
		fun newInstance(tripId: Long): PrepareCancelTripPanel {
			val fragment = PrepareCancelTripPanel()
			val bundle = Bundle().apply {
				putLong(EXTRA_TRIP_ID, tripId)
			}
			fragment.arguments = bundle
			return fragment
		}
	}

}
