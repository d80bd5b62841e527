package com.priravik.priravik.feature.profile

import androidx.fragment.app.Fragment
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

class ProfileFragment {
	private class OnViewCreatedSuspendLambda(private val fragment: ProfileFragment) {
		fun invokeSuspend() {
			// The binding is read only after the isActive check passes.
			if (fragment.isActive()) {
				val binding = fragment.binding
				fragment.scrollToViewStatic(binding.constraintE)
			}
		}
	}

	/**
	 * This is a bound reference to showIdentityCard with one argument. The receiver is cast to
	 * ProfileFragment, so the instance must be one or invoke throws ClassCastException. The
	 * sibling classes below follow the same rule for their own methods.
	 */
	private class ShowIdentityCardFunction(instance: Any?) : FunctionReferenceImpl(1, instance,
		ProfileFragment::class.java, "showIdentityCard",
		"showIdentityCard(Lcom/priravik/priravik/feature/profile/models/IdentityCardDataset;)V", 0
	), Function1<IdentityCardDataset, Unit> {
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
	), Function1<FioDataset, Unit> {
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
	), Function1<UploadFileDataset, Unit> {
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
	), Function1<UploadFileDataset, Unit> {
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
	), Function1<BirthdayDataset, Unit> {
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
	), Function1<EmailDataset, Unit> {
		override fun invoke(emailDataset: EmailDataset) {
			invokeShowEmail(emailDataset)
		}

		private fun invokeShowEmail(emailDataset: EmailDataset) {
			(receiver as ProfileFragment).showEmail(emailDataset)
		}
	}

	/**
	 * Equality and hash follow the wrapped function. Two adapters around equal function references
	 * count as the same Observer, so LiveData.removeObserver can match an adapter created
	 * separately. LiveData.observe also rejects such a pair when they are bound to different
	 * lifecycle owners.
	 */
	private class LiveDataObserverAdapter(private val function: Function1<Any?, Unit>) : Observer<Any?>, FunctionAdapter {
		override fun onChanged(t: Any?) {
			function.invoke(t)
		}

		override fun equals(other: Any?): Boolean {
			// Matches any Observer that is also a FunctionAdapter, not only this class.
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
	 * Always returns the fragment it was built with.
	 */
	private class FragmentProviderLambda(private val fragment: Fragment) : Function0<Fragment> {
		override fun invoke(): Fragment {
			return fragment
		}
	}

	private class ViewModelStoreOwnerLambda(private val function: Function0<ViewModelStoreOwner?>) : Function0<ViewModelStoreOwner> {
		override fun invoke(): ViewModelStoreOwner {
			// If the producer returns null, this cast fails instead of passing null on.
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
		 * The order of precedence is the explicitly supplied extras, then the owner's default
		 * extras, then CreationExtras.Empty.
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
		 * The owner's own default factory wins when it has one. Otherwise the fragment's default
		 * factory is used, so a factory is always returned.
		 */
		override fun invoke(): ViewModelProvider.Factory {
			val owner: ViewModelStoreOwner = lazyOwner.value
			if (owner is HasDefaultViewModelProviderFactory) {
				val factory: ViewModelProvider.Factory? = owner.defaultViewModelProviderFactory
				if (factory != null) {
					return factory
				}
			}
			return fragment.getDefaultViewModelProviderFactory()
		}
	}
}
