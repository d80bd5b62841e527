/*
 * Shows the profile as rows filled from ProfileFragmentViewModel and sends every edit back to it.
 * A click opens a panel or dialog, and its confirmed value goes to a change method on the view
 * model. The view model answers through LiveData observed on the view lifecycle, and the observers
 * redraw rows, show messages or call the host. Photo rows start a capture through
 * UploadPassportManager, whose state flow returns the field code and file id to
 * changeProfileField. The upload launcher is registered at attach, before any view exists, and the
 * view model is built lazily with this fragment as its owner.
 */
package com.priravik.priravik.feature.profile

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import app.analytics5.ProfileTracker
import app.phone.AppUtils
import app.profile2.MandatoryProfileFieldInfo.Field.FieldCode
import app.res.StringIds
import app.ui.setVisibleIf
import com.priravik.priravik.feature.biometrics.settings.SecureLoginSettingsActivity
import com.priravik.priravik.ui.fragments.BirthdayDialogFragment
import com.priravik.priravik.ui.fragments.EditTextPanel
import com.priravik.priravik.ui.fragments.FioPanel
import com.priravik.priravik.ui.fragments.GenderPanel
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import selvotra.UploadPassportManager
import selvotra.UploadState
import ui.binding2.FormScreenBinding2
import ui.callbacks.ScrollListener
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.dataset.BirthdayDataset
import app.dataset.EmailDataset
import app.dataset.FioDataset
import app.dataset.IdentityCardDataset
import app.dataset.UploadFileDataset
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The profile form: each field of the profile as a row (name, sex, identity card, birthday, email
 * with its subscription switch, the two photos), the secure-login row, the emergency contacts
 * banner and the account deletion. ProfileActivity hosts it and hears back through
 * ProfileCallbacks.
 */
class ProfileFragment : ProfileFragmentHiltBase() {

	@Inject
	lateinit var profileAnalytics: ProfileTracker

	@Inject
	lateinit var uploadPassportManager: UploadPassportManager

	private lateinit var binding: FormScreenBinding2

	/**
	 * Assigned only in newInstance and never put into the arguments, so a fragment that the system
	 * re-creates has none. Every use goes through ?. and then does nothing.
	 */
	private var callbacks: ProfileCallbacks? = null

	/**
	 * Resolves to this fragment, so the view model lives in the fragment's own ViewModelStore and
	 * outlives configuration changes together with it.
	 */
	private val viewModelOwner: Lazy<ViewModelStoreOwner> =
		lazy(LazyThreadSafetyMode.NONE, ViewModelStoreOwnerLambda(FragmentProviderLambda(this)))

	/**
	 * ViewModelLazy asks the three lambdas for the store, the factory and the creation extras on
	 * the first access of viewModel. That access needs the fragment to be attached, because a
	 * detached fragment cannot hand out its ViewModelStore.
	 */
	private val viewModel: ProfileFragmentViewModel by ViewModelLazy(
		ProfileFragmentViewModel::class,
		ViewModelStoreLambda(viewModelOwner),
		ViewModelFactoryLambda(this, viewModelOwner),
		CreationExtrasLambda(null, viewModelOwner)
	)

