/*
 * Loads the onboarding content for the type given in an Intent and exposes it as read-only
 * LiveData. It then records that onboarding as shown when the action button is pressed. init must
 * run before actionButtonClick, because only init assigns the lateinit type. The config from the
 * Intent only decides whether back navigation is allowed.
 */
package com.priravik.priravik.feature.onboarding

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.onboarding2.GetOnboardingUseCase
import app.onboarding2.MarkOnboardingAsShownUseCase
import app.result.Result
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.struct.OnboardingConfig
import kotlinx.coroutines.launch
import ui.widgets.ObservableLiveData

@HiltViewModel
class OnboardingViewModel @Inject constructor(
        private val getOnboardingUseCase: GetOnboardingUseCase,
        private val markAsOnboardingShownUseCase: MarkOnboardingAsShownUseCase
) : BaseViewModel() {

    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var type: String
    private var config: OnboardingConfig? = null

    private val mutableTitle: MutableLiveData<String> = MutableLiveData()
    val title: LiveData<String> = mutableTitle

    private val mutableSubtitle: MutableLiveData<String> = MutableLiveData()
    val subtitle: LiveData<String> = mutableSubtitle

    private val mutableHint: MutableLiveData<String> = MutableLiveData()
    val hint: LiveData<String> = mutableHint

    private val mutablePairData: MutableLiveData<Pair<String, String>> = MutableLiveData()
    val pairData: LiveData<Pair<String, String>> = mutablePairData

    private val mutableBooleanData: MutableLiveData<Boolean> = MutableLiveData()
    val booleanData: LiveData<Boolean> = mutableBooleanData

    /**
     * Receives null on any non-Success result, which is the only way this class reports a failed
     * load.
     */
    private val mutableEvent: ObservableLiveData<String?> = ObservableLiveData()
    val event: LiveData<String?> = mutableEvent

    fun actionButtonClick() {
        // Runs in a coroutine, so the call returns before the type has been marked as shown.
        launch {
            markAsOnboardingShownUseCase.execute(type)
        }
    }

    fun init(intent: Intent?) {
        // A missing Intent or extra falls back to an empty type rather than failing, and that
        // value is what both use cases receive.
        type = intent?.getStringExtra("extraType") ?: ""
        config = intent?.getParcelableExtra("extraConfig")
        launch {
            when (val result = getOnboardingUseCase.execute(type)) {
                is Result.Success -> {
                    val onboarding = result.data
                    mutableTitle.value = onboarding.imageUrl
                    mutableSubtitle.value = onboarding.title
                    mutableHint.value = onboarding.description
                    mutablePairData.value = Pair(onboarding.button, onboarding.buttonUrl)
                    // A missing config leaves back navigation disallowed.
                    mutableBooleanData.value = config?.allowBackButton ?: false
                }
                else -> {
                    mutableEvent.value = null
                }
            }
        }
    }
}
