/*
 * Backs the profile screen: it loads the user's profile, turns it into per-field view state, and
 * saves edits or deletes the account through injected use cases. Each change method first records
 * a pending edit with its change use case and then calls saveProfile, which saves, reloads the
 * profile and hands it to showProfile. init clears the pending edits before the first load.
 * showProfile reads the mandatory-field list for the Profile place of check and derives from it
 * which fields are editable, visible or filled. Results reach the view through paired private
 * mutable and public read-only LiveData, and because work runs in coroutines started with launch,
 * most writes check for the main looper.
 */
package com.priravik.priravik.feature.profile

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.usecase2.BiometricAuthChecker
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import com.priravik.priravik.domain.interactor.PhonesSource
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import com.priravik.priravik.feature.phones.PhoneFormatter
import com.priravik.priravik.struct.FieldState
import app.dataset.BirthdayDataset
import app.dataset.EmailDataset
import app.dataset.FioDataset
import app.dataset.IdentityCardDataset
import app.dataset.UploadFileDataset
import ui.widgets.ObservableLiveData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.parameters.BooleanParameterProvider
import app.profile2.MandatoryProfileFieldInfo
import app.profile2.MandatoryProfileFieldInfo.Field.FieldCode
import app.profile2.ProfileInfo
import app.res.StringIds
import app.result.Result
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.profile.usecase.ChangeBirthday
import app.profile.usecase.ChangeEmail
import app.profile.usecase.ChangeFullName
import app.profile.usecase.ChangeIdentityCard
import app.profile.usecase.ChangeIdentityCardPhotoId
import app.profile.usecase.ChangeIntFlag
import app.profile.usecase.ChangePortraitPhotoId
import app.profile.usecase.ChangeProfileCleaner
import app.profile.usecase.ChangeSex
import app.profile.usecase.DeleteProfileUseCase
import app.profile.usecase.GetMandatoryProfileFieldsUseCase
import app.profile.usecase.GetProfileInfoUseCase
import app.profile.usecase.SaveProfileInfoUseCase
import app.profile.usecase.UpdateProfileInfoUseCase
import app.user.DebugUserProvider
import app.vendor.VendorInfo

/**
 * Several dependencies are held under names that differ from their types, and the code calls them
 * by the property names. For example, getCachedProfileInfoUseCase is an UpdateProfileInfoUseCase
 * and is only used through update(Boolean).
 */