	/**
	 * binding is set only in onCreateView, so a caller that comes earlier gets null instead of an
	 * uninitialized-property exception.
	 */
	override val rootView: View?
		get() = if (::binding.isInitialized) binding.root else null

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// Done in onAttach, so the manager is set up before any row can be clicked.
		uploadPassportManager.registerLauncher(
			activityResultCaller = this,
			scope = lifecycleScope
		)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FormScreenBinding2.inflate(inflater, container, false)
		return binding.root
	}

	override fun onDetach() {
		super.onDetach()
		uploadPassportManager.clearCache(requireContext())
	}

	@Suppress("UNCHECKED_CAST")
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		binding.item1Layout.setOnClickListener { onNameClicked(viewModel.nameLiveData.value) }
		binding.item2Layout.setOnClickListener { onSexClicked() }
		binding.item3Layout.setOnClickListener { onIdentityCardClicked() }
		binding.item4Layout.setOnClickListener { onBirthdayClicked() }
		binding.item5Layout.setOnClickListener { onEmailClicked() }
		// Rows 6 and 7 share onPhotoClicked and differ only in the dataset they pass: the
		// portrait, or the identity card photo.
		binding.item6Layout.setOnClickListener { onPhotoClicked(viewModel.portraitLiveData.value) }
		binding.item7Layout.setOnClickListener { onPhotoClicked(viewModel.identityCardPhotoLiveData.value) }
		// This is a click listener, not a checked-change listener. showEmail sets isChecked from
		// data without reaching it, so only a user's tap sends a subscription change.
		binding.toggleSwitch.setOnClickListener {
			profileAnalytics.trackMailChange(binding.toggleSwitch.isChecked)
			viewModel.changeEmailSubscription(binding.toggleSwitch.isChecked)
		}
		binding.infoLayout.setOnClickListener {
			startActivity(Intent(requireContext(), SecureLoginSettingsActivity::class.java))
		}
		binding.bannerLayout.setOnClickListener {
			profileAnalytics.trackEmergencyContactClick()
			callbacks?.onSubmitCompleted()
		}
		binding.actionLayout.setOnClickListener { viewModel.requestDeleteProfile() }

		// Every observer below is bound to the view's lifecycle, so each one stops at
		// onDestroyView and is added anew for the next view.
		val owner = viewLifecycleOwner
		// The casts are unchecked, so each LiveData must carry non-null values of the dataset type
		// that its show method takes, or the call fails at run time.
		viewModel.identityCardLiveData.observe(owner, LiveDataObserverAdapter(ShowIdentityCardFunction(this) as Function1<Any?, Unit>))
		viewModel.nameLiveData.observe(owner, LiveDataObserverAdapter(ShowFioFunction(this) as Function1<Any?, Unit>))
		viewModel.identityCardPhotoLiveData.observe(owner, LiveDataObserverAdapter(ShowIdentityCardPhotoFunction(this) as Function1<Any?, Unit>))
		viewModel.portraitLiveData.observe(owner, LiveDataObserverAdapter(ShowPortraitPhotoFunction(this) as Function1<Any?, Unit>))
		viewModel.birthdayLegalLiveData.observe(owner, LiveDataObserverAdapter(ShowBirthdayFunction(this) as Function1<Any?, Unit>))
		viewModel.emailLiveData.observe(owner, LiveDataObserverAdapter(ShowEmailFunction(this) as Function1<Any?, Unit>))
		// The pair holds a code and a display name. The row shows the name, and onSexClicked
		// passes the code to GenderPanel as the current choice.
		viewModel.sexLiveData.observe(owner) { sex -> binding.item2Subtitle.text = sex.second }
		// The upload state below drives the same progress bar, so whichever update comes last
		// decides whether it shows.
		viewModel.profileFieldsLoadingLiveData.observe(owner) { loading ->
			binding.includedBinding.progressBar.setVisibleIf(loading)
			callbacks?.onLoadingChanged(loading)
		}
		viewModel.emergencyScreenAvailableLiveData.observe(owner) { binding.bannerLayout.setVisibleIf(it) }
		viewModel.deleteProfileVisibleLiveData.observe(owner) { binding.actionLayout.setVisibleIf(it) }
		// Each value is a phone with its own formatter, and showDeleteConfirmation formats it the
		// same way.
		viewModel.deleteProfilePhoneLiveData.observe(owner) { (phone, formatter) ->
			binding.footerText.text = formatter.format(phone)
		}
		viewModel.biometricsLoginLiveData.observe(owner) { (available, _) -> binding.infoLayout.setVisibleIf(available) }
		// A null payload falls back to the name currently shown.
		viewModel.editNameLiveData.observe(owner) { fio -> onNameClicked(fio ?: viewModel.nameLiveData.value) }
		viewModel.editBirthdayLiveData.observe(owner) { onBirthdayClicked() }
		viewModel.editEmailLiveData.observe(owner) { onEmailClicked() }
		// A profile without a birthday is opened at the birthday row.
		viewModel.birthdayUnsetLiveData.observe(owner) {
			// Runs in the view's lifecycle scope, so the scroll is dropped once the view is
			// destroyed.
			owner.lifecycleScope.launch { OnViewCreatedSuspendLambda(this@ProfileFragment).invokeSuspend() }
		}
		viewModel.profileSavedResultLiveData.observe(owner) { (saved, message) ->
			if (message.isNotBlank()) showMessage(message)
			// Opened by a link to one field: the saved field closes the screen.
			if (saved && arguments?.getParcelable<Uri>("extraUri") != null) callbacks?.onSaveCompleted()
		}
		viewModel.messageLiveData.observe(owner) { showMessage(it) }
		viewModel.errorLiveData.observe(owner) { error -> error?.message?.let { showMessage(it) } }
		viewModel.deleteProfileMessageLiveData.observe(owner) { message -> showDeleteConfirmation(message) }
		viewModel.deleteProfileLiveData.observe(owner) { message ->
			if (message.isNotBlank()) showMessage(message)
			callbacks?.onRetryRequested()
		}

		// Collection stops with the view, so an upload state that arrives after onDestroyView does
		// not touch the old binding.
		uploadPassportManager.state
			.onEach { state ->
				when (state) {
					is UploadState.Uploading -> binding.includedBinding.progressBar.setVisibleIf(true)
					is UploadState.Success -> {
						binding.includedBinding.progressBar.setVisibleIf(false)
						// data is the extraData that onPhotoClicked passed to prepareCapture,
						// which is the row's dataset.code. A value that is not a FieldCode reaches
						// changeProfileField as null.
						viewModel.changeProfileField(state.data as? FieldCode, state.fileId)
					}
					is UploadState.Failed -> {
						binding.includedBinding.progressBar.setVisibleIf(false)
						showMessage(state.error.message.orEmpty())
					}
					else -> Unit
				}
			}
			.launchIn(owner.lifecycleScope)

		// The first creation hands the arguments to init. After re-creation the retained view
		// model is asked to display its profile instead, and init does not run again.
		if (savedInstanceState == null) {
			viewModel.init(arguments)
		} else {
			viewModel.displayProfile()
		}
	}

	/**
	 * Brings the row into the visible part of the screen.
	 */
	private fun scrollToViewStatic(target: View) {
		// The rectangle uses the target's own coordinates and covers all of it. Passing false lets
		// the scrolling parent animate instead of jumping.
		val rect = Rect(0, 0, target.width, target.height)
		target.requestRectangleOnScreen(rect, false)
	}

	private fun showMessage(message: String) {
		showSnack {
			setMessage(message)
			duration = 0
		}
	}

	private fun showFio(fio: FioDataset) {
		// Joins surname, name and patronymic in that order and drops null or blank parts, so
		// surname S, name N and a blank patronymic give "S N".
		binding.item1Subtitle.text = listOf(fio.surname.text, fio.name.text, fio.patronymic.text)
			.filter { !it.isNullOrBlank() }
			.joinToString(" ")
	}

	private fun showIdentityCard(dataset: IdentityCardDataset) {
		// A null card hides the whole row.
		binding.item3Layout.setVisibleIf(dataset.card != null)
		binding.item3Subtitle.text = dataset.card
		binding.item3ExtraIcon.setVisibleIf(dataset.isNeedCheckCpf)
		binding.item3EndIcon.setVisibleIf(dataset.isEditable)
		// openField opens the editor as soon as the data arrives. onIdentityCardClicked still
		// returns early when the card is not editable, so only the click is tracked then.
		if (dataset.openField) onIdentityCardClicked()
	}

	private fun showBirthday(dataset: BirthdayDataset) {
		binding.item4Subtitle.text = dataset.birthday
		binding.item4EndIcon.setVisibleIf(dataset.isEditable)
	}

	private fun showEmail(dataset: EmailDataset) {
		binding.item5Subtitle.text = dataset.email
		binding.item5EndIcon.setVisibleIf(dataset.isEditable)
		binding.toggleSwitch.isChecked = dataset.isEmailSubscriptionEnabled
		// Same rule as the identity card: the editor opens only when the email is editable.
		if (dataset.openField) onEmailClicked()
	}

	private fun showPortraitPhoto(dataset: UploadFileDataset) {
		binding.item6Layout.setVisibleIf(dataset.isVisible)
		binding.item6Title.text = dataset.title
		binding.item6Subtitle.text = dataset.subtitle
		// The edit icon shows only for an editable photo that is still empty, so an editable,
		// filled photo has no icon. Row 7 below follows the same rule.
		binding.item6EndIcon.setVisibleIf(dataset.isEditable && !dataset.isFilled)
	}

	private fun showIdentityCardPhoto(dataset: UploadFileDataset) {
		binding.item7Layout.setVisibleIf(dataset.isVisible)
		binding.item7Title.text = dataset.title
		binding.item7Subtitle.text = dataset.subtitle
		binding.item7EndIcon.setVisibleIf(dataset.isEditable && !dataset.isFilled)
	}

	private fun onNameClicked(fio: FioDataset?) {
		profileAnalytics.trackFirstNameClick()
		// The click is tracked even when no name is loaded yet, and in that case no panel opens.
		fio ?: return
		FioPanel.create(
			name = fio.name,
			surname = fio.surname,
			patronymic = fio.patronymic,
			withoutPatronymic = fio.withoutPatronymic,
			actionButton = getString(StringIds.fieldEditorAction),
			listener = object : FioPanel.Listener {
				override fun onSubmit(firstName: String, secondName: String, thirdName: String, withoutPatronymic: Boolean) {
					viewModel.changeFio(secondName, firstName, thirdName, withoutPatronymic)
				}

				override fun onDismiss() {
					callbacks?.onPanelDismissed()
				}
			}
		).show(childFragmentManager, FRAGMENT_DIALOG_TAG)
	}

	private fun onSexClicked() {
		profileAnalytics.trackSexClick()
		GenderPanel.newInstance(viewModel.sexLiveData.value?.first, object : GenderPanel.Callback {
			override fun onGenderSelected(sex: String, sexName: String) {
				viewModel.changeSex(sex, sexName)
			}
		}).show(childFragmentManager, FRAGMENT_DIALOG_TAG)
	}

	private fun onIdentityCardClicked() {
		profileAnalytics.trackIcClick()
		val dataset = viewModel.identityCardLiveData.value ?: return
		if (!dataset.isEditable) return
		// The identity card editor forces the keyboard and passes no input type.
		showTextEditor(dataset.card, InputMethodManager.SHOW_FORCED, null) { viewModel.changeIdentityCard(it) }
	}

	private fun onEmailClicked() {
		profileAnalytics.trackMailClick()
		val dataset = viewModel.emailLiveData.value ?: return
		if (!dataset.isEditable) return
		// Email gets an implicit keyboard and an email-address text type.
		showTextEditor(
			dataset.email,
			InputMethodManager.SHOW_IMPLICIT,
			InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
		) { viewModel.changeEmail(it) }
	}

	/**
	 * Shared by the identity card and email rows: value fills the panel, and onConfirmed receives
	 * the confirmed text and calls the matching change method.
	 */
	private fun showTextEditor(value: String?, keyboardMode: Int, inputType: Int?, onConfirmed: (String) -> Unit) {
		EditTextPanel.newInstance(
			text = value,
			keyboardMode = keyboardMode,
			inputType = inputType,
			showKeyboard = true,
			okLabel = getString(StringIds.fieldEditorAction),
			callback = object : EditTextPanel.Callback {
				override fun onValueConfirmed(value: String) {
					onConfirmed(value)
				}

				override fun onDismiss() {
					callbacks?.onPanelDismissed()
				}
			}
		).show(childFragmentManager, FRAGMENT_DIALOG_TAG)
	}

	private fun onBirthdayClicked() {
		profileAnalytics.trackBirthdayClick()
		val dataset = viewModel.birthdayLegalLiveData.value
		// With no dataset yet, the dialog gets a null birthday and is not read-only, because null
		// == false is false.
		val fragment = BirthdayDialogFragment.newInstance(dataset?.birthday, dataset?.isEditable == false)
		fragment.setListener(object : ScrollListener {
			override fun onScrollStart() {
				profileAnalytics.trackDialogResult("birthday", false)
			}

			override fun onScrolled(year: Int, month: Int, day: Int) {
				profileAnalytics.trackDialogResult("birthday", true)
				// != false lets through both an editable dataset and a missing one, so only an
				// explicit isEditable == false blocks the change. The value is built from day,
				// month and year, in that order.
				if (dataset?.isEditable != false) {
					viewModel.changeBirthday(AppUtils.formatVersion(day, month, year))
				}
			}

			override fun onScrollEnd() {
				profileAnalytics.trackDialogDismiss("birthday")
			}
		})
		fragment.show(childFragmentManager, FRAGMENT_DIALOG_TAG)
	}

	private fun onPhotoClicked(dataset: UploadFileDataset?) {
		dataset ?: return
		if (!dataset.isEditable) return
		// dataset.code travels as extraData and comes back as UploadState.Success.data. That is
		// how the upload handler in onViewCreated knows which field to update.
		uploadPassportManager.prepareCapture(
			context = requireContext(),
			fileName = dataset.fieldName,
			extraData = dataset.code
		)
	}

	private fun showDeleteConfirmation(message: String) {
		val phone = viewModel.deleteProfilePhoneLiveData.value
		// The phone is formatted with its own formatter, or null is passed when the view model
		// holds no phone.
		val dialog = DeleteProfileDialogFragment.newInstance(message, phone?.let { it.second.format(it.first) })
		dialog.setListener(object : DeleteProfileDialogFragment.ConfirmListener {
			override fun onConfirm(code: String) {
				// The outcome returns through deleteProfileLiveData, which is observed in
				// onViewCreated.
				viewModel.confirmDeleteProfile(code)
			}
		})
		dialog.show(childFragmentManager, FRAGMENT_DIALOG_TAG)
	}

	/**
	 * What the host activity does for the profile form.
	 */
	interface ProfileCallbacks {
		/**
		 * Sent when the name panel or a text editor panel is dismissed. The gender and birthday
		 * dialogs do not send it.
		 */
		fun onPanelDismissed()

		/** The account is deleted: the host signs out. */
		fun onRetryRequested()

		/** A field asked for by a link is saved. */
		fun onSaveCompleted()

		/** The emergency contacts banner was clicked. */
		fun onSubmitCompleted()

		/**
		 * Follows profileFieldsLoadingLiveData only. Upload progress is not reported here.
		 */
		fun onLoadingChanged(isLoading: Boolean)
	}

	companion object {
		/**
		 * Every panel and dialog of this fragment is shown in childFragmentManager under this
		 * single tag.
		 */
		private const val FRAGMENT_DIALOG_TAG = "FRAGMENT_DIALOG_TAG"

		/**
		 * The extras and the link's uri become the arguments that ProfileFragmentViewModel.init
		 * reads ("extraUri": which editor a link opens).
		 */
		fun newInstance(extras: Bundle?, uri: Uri?, callbacks: ProfileCallbacks): ProfileFragment {
			val fragment = ProfileFragment()
			// Copies extras into a new bundle, so the caller's bundle stays unchanged. A null uri
			// is still stored under the key and reads back as null.
			fragment.arguments = Bundle(extras ?: Bundle()).apply { putParcelable("extraUri", uri) }
			fragment.callbacks = callbacks
			return fragment
		}
	}

	/**
	 * Scrolls to the birthday row, but only while isActive() holds for the fragment.
	 */
	private class OnViewCreatedSuspendLambda(private val fragment: ProfileFragment) {
		fun invokeSuspend() {
			if (fragment.isActive()) {
				val binding = fragment.binding
				fragment.scrollToViewStatic(binding.item4Layout)
			}
		}
	}

	/**
	 * Each of these classes binds one show method to the fragment passed in. The name and
	 * signature given to FunctionReferenceImpl identify the method when two references are
	 * compared.
	 */
	private class ShowIdentityCardFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showIdentityCard",
		"showIdentityCard(Lcom/priravik/priravik/feature/profile/models/IdentityCardDataset;)V", 0
	), Function1<IdentityCardDataset, Any?> {
		override fun invoke(identityCardDataset: IdentityCardDataset) {
			invokeShowIdentityCard(identityCardDataset)
		}

		private fun invokeShowIdentityCard(identityCardDataset: IdentityCardDataset) {
			(receiver as ProfileFragment).showIdentityCard(identityCardDataset)
		}
	}

	private class ShowFioFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showFio",
		"showFio(Lcom/priravik/priravik/feature/profile/models/FioDataset;)V", 0
	), Function1<FioDataset, Any?> {
		override fun invoke(fioDataset: FioDataset) {
			invokeShowFio(fioDataset)
		}

		private fun invokeShowFio(fioDataset: FioDataset) {
			(receiver as ProfileFragment).showFio(fioDataset)
		}
	}

	private class ShowIdentityCardPhotoFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showIdentityCardPhoto",
		"showIdentityCardPhoto(Lcom/priravik/priravik/feature/profile/models/UploadFileDataset;)V", 0
	), Function1<UploadFileDataset, Any?> {
		override fun invoke(uploadFileDataset: UploadFileDataset) {
			invokeShowIdentityCardPhoto(uploadFileDataset)
		}

		private fun invokeShowIdentityCardPhoto(uploadFileDataset: UploadFileDataset) {
			(receiver as ProfileFragment).showIdentityCardPhoto(uploadFileDataset)
		}
	}

	private class ShowPortraitPhotoFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showPortraitPhoto",
		"showPortraitPhoto(Lcom/priravik/priravik/feature/profile/models/UploadFileDataset;)V", 0
	), Function1<UploadFileDataset, Any?> {
		override fun invoke(uploadFileDataset: UploadFileDataset) {
			invokeShowPortraitPhoto(uploadFileDataset)
		}

		private fun invokeShowPortraitPhoto(uploadFileDataset: UploadFileDataset) {
			(receiver as ProfileFragment).showPortraitPhoto(uploadFileDataset)
		}
	}

	private class ShowBirthdayFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showBirthday",
		"showBirthday(Lcom/priravik/priravik/feature/profile/models/BirthdayDataset;)V", 0
	), Function1<BirthdayDataset, Any?> {
		override fun invoke(birthdayDataset: BirthdayDataset) {
			invokeShowBirthday(birthdayDataset)
		}

		private fun invokeShowBirthday(birthdayDataset: BirthdayDataset) {
			(receiver as ProfileFragment).showBirthday(birthdayDataset)
		}
	}

	private class ShowEmailFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showEmail",
		"showEmail(Lcom/priravik/priravik/feature/profile/models/EmailDataset;)V", 0
	), Function1<EmailDataset, Any?> {
		override fun invoke(emailDataset: EmailDataset) {
			invokeShowEmail(emailDataset)
		}

		private fun invokeShowEmail(emailDataset: EmailDataset) {
			(receiver as ProfileFragment).showEmail(emailDataset)
		}
	}

	/**
	 * Wraps a function as a LiveData observer. Equality and hash follow the wrapped function, so
	 * two adapters around the same bound method count as the same observer.
	 */
	private class LiveDataObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
		override fun onChanged(t: Any?) {
			function.invoke(t)
		}

		override fun equals(other: Any?): Boolean {
			return if (other is Observer<*> && other is FunctionAdapter) {
				functionDelegate == other.functionDelegate
			} else false
		}

		override fun getFunctionDelegate(): Function<*> = function

		override fun hashCode(): Int {
			return functionDelegate.hashCode()
		}
	}

	/**
	 * Supplies this fragment as the owner for viewModelOwner.
	 */
	private class FragmentProviderLambda(private val fragment: Fragment) : Function0<Fragment> {
		override fun invoke(): Fragment {
			return fragment
		}
	}

	private class ViewModelStoreOwnerLambda(private val function: Function0<ViewModelStoreOwner?>) : Function0<ViewModelStoreOwner> {
		override fun invoke(): ViewModelStoreOwner {
			// The cast fails if the supplied owner is null.
			return function.invoke() as ViewModelStoreOwner
		}
	}

	private class ViewModelStoreLambda(private val lazyOwner: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
		override fun invoke(): ViewModelStore {
			return lazyOwner.value.viewModelStore
		}
	}

	private class CreationExtrasLambda(
		private val function: Function0<CreationExtras?>?,
		private val lazyOwner: Lazy<ViewModelStoreOwner>
	) : Function0<CreationExtras> {
		/**
		 * Here the function is null, so the result is the owner's default creation extras, or
		 * Empty for an owner that has no defaults.
		 */
		override fun invoke(): CreationExtras {
			val creationExtras: CreationExtras? = function?.invoke()
			if (creationExtras != null) {
				return creationExtras
			}
			val owner: ViewModelStoreOwner = lazyOwner.value
			if (owner is HasDefaultViewModelProviderFactory) {
				return owner.defaultViewModelCreationExtras
			}
			return CreationExtras.Empty
		}
	}

	private class ViewModelFactoryLambda(
		private val fragment: Fragment,
		private val lazyOwner: Lazy<ViewModelStoreOwner>
	) : Function0<ViewModelProvider.Factory> {
		/**
		 * The owner's default factory comes first, and the fragment's own factory is the fallback.
		 * Because the owner is this same fragment, both branches ask the same fragment.
		 */
		override fun invoke(): ViewModelProvider.Factory {
			val owner: ViewModelStoreOwner = lazyOwner.value
			if (owner is HasDefaultViewModelProviderFactory) {
				val factory: ViewModelProvider.Factory? = owner.defaultViewModelProviderFactory
				if (factory != null) {
					return factory
				}
			}
			return fragment.defaultViewModelProviderFactory
		}
	}
}
