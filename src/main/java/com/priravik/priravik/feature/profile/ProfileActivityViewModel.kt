/*
 * Turns the sign-in state and the sign-out sequence into one-shot events and flags for the profile
 * screen. The two check methods read isUserAuthorizedUseCase at call time. logout refreshes
 * logoutInteractor, waits for the Job returned by updateTrip(null) and then picks logoutEventLive
 * or loginRequiredLive. Every write checks the looper first, because LiveData accepts setValue
 * only on the main thread.
 */
package com.priravik.priravik.feature.profile

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.usecase2.IsUserAuthorizedUseCase
import com.priravik.priravik.domain.interactor.Refreshable
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import ui.widgets.ObservableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileActivityViewModel @Inject constructor(
	private val authInteractor: TripsInteractor,
	private val isUserAuthorizedUseCase: IsUserAuthorizedUseCase,
	private val logoutInteractor: Refreshable
) : BaseViewModel() {

	/**
	 * The Job of the latest logout. isJobActive reads it, and each new logout replaces it.
	 */
	private var job: Job? = null

	private val _logoutEvent = ObservableLiveData<Unit>()
	val logoutEventLive: LiveData<Unit> get() = _logoutEvent

	private val _isLoggingOut = MutableLiveData<Boolean>()
	val isLoggingOutLive: LiveData<Boolean> get() = _isLoggingOut

	private val _authorizedEvent = ObservableLiveData<Unit>()
	val authorizedEventLive: LiveData<Unit> get() = _authorizedEvent

	private val _unauthorizedEvent = ObservableLiveData<Unit>()
	val unauthorizedEventLive: LiveData<Unit> get() = _unauthorizedEvent

	private val _loginRequired = ObservableLiveData<Boolean>()
	val loginRequiredLive: LiveData<Boolean> get() = _loginRequired

	/**
	 * Read once at construction, and nothing in this class writes it again.
	 */
	private val _isAuthorized = MutableLiveData(isUserAuthorizedUseCase())
	val isAuthorizedLive: LiveData<Boolean> get() = _isAuthorized

	val isJobActive get() = job?.isActive ?: false

	fun onAuthorizedCheck() {
		if (isUserAuthorizedUseCase()) {
			// On the main thread setValue delivers at once. Elsewhere postValue hands the value to
			// the main thread, and posts made before delivery keep only the last one.
			if (Looper.getMainLooper() == Looper.myLooper()) {
				_authorizedEvent.value = Unit
			} else {
				_authorizedEvent.postValue(Unit)
			}
		} else {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				_logoutEvent.value = Unit
			} else {
				_logoutEvent.postValue(Unit)
			}
		}
	}

	fun logout() {
		launch {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				_isLoggingOut.value = true
			} else {
				_isLoggingOut.postValue(true)
			}

			logoutInteractor.refresh()

			job = authInteractor.updateTrip(null)

			// The handler runs on the thread that completes the Job, which is why each branch
			// checks the looper again. A cancelled or failed Job arrives here with a non-null
			// throwable.
			job?.invokeOnCompletion { throwable ->
				if (throwable == null) {
					if (Looper.getMainLooper() == Looper.myLooper()) {
						_isLoggingOut.value = false
					} else {
						_isLoggingOut.postValue(false)
					}

					val userInfo = authInteractor.getUserInfo()

					if (userInfo == null) {
						if (Looper.getMainLooper() == Looper.myLooper()) {
							_loginRequired.value = true
						} else {
							_loginRequired.postValue(true)
						}
					} else {
						// Only success == true fires logoutEvent. A false or null success, like a
						// null userInfo, sets loginRequired to true.
						if (userInfo.success == true) {
							if (Looper.getMainLooper() == Looper.myLooper()) {
								_logoutEvent.value = Unit
							} else {
								_logoutEvent.postValue(Unit)
							}
						} else {
							if (Looper.getMainLooper() == Looper.myLooper()) {
								_loginRequired.value = true
							} else {
								_loginRequired.postValue(true)
							}
						}
					}
				} else {
					if (Looper.getMainLooper() == Looper.myLooper()) {
						_isLoggingOut.value = false
						_loginRequired.value = true
					} else {
						_isLoggingOut.postValue(false)
						_loginRequired.postValue(true)
					}
				}
			}
		}
	}

	/**
	 * Authorized users get unauthorizedEventLive, and all others get loginRequired set to false.
	 */
	fun onLoginCheck() {
		if (isUserAuthorizedUseCase()) {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				_unauthorizedEvent.value = Unit
			} else {
				_unauthorizedEvent.postValue(Unit)
			}

		} else {
			if (Looper.getMainLooper() == Looper.myLooper()) {
				_loginRequired.value = false
			} else {
				_loginRequired.postValue(false)
			}
		}
	}
}