@HiltViewModel
class ProfileFragmentViewModel @Inject constructor(
    private val stringManager: StringManager,
    private val buildConfiguration: VendorInfo,
    private val authInteractor: TripsInteractor,
    private val phoneInteractor: PhonesSource,
    private val getBooleanSystemParameterUseCase: BooleanParameterProvider,
    private val getUserUseCase: DebugUserProvider,
    private val getProfileInfoUseCase: GetProfileInfoUseCase,
    private val getCachedProfileInfoUseCase: UpdateProfileInfoUseCase,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val deleteProfileUseCase: DeleteProfileUseCase,
    private val clearChangeProfileActionsUseCase: ChangeProfileCleaner,
    private val changeProfileFioActionUseCase: ChangeFullName,
    private val changeProfileSexActionUseCase: ChangeSex,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCard,
    private val changeProfileBirthdayActionUseCase: ChangeBirthday,
    private val changeProfileEmailActionUseCase: ChangeEmail,
    private val changeProfileEmailSubscriptionActionUseCase: ChangeIntFlag,
    private val changeProfilePortraitPhotoIdActionUseCase: ChangePortraitPhotoId,
    private val changeProfileIdentityCardPhotoIdActionUseCase: ChangeIdentityCardPhotoId,
    private val getMandatoryProfileFieldsUseCase: GetMandatoryProfileFieldsUseCase,
    private val shouldUseBiometricsLoginUseCase: BiometricAuthChecker
) : BaseViewModel() {

    /**
     * Guards the birthday-unset event in showProfile, which is the only place that sets it to
     * false; nothing sets it back to true.
     */
    private var isFirstLoad = true
    /**
     * Loading flag shared by init, displayProfile, saveProfile and both delete calls. Each sets it
     * true before starting its coroutine and false once its use case returns.
     */
    private val _profileFieldsLoadingLiveData = MutableLiveData<Boolean>()
    val profileFieldsLoadingLiveData: LiveData<Boolean> = _profileFieldsLoadingLiveData

    private val _deleteProfileAvailableLiveData = MutableLiveData<Boolean>()
    val deleteProfileAvailableLiveData: LiveData<Boolean> = _deleteProfileAvailableLiveData

    /**
     * Holds the user's phone together with the PhoneFormatter from phoneInteractor; posted by
     * showProfile.
     */
    private val _deleteProfilePhoneLiveData = MutableLiveData<Pair<String, PhoneFormatter>>()
    val deleteProfilePhoneLiveData: LiveData<Pair<String, PhoneFormatter>> = _deleteProfilePhoneLiveData

    private val _birthdayLegalLiveData = MutableLiveData<BirthdayDataset>()
    val birthdayLegalLiveData: LiveData<BirthdayDataset> = _birthdayLegalLiveData
    private val _nameLiveData = MutableLiveData<FioDataset>()
    val nameLiveData: LiveData<FioDataset> = _nameLiveData
    /**
     * Holds the sex code first and its display name second.
     */
    private val _sexLiveData = MutableLiveData<Pair<String, String>>()
    val sexLiveData: LiveData<Pair<String, String>> = _sexLiveData

    private val _identityCardLiveData = MutableLiveData<IdentityCardDataset>()
    val identityCardLiveData: LiveData<IdentityCardDataset> = _identityCardLiveData

    private val _portraitLiveData = MutableLiveData<UploadFileDataset>()
    val portraitLiveData: LiveData<UploadFileDataset> = _portraitLiveData

    private val _identityCardPhotoLiveData = MutableLiveData<UploadFileDataset>()
    val identityCardPhotoLiveData: LiveData<UploadFileDataset> = _identityCardPhotoLiveData

    private val _emailLiveData = MutableLiveData<EmailDataset>()
    val emailLiveData: LiveData<EmailDataset> = _emailLiveData

    private val _emergencyScreenAvailableLiveData = MutableLiveData<Boolean>()
    val emergencyScreenAvailableLiveData: LiveData<Boolean> = _emergencyScreenAvailableLiveData

    private val _deleteProfileVisibleLiveData = MutableLiveData<Boolean>()
    val deleteProfileVisibleLiveData: LiveData<Boolean> = _deleteProfileVisibleLiveData

    private val _deleteProfileMessageLiveData = ObservableLiveData<String>()
    val deleteProfileMessageLiveData: LiveData<String> = _deleteProfileMessageLiveData

    private val _deleteProfileLiveData = ObservableLiveData<String>()
    val deleteProfileLiveData: LiveData<String> = _deleteProfileLiveData

    private val _biometricsLoginLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val biometricsLoginLiveData: LiveData<Pair<Boolean, Boolean>> = _biometricsLoginLiveData

    /**
     * Carries null from a deep link, or a name dataset with per-field errors from a failed save.
     */
    private val _editNameLiveData = ObservableLiveData<FioDataset?>()
    val editNameLiveData: LiveData<FioDataset?> = _editNameLiveData
    private val _editBirthdayLiveData = ObservableLiveData<Unit>()
    val editBirthdayLiveData: LiveData<Unit> = _editBirthdayLiveData
    private val _birthdayUnsetLiveData = ObservableLiveData<Unit>()
    val birthdayUnsetLiveData: LiveData<Unit> = _birthdayUnsetLiveData
    private val _initialLoadEvent = ObservableLiveData<Unit>()
    val initialLoadEvent: LiveData<Unit> = _initialLoadEvent
    private val _editEmailLiveData = ObservableLiveData<Unit>()
    val editEmailLiveData: LiveData<Unit> = _editEmailLiveData
    /**
     * Posted only after a successful save: true, plus the save's message or "" when it was null.
     */
    private val _profileSavedResultLiveData = MutableLiveData<Pair<Boolean, String>>()
    val profileSavedResultLiveData: LiveData<Pair<Boolean, String>> = _profileSavedResultLiveData
    private val _messageLiveData = ObservableLiveData<String>()
    val messageLiveData: LiveData<String> = _messageLiveData
    private val _errorLiveData = ObservableLiveData<Throwable?>()
    val errorLiveData: LiveData<Throwable?> = _errorLiveData
    private val _saveProfileResultLiveData = ObservableLiveData<Unit>()
    val saveProfileResultLiveData: LiveData<Unit> = _saveProfileResultLiveData

    // A field that is not listed as mandatory stays editable
    private fun isFieldEnabled(fieldCode: FieldCode, fields: List<MandatoryProfileFieldInfo.Field>): Boolean {
        if (fields.isEmpty()) {
            return true
        }
        // Example: with fields holding only NameCode with isEditable false, the result is false
        // for NameCode and true for SurnameCode, which is not listed.
        val field = fields.firstOrNull { f -> f.code == fieldCode } ?: return true
        return field.isEditable
    }

    private fun applyDeepLink(uri: Uri?) {
        // No URI means no edit event is fired.
        if (uri == null) {
            return
        }
        // Each query parameter is checked on its own, so a URI with name=1, bd=1 and email=1 fires
        // all three edit events. Any value other than exactly "1", such as "true", is ignored.
        if ("1" == uri.getQueryParameter("name")) {
            // setValue delivers at once but throws off the main thread, so every write that may
            // run inside a coroutine uses this check with a postValue fallback.
            if (Looper.getMainLooper().isCurrentThread) {
                // Null asks the view to open the name editor without the error-marked dataset that
                // a failed save sends.
                _editNameLiveData.value = null
            } else {
                _editNameLiveData.postValue(null)
            }
        }
        if ("1" == uri.getQueryParameter("bd")) {
            if (Looper.getMainLooper().isCurrentThread) {
                _editBirthdayLiveData.value = Unit
            } else {
                _editBirthdayLiveData.postValue(Unit)
            }
        }
        if ("1" == uri.getQueryParameter("email")) {
            if (Looper.getMainLooper().isCurrentThread) {
                _editEmailLiveData.value = Unit
            } else {
                _editEmailLiveData.postValue(Unit)
            }
        }
    }

    /**
     * Called after a change use case has stored a pending edit; saves and then refreshes the
     * screen.
     */
    private fun saveProfile() {
        if (Looper.getMainLooper().isCurrentThread) {
            _profileFieldsLoadingLiveData.value = true
        } else {
            _profileFieldsLoadingLiveData.postValue(true)
        }
        launch {
            // Uses the same Profile place of check that showProfile filters the mandatory fields
            // by.
            val saveResult = saveProfileInfoUseCase(MandatoryProfileFieldInfo.PlaceOfCheck.Profile.value)
            if (saveResult is Result.Success) {
                if (Looper.getMainLooper().isCurrentThread) {
                    _profileFieldsLoadingLiveData.value = false
                } else {
                    _profileFieldsLoadingLiveData.postValue(false)
                }
                // A null message from the save becomes an empty string, so the view always gets a
                // non-null pair with true first.
                val successPair = Pair<Boolean, String>(true, saveResult.data ?: "")
                if (Looper.getMainLooper().isCurrentThread) {
                    _profileSavedResultLiveData.value = successPair
                } else {
                    _profileSavedResultLiveData.postValue(successPair)
                }
                // After a successful save the profile is fetched anew. Only if that call fails or
                // returns null is update(false) on the cache use case tried.
                val profileResult = getProfileInfoUseCase.invoke()
                var profileData = if (profileResult is Result.Success) profileResult.data else null
                if (profileData == null) {
                    val cacheResult = getCachedProfileInfoUseCase.update(false)
                    profileData = if (cacheResult is Result.Success) cacheResult.data else null
                }
                showProfile(profileData)
                return@launch
            }
            if (Looper.getMainLooper().isCurrentThread) {
                _profileFieldsLoadingLiveData.value = false
            } else {
                _profileFieldsLoadingLiveData.postValue(false)
            }
            // On failure, both update(false) and update(true) run before anything is shown. The
            // first result fills the screen, and the second supplies the values put back into the
            // name editor below.
            val cachedResult = getCachedProfileInfoUseCase.update(false)
            val refreshedResult = getCachedProfileInfoUseCase.update(true)
            val cachedProfile = if (cachedResult is Result.Success) cachedResult.data else null
            showProfile(cachedProfile)
            val failureException = (saveResult as? Result.Failure)?.exception
            // Only a SaveProfileException carries per-field messages keyed by FieldCode. Any other
            // failure gives an empty map and goes straight to errorLiveData.
            val errors = (failureException as? SaveProfileException)?.errors ?: emptyMap()
            val freshProfile = if (refreshedResult is Result.Success) refreshedResult.data else null
            if (!errors.isEmpty()) {
                // If any of the three name codes is present, the name editor reopens instead of
                // the exception being posted. Errors for other fields in the same map then do not
                // reach errorLiveData.
                if (errors.containsKey(FieldCode.NameCode) || errors.containsKey(FieldCode.SurnameCode) || errors.containsKey(FieldCode.PatronymicCode)) {
                    // The dataset is rebuilt from the one showProfile last posted, keeping its
                    // visible, required and editable flags. If none has been posted yet, null is
                    // sent.
                    val currentFio = _nameLiveData.value
                    var updatedFio: FioDataset? = null
                    if (currentFio != null) {
                        // Example: errors {NameCode: "Required"} gives name.error "Required",
                        // while surname and patronymic get "" from orEmpty. Each value comes from
                        // the refreshed profile, or "" if it was not loaded.
                        val lastName = currentFio.surname.copy(
                            value = freshProfile?.surname.orEmpty(),
                            error = errors[FieldCode.SurnameCode].orEmpty()
                        )
                        val firstName = currentFio.name.copy(
                            value = freshProfile?.name.orEmpty(),
                            error = errors[FieldCode.NameCode].orEmpty()
                        )
                        val middleName = currentFio.patronymic.copy(
                            value = freshProfile?.patronymic.orEmpty(),
                            error = errors[FieldCode.PatronymicCode].orEmpty()
                        )
                        // withoutPatronymic falls back to false when the refreshed profile is
                        // missing.
                        updatedFio = currentFio.copy(
                            surname = lastName,
                            name = firstName,
                            patronymic = middleName,
                            withoutPatronymic = freshProfile?.withoutPatronymic ?: false
                        )
                    }
                    _editNameLiveData.postValue(updatedFio)
                    return@launch
                }
                // Errors that do not touch the name fields are reported as the whole exception.
                _errorLiveData.postValue(failureException)
                return@launch
            }
            _errorLiveData.postValue(failureException)
        }
    }

    /**
     * Turns one profile into the state of every field. A null profile returns before anything is
     * posted, leaving the previous values on screen.
     */
    private suspend fun showProfile(profile: ProfileInfo?) {
        if (profile == null) {
            return
        }
        var profileFields: List<MandatoryProfileFieldInfo.Field> = emptyList()
        // Takes only the first emission of the mandatory-fields flow, so this suspends until that
        // flow emits once, and later emissions are not followed.
        val mandatoryFieldsEntry = getMandatoryProfileFieldsUseCase.invoke().first()
        // With no entries, or none for the Profile place of check, profileFields stays empty.
        // Every field is then editable and both upload rows are hidden.
        if (mandatoryFieldsEntry != null && !mandatoryFieldsEntry.isEmpty()) {
            val matchedList = mandatoryFieldsEntry.filter { mfi ->
                mfi.placeOfCheck == MandatoryProfileFieldInfo.PlaceOfCheck.Profile
            }
            // If several entries share the Profile place of check, only the first one's fields are
            // used.
            profileFields = matchedList.getOrNull(0)?.fields ?: emptyList()
        }
        // The phone is read from the user after debug overrides are applied.
        _deleteProfilePhoneLiveData.postValue(
            Pair(
                getUserUseCase.applyDebugOverrides().phone,
                phoneInteractor.phones
            )
        )
        // The surname is shown unless tripsState has hideSurname equal to 1; a null tripsState
        // shows it.
        val lastNameDataset = FieldState(
            value = profile.surname,
            visible = authInteractor.tripsState?.hideSurname != 1,
            required = false,
            editable = isFieldEnabled(FieldCode.SurnameCode, profileFields)
        )
        // The first name is always visible; only its editability follows the mandatory-field
        // rules.
        val firstNameDataset = FieldState(
            value = profile.name,
            visible = true,
            required = false,
            editable = isFieldEnabled(FieldCode.NameCode, profileFields)
        )
        val middleNameDataset = FieldState(
            value = profile.patronymic,
            visible = authInteractor.tripsState?.hidePatronymic != 1,
            required = false,
            editable = isFieldEnabled(FieldCode.PatronymicCode, profileFields)
        )
        _nameLiveData.postValue(
            FioDataset(
                surname = lastNameDataset,
                name = firstNameDataset,
                patronymic = middleNameDataset,
                withoutPatronymic = profile.withoutPatronymic
            )
        )
        // When the identity card is disabled in the profile, the card text is null rather than the
        // stored value.
        val identityCardText = if (profile.isIdentityCardEnabled) profile.identityCard else null
        // CPF checking defaults to off when tripsState is null.
        val showCPFScreen = authInteractor.tripsState?.showCPFScreen ?: false
        val identityCardDataset = IdentityCardDataset(
            card = identityCardText,
            isNeedCheckCpf = showCPFScreen,
            isEditable = isFieldEnabled(FieldCode.IdentityCardCode, profileFields)
        )
        _identityCardLiveData.postValue(identityCardDataset)
        _birthdayLegalLiveData.postValue(
            BirthdayDataset(
                birthday = profile.birth,
                isEditable = isFieldEnabled(FieldCode.BirthDateCode, profileFields)
            )
        )
        _sexLiveData.postValue(Pair(profile.sex, profile.sexName))
        val emailDataset = EmailDataset(
            email = profile.email,
            isEmailSubscriptionEnabled = profile.isEmailSubscriptionEnabled,
            isEditable = isFieldEnabled(FieldCode.EmailCode, profileFields)
        )
        _emailLiveData.postValue(emailDataset)
        if (Looper.getMainLooper().isCurrentThread) {
            _emergencyScreenAvailableLiveData.value = profile.isEmergencyScreenEnabled
        } else {
            _emergencyScreenAvailableLiveData.postValue(profile.isEmergencyScreenEnabled)
        }
        // The upload row is visible only when the mandatory list names this field. The filled flag
        // comes from that field's value and defaults to false.
        val portraitFieldInfo = profileFields.firstOrNull { f ->
            f.code == FieldCode.PortraitPhotoIdCode
        }
        val hasPortrait = (portraitFieldInfo?.value?.isFilled) ?: false
        val portraitStringId = if (hasPortrait) {
            StringIds.fieldFilledText
        } else {
            StringIds.fieldEmptyText
        }
        val portraitResolved = stringManager.resolve(StringRequest.ResourceId(portraitStringId))
        // Resource strings are used as they are and Remote results through toString; any other
        // result leaves the subtitle empty.
        val portraitToast: String = when (portraitResolved) {
            is StringResult.Resource -> portraitResolved.value
            is StringResult.Remote -> portraitResolved.value.toString()
            else -> ""
        }
        // fieldName is the field code's key and title is the field's name from the mandatory list;
        // both are empty when the field is not listed.
        val portraitUploadDataset = UploadFileDataset(
            code = FieldCode.PortraitPhotoIdCode,
            isVisible = portraitFieldInfo != null,
            isEditable = isFieldEnabled(FieldCode.PortraitPhotoIdCode, profileFields),
            isFilled = hasPortrait,
            fieldName = portraitFieldInfo?.code?.key.orEmpty(),
            title = portraitFieldInfo?.name.orEmpty(),
            subtitle = portraitToast
        )
        _portraitLiveData.postValue(portraitUploadDataset)

        // Same derivation as the portrait row, applied to the identity card photo.
        val idPhotoFieldInfo = profileFields.firstOrNull { f ->
            f.code == FieldCode.IdentityCardPhotoIdCode
        }
        val hasIdPhoto = (idPhotoFieldInfo?.value?.isFilled) ?: false
        val idPhotoStringId = if (hasIdPhoto) {
            StringIds.fieldFilledText
        } else {
            StringIds.fieldEmptyText
        }
        val idPhotoResolved = stringManager.resolve(StringRequest.ResourceId(idPhotoStringId))
        val idPhotoToast: String = when (idPhotoResolved) {
            is StringResult.Resource -> idPhotoResolved.value
            is StringResult.Remote -> idPhotoResolved.value.toString()
            else -> ""
        }
        val idPhotoUploadDataset = UploadFileDataset(
            code = FieldCode.IdentityCardPhotoIdCode,
            isVisible = idPhotoFieldInfo != null,
            isEditable = isFieldEnabled(FieldCode.IdentityCardPhotoIdCode, profileFields),
            isFilled = hasIdPhoto,
            fieldName = idPhotoFieldInfo?.code?.key.orEmpty(),
            title = idPhotoFieldInfo?.name.orEmpty(),
            subtitle = idPhotoToast
        )
        _identityCardPhotoLiveData.postValue(idPhotoUploadDataset)
        // The delete button shows if the profile asks for it or the system parameter
        // forceDeleteAccountVisible is true; a missing parameter counts as false.
        val isForceDeleteAvailable = profile.showDeleteProfileButton ||
            getBooleanSystemParameterUseCase.getBoolean("forceDeleteAccountVisible", false)
        if (Looper.getMainLooper().isCurrentThread) {
            _deleteProfileVisibleLiveData.value = isForceDeleteAvailable
        } else {
            _deleteProfileVisibleLiveData.postValue(isForceDeleteAvailable)
        }
        // Fires at most once per ViewModel. Because isFirstLoad is cleared only when a blank
        // birthday is seen, a first profile with a birthday followed by a later one without still
        // fires the event.
        if (isFirstLoad && profile.birth.isBlank()) {
            isFirstLoad = false
            _birthdayUnsetLiveData.postValue(Unit)
        }
        // The first value is whether biometrics can be used. The second is whether the current
        // user has set a PIN.
        val biometricReady = shouldUseBiometricsLoginUseCase.canUseBiometrics(true)
        // Read again from the user after debug overrides, as for the phone above.
        val hasEmail = !getUserUseCase.applyDebugOverrides().pin.isBlank()
        _biometricsLoginLiveData.postValue(Pair(biometricReady, hasEmail))
    }

    /**
     * Stores the value through its change use case and then saves, turning null into an empty
     * string; the other change methods follow the same pattern.
     */
    fun changeBirthday(newBirthday: String?) {
        changeProfileBirthdayActionUseCase.updateBirthday(newBirthday ?: "")
        saveProfile()
    }

    fun changeEmail(newEmail: String?) {
        changeProfileEmailActionUseCase.updateEmail(newEmail ?: "")
        saveProfile()
    }

    /**
     * The subscription Boolean is passed to updateIntFlag unchanged.
     */
    fun changeEmailSubscription(subscribe: Boolean) {
        changeProfileEmailSubscriptionActionUseCase.updateIntFlag(subscribe)
        saveProfile()
    }

    /**
     * noPatronymic is passed as given, even when a patronymic string is also supplied.
     */
    fun changeFio(surname: String?, name: String?, patronymic: String?, noPatronymic: Boolean) {
        changeProfileFioActionUseCase.updateFullName(surname ?: "", name ?: "", patronymic ?: "", noPatronymic)
        saveProfile()
    }

    fun changeIdentityCard(newIdentityCard: String?) {
        changeProfileIdentityCardActionUseCase.updateIdentityCard(newIdentityCard ?: "")
        saveProfile()
    }

    fun changeSex(newSex: String?, newSexName: String?) {
        changeProfileSexActionUseCase.updateSex(newSex ?: "", newSexName ?: "")
        saveProfile()
    }

    /**
     * Only the two photo field codes store a value. Any other code, or null, still triggers a save
     * with no new edit stored.
     */
    fun changeProfileField(fieldCode: FieldCode?, value: String?) {
        if (fieldCode is FieldCode.PortraitPhotoIdCode) {
            changeProfilePortraitPhotoIdActionUseCase.updatePortraitPhotoId(value ?: "")
        } else if (fieldCode is FieldCode.IdentityCardPhotoIdCode) {
            changeProfileIdentityCardPhotoIdActionUseCase.updateIdentityCardPhotoId(value ?: "")
        }
        saveProfile()
    }

    /**
     * The loading flag is cleared before the result is checked. A Failure result posts its exception.
     */
    fun confirmDeleteProfile(confirmCode: String) {
        if (Looper.getMainLooper().isCurrentThread) {
            _profileFieldsLoadingLiveData.value = true
        } else {
            _profileFieldsLoadingLiveData.postValue(true)
        }
        launch {
            // Sends the code the user entered, whereas requestDeleteProfile sends an empty one.
            val deleteResult = deleteProfileUseCase(confirmCode)
            if (Looper.getMainLooper().isCurrentThread) {
                _profileFieldsLoadingLiveData.value = false
            } else {
                _profileFieldsLoadingLiveData.postValue(false)
            }
            if (deleteResult is Result.Success) {
                val data = deleteResult.data
                // A null data object counts as unsuccessful.
                val success = data?.isSuccess ?: false
                if (success) {
                    // On success the message, possibly empty, goes to deleteProfileLiveData.
                    val message = data?.message ?: ""
                    if (Looper.getMainLooper().isCurrentThread) {
                        _deleteProfileLiveData.setValue(message)
                    } else {
                        _deleteProfileLiveData.postValue(message)
                    }
                } else {
                    val message = data?.message ?: ""
                    // An unsuccessful result with a blank message posts nothing, so the view only
                    // sees the loading flag cleared.
                    if (message.isNotBlank()) {
                        val exception = DeleteProfileException(message)
                        if (Looper.getMainLooper().isCurrentThread) {
                            _errorLiveData.setValue(exception)
                        } else {
                            _errorLiveData.postValue(exception)
                        }
                    }
                }
            } else if (deleteResult is Result.Failure) {
                val failureException = deleteResult.exception
                if (Looper.getMainLooper().isCurrentThread) {
                    _errorLiveData.setValue(failureException)
                } else {
                    _errorLiveData.postValue(failureException)
                }
            }
        }
    }

    /**
     * setValue is called directly, so this must run on the main thread. It reloads through
     * update(true) and clears the loading flag even on failure, in which case showProfile posts
     * nothing.
     */
    fun displayProfile() {
        _profileFieldsLoadingLiveData.setValue(true)
        launch {
            val cacheResult = getCachedProfileInfoUseCase.update(true)
            showProfile(if (cacheResult is Result.Success) cacheResult.data else null)
            _profileFieldsLoadingLiveData.postValue(false)
        }
    }

    fun init(extras: Bundle?) {
        // Clears the pending profile edits before the first load.
        clearChangeProfileActionsUseCase.clear()
        if (Looper.getMainLooper().isCurrentThread) {
            _profileFieldsLoadingLiveData.value = true
        } else {
            _profileFieldsLoadingLiveData.postValue(true)
        }
        launch {
            // The first load uses getProfileInfoUseCase, not the cache use case.
            val profileResult = getProfileInfoUseCase.invoke()
            showProfile(if (profileResult is Result.Success) profileResult.data else null)
            // The deep link is handled only after showProfile returns, so its edit events come
            // after the profile values have been posted. The URI is read from extras under
            // extraUri.
            applyDeepLink(extras?.getParcelable("extraUri"))
            if (Looper.getMainLooper().isCurrentThread) {
                _profileFieldsLoadingLiveData.value = false
            } else {
                _profileFieldsLoadingLiveData.postValue(false)
            }
        }
    }

    /**
     * Starts deletion with an empty confirmation code. The reply either gives an error code for
     * the delete message or carries a message that is reported as an error.
     */
    fun requestDeleteProfile() {
        if (Looper.getMainLooper().isCurrentThread) {
            _profileFieldsLoadingLiveData.value = true
        } else {
            _profileFieldsLoadingLiveData.postValue(true)
        }
        launch {
            val deleteResult = deleteProfileUseCase("")
            if (Looper.getMainLooper().isCurrentThread) {
                _profileFieldsLoadingLiveData.value = false
            } else {
                _profileFieldsLoadingLiveData.postValue(false)
            }
            if (deleteResult is Result.Success) {
                val data = deleteResult.data
                val errorCode = data?.errorCode ?: ""
                // A non-blank error code goes to deleteProfileMessageLiveData and the message is
                // then ignored; with both blank, nothing is posted.
                if (errorCode.isNotBlank()) {
                    if (Looper.getMainLooper().isCurrentThread) {
                        _deleteProfileMessageLiveData.setValue(errorCode)
                    } else {
                        _deleteProfileMessageLiveData.postValue(errorCode)
                    }
                } else {
                    val message = data?.message ?: ""
                    if (message.isNotBlank()) {
                        val exception = DeleteProfileException(message)
                        if (Looper.getMainLooper().isCurrentThread) {
                            _errorLiveData.setValue(exception)
                        } else {
                            _errorLiveData.postValue(exception)
                        }
                    }
                }
            }
        }
    }
}
