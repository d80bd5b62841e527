/*
 * Runs a screen where the user fills in required profile fields that arrive in a Bundle, and
 * publishes screen state through LiveData. The init blocks clear pending profile changes, read the
 * info, keep the showable fields in `fields`, and publish the title, the items and the button
 * states. Edits come in through updateField, which replaces a field with an edited copy and
 * rebuilds the items; the patronymic checkbox changes both validation and display. saveProfile
 * validates first, then feeds each field value to its change use case and calls the save use case
 * once. A failure becomes either per-field error texts or a single message.
 */
package com.priravik.priravik.feature.profile.required

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.inputfield.InputFieldDataset
import app.inputfield.InputFieldItem
import app.inputfield.ProfileFieldMapper
import app.inputfield.RequiredProfileEvent
import profile.RequiredProfileFieldUI as RequiredProfileField
import profile.RequiredProfileFieldUI.FieldCode
import app.inputfield.RequiredProfileInfo
import app.profile.usecase.ChangeBirthday
import app.profile.usecase.ChangeBoolFlag
import app.profile.usecase.ChangeEmail
import app.profile.usecase.ChangeIdentityCard
import app.profile.usecase.ChangeIdentityCardPhotoId
import app.profile.usecase.ChangeName
import app.profile.usecase.ChangePatronymic
import app.profile.usecase.ChangePortraitPhotoId
import app.profile.usecase.ChangeProfileCleaner
import app.profile.usecase.ChangeSex
import app.profile.usecase.ChangeSurname
import app.profile.usecase.SaveProfileInfoUseCase
import app.res.StringIds
import app.result.Result
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import com.priravik.priravik.domain.interactor.TripsInteractor
import com.priravik.priravik.feature.core.BaseViewModel
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import kotlinx.coroutines.launch
import java.util.Vector
import ui.widgets.ObservableLiveData

/**
 * The assisted Bundle supplies the RequiredProfileInfo; every other dependency is injected, and
 * there is one change use case per editable field kind.
 */
class RequiredProfileViewModel @AssistedInject constructor(
    @Assisted bundle: Bundle?,
    private val stringManager: StringManager,
    private val saveProfileInfoUseCase: SaveProfileInfoUseCase,
    private val clearChangeProfileActionsUseCase: ChangeProfileCleaner,
    private val changeProfileNameActionUseCase: ChangeName,
    private val changeProfileSurnameActionUseCase: ChangeSurname,
    private val changeProfilePatronymicActionUseCase: ChangePatronymic,
    private val changeProfileWithoutPatronymicActionUseCase: ChangeBoolFlag,
    private val changeProfileIdentityCardActionUseCase: ChangeIdentityCard,
    private val changeProfileEmailActionUseCase: ChangeEmail,
    private val changeProfileBirthdayActionUseCase: ChangeBirthday,
    private val changeProfilePortraitPhotoIdActionUseCase: ChangePortraitPhotoId,
    private val changeProfileIdentityCardPhotoIdActionUseCase: ChangeIdentityCardPhotoId,
    private val changeProfileSexActionUseCase: ChangeSex,
    authInteractor: TripsInteractor
) : BaseViewModel() {

    /**
     * Null when the bundle or its extra is missing; the save path reads placeOfCheck from it.
     */
    private var info: RequiredProfileInfo? = null

    init {
        // Kotlin runs init blocks and property initializers in declaration order, so this clear
        // happens before any field is loaded. The same call runs on cancel, on back and on the
        // all-blank save path.
        clearChangeProfileActionsUseCase.clear()
    }

    /**
     * Holds only fields whose canShow is true, in the order info.fields gives. updateField
     * replaces entries in place by index.
     */
    internal val fields = Vector<RequiredProfileField>()

    /**
     * The first value is the title text, empty without info; the second is true when any shown
     * field is not editable.
     */
    private val _titleLiveData = MutableLiveData<Pair<String, Boolean>>()
    val titleLiveData: LiveData<Pair<String, Boolean>> = _titleLiveData

    private val _fieldItemsLiveData = MutableLiveData<List<InputFieldItem>>()

    val fieldItemsLiveData: LiveData<List<InputFieldItem>> =
        _fieldItemsLiveData
    private val _backButtonLiveData = MutableLiveData<Boolean>()

    val backButtonLiveData: LiveData<Boolean> =
        _backButtonLiveData
    private val _saveButtonLiveData = MutableLiveData<Boolean>()

    val saveButtonLiveData: LiveData<Boolean> =
        _saveButtonLiveData
    private val _fieldDatasetLiveData = MutableLiveData<InputFieldDataset>()

    val fieldDatasetLiveData: LiveData<InputFieldDataset> =
        _fieldDatasetLiveData
    private val _withoutPatronymicLiveData = MutableLiveData<Boolean>()

    val withoutPatronymicLiveData: LiveData<Boolean> =
        _withoutPatronymicLiveData
    private val _loadingLiveData = MutableLiveData<Boolean>()

    val loadingLiveData: LiveData<Boolean> =
        _loadingLiveData

    /**
     * Messages and navigation are posted from the save coroutine and the click handlers with
     * postValue.
     */
    private val _messageLiveData = ObservableLiveData<String>()
    val messageLiveData: LiveData<String> = _messageLiveData
    private val _navigationLiveData = ObservableLiveData<RequiredProfileEvent>()
    val navigationLiveData: LiveData<RequiredProfileEvent> =
        _navigationLiveData

    init {
        info = bundle?.getParcelable(EXTRA_INFO)

        // Missing info leaves this list empty. Then no items are built and hasEmptyRequiredField
        // returns false, so save starts out enabled.
        fields.addAll(info?.fields?.filter { it.canShow } ?: emptyList())

        // One read-only field among any number of editable ones is enough to flag the whole title
        // as read-only.
        val isReadOnly = fields.find { !it.isEditable } != null

        _titleLiveData.value = (info?.title ?: "") to isReadOnly
        // This must be set before the next two lines, because buildItems and hasEmptyRequiredField
        // both read this flag.
        _withoutPatronymicLiveData.value = authInteractor.getUserInfo()?.withoutPatronymic ?: false
        _fieldItemsLiveData.value = buildItems(fields)
        // The save button state is only set here in this class, from the values at open; later
        // edits do not change it.
        _saveButtonLiveData.value = !hasEmptyRequiredField()
        // The back button is shown by default when info does not say otherwise.
        _backButtonLiveData.value = info?.showBackButton ?: true
    }

    /**
     * Pushes every field value into its matching use case in list order, skipping codes with no
     * branch, then saves once. The result maps to (true, null) on Success, (false, exception) on
     * Failure and (false, null) for any other result.
     */
    private suspend fun saveRequiredFields(fields: List<RequiredProfileField>): Pair<Boolean, Throwable?> {
        fields.forEach { field ->
            when (field.code) {
                FieldCode.Name -> changeProfileNameActionUseCase.updateName(field.value)
                FieldCode.Surname -> changeProfileSurnameActionUseCase.updateSurname(field.value)
                FieldCode.Patronymic -> changeProfilePatronymicActionUseCase.updatePatronymic(
                    field.value
                )
                FieldCode.IdentityCard -> changeProfileIdentityCardActionUseCase.updateIdentityCard(
                    field.value
                )
                FieldCode.Email -> changeProfileEmailActionUseCase.updateEmail(field.value)
                FieldCode.Birth -> changeProfileBirthdayActionUseCase.updateBirthday(field.value)
                FieldCode.PortraitPhotoId -> changeProfilePortraitPhotoIdActionUseCase.updatePortraitPhotoId(
                    field.value
                )
                FieldCode.IdentityCardPhotoId -> changeProfileIdentityCardPhotoIdActionUseCase.updateIdentityCardPhotoId(
                    field.value
                )
                // The field holds the sex code (GenderPanel, or profile.sex); it names the sex too.
                FieldCode.Gender -> changeProfileSexActionUseCase.updateSex(field.value, field.value)
                else ->{}
            }
        }

        // Passed to the save use case; it is an empty string when info is missing.
        val placeOfCheck = info?.placeOfCheck ?: ""
        return when (val result = saveProfileInfoUseCase(placeOfCheck)) {
            is Result.Success -> {
                true to null
            }
            is Result.Failure -> {
                false to result.exception
            }
            else -> {
                false to null
            }
        }
    }

    /**
     * While the without-patronymic flag is true, the patronymic is left out of the check. Any
     * other required field that is blank counts, so a required Surname of "  " makes this return
     * true.
     */
    private fun hasEmptyRequiredField(): Boolean {
        return fields
            .filter {
                if (it.code == FieldCode.Patronymic) {
                    _withoutPatronymicLiveData.value != true
                } else true
            }
            .find { it.isRequired && it.value.isBlank() } != null
    }

    /**
     * Used only as the edited flag of a patronymic not yet edited. It is true if the field is
     * editable, or if it is blank while the flag is unset.
     */
    private fun isEditableOrFilledPatronymic(field: RequiredProfileField): Boolean {
        return field.isEditable || (field.value.isBlank() && _withoutPatronymicLiveData.value != true)
    }

    /**
     * Converts fields to items and drops FieldCode.Unknown. errorProvider supplies each item's
     * error text and defaults to none, so a plain rebuild clears errors that were shown before.
     */
    private fun buildItems(fields: List<RequiredProfileField>, errorProvider: (RequiredProfileField) -> String = { "" }): List<InputFieldItem> {
        return fields.mapNotNull { field ->
            val type = if (field.code is FieldCode.Unknown) null else field.code
            type?.let {
                InputFieldItem(
                    type,
                    field.isRequired,
                    field.isEditable,
                    if (!field.wasEdited && field.code == FieldCode.Patronymic) isEditableOrFilledPatronymic(
                        field
                    ) else field.wasEdited,
                    field.name,
                    when (field.code) {
                        // Photo fields show the resolved "uploaded" label, or an empty string when
                        // the stored id is blank. Result kinds other than Resource and Remote give
                        // an empty label.
                        FieldCode.IdentityCardPhotoId,
                        FieldCode.PortraitPhotoId -> {
                            // Photo fields show a label instead of the stored photo id
                            val label = stringManager.resolve(StringRequest.ResourceId(StringIds.photoUploaded)).let {
                                    when (it) {
                                        is StringResult.Resource -> it.value
                                        is StringResult.Remote -> it.value.toString()
                                        else -> ""
                                    }
                                }

                            if (field.value.isBlank()) {
                                ""
                            } else {
                                label
                            }
                        }
                        else -> field.value
                    },
                    errorProvider(field)
                )
            }
        }
    }

    /**
     * Returns the required-field error text only for a required blank field, but never for the
     * patronymic while the without-patronymic flag is set.
     */
    private fun requiredMessage(field: RequiredProfileField): String {
        return if (field.isRequired && field.value.isBlank() && !(field.code == FieldCode.Patronymic && withoutPatronymicLiveData.value == true)) {
            stringManager.resolve(StringRequest.ResourceId(StringIds.requiredFieldError)).let {
                when (it) {
                    is StringResult.Resource -> it.value
                    is StringResult.Remote -> it.value.toString()
                    else -> ""
                }
            }
        } else ""
    }

    /**
     * Taps are ignored while loading, and also when the save button is disabled or was never set.
     */
    fun onCancelClicked() {
        val loading = _loadingLiveData.value ?: false
        val saveButtonEnabled = _saveButtonLiveData.value ?: false
        if (loading || !saveButtonEnabled) {
            return
        }

        clearChangeProfileActionsUseCase.clear()
        _navigationLiveData.postValue(RequiredProfileEvent.Cancel)
    }

    fun onWithoutPatronymicChanged(checked: Boolean) {
        // Checking the box blanks the patronymic through updateField, which turns null into "" and
        // marks it edited. Unchecking leaves the value as it is.
        if (checked) {
            updateField(FieldCode.Patronymic, null)
        }
        changeProfileWithoutPatronymicActionUseCase.updateBoolFlag(checked)
        // This is set after updateField has already rebuilt the items, so that rebuild still saw
        // the previous flag value.
        _withoutPatronymicLiveData.value = checked
    }


    /**
     * Gated the same way as cancel, but on the back button state, which defaults to enabled.
     */
    fun onBackClicked() {
        val loading = _loadingLiveData.value ?: false
        val backButtonEnabled = _backButtonLiveData.value ?: false
        if (loading || !backButtonEnabled) {
            return
        }

        clearChangeProfileActionsUseCase.clear()
        _navigationLiveData.postValue(RequiredProfileEvent.Back)
    }

    /**
     * Builds validation tags for the item: an important email field gets both "notEmpty" and
     * "validEmail", and a plain optional field gets none. Nothing is published while loading.
     */
    fun checkField(field: InputFieldItem) {
        val loading = _loadingLiveData.value ?: false
        if (loading) {
            return
        }

        val tags = emptyList<String>().toMutableList()
        if (field.isImportant) {
            tags += "notEmpty"
        }
        if (field.type == FieldCode.Email) {
            tags += "validEmail"
        }

        _fieldDatasetLiveData.postValue(InputFieldDataset(field, tags))
    }

    fun updateField(code: FieldCode?, value: String?) {
        // Only the first field with this code is replaced. If no code matches, fields stay
        // unchanged, but the items are still rebuilt without errors.
        val index = fields.indexOfFirst { it.code == code }
        if (index >= 0 && fields.size > index) {
            fields[index] = fields[index].copy(
                value = value.orEmpty(),
                wasEdited = true
            )
        }
        _fieldItemsLiveData.postValue(buildItems(fields))
    }

    /**
     * Setting loading to true synchronously before launching makes a second tap return early until
     * a failure resets it.
     */
    fun saveProfile() {
        val loading = _loadingLiveData.value ?: false
        if (loading) {
            return
        }
        if (hasEmptyRequiredField()) {
            // Shows the required-field errors without entering the loading state, so the user can
            // correct them and save again.
            _fieldItemsLiveData.postValue(buildItems(fields) { requiredMessage(it) })
            return
        }
        _loadingLiveData.value = true
        launch {
            // Nothing to send when every field is blank
            if (_saveButtonLiveData.value == true && fields.all { it.value.isBlank() }) {
                clearChangeProfileActionsUseCase.clear()
                _navigationLiveData.postValue(RequiredProfileEvent.Saved)
                return@launch
            }

            // On success loading stays true and Saved is posted; only the failure branch sets
            // loading back to false.
            val result = saveRequiredFields(fields)
            if (result.first) {
                _navigationLiveData.postValue(RequiredProfileEvent.Saved)
            } else {
                _loadingLiveData.postValue(false)

                // Only a SaveProfileException yields field errors, with its keys mapped to field
                // codes. Any other failure gives an empty map, which falls through to the single
                // message below.
                val errors = (result.second as? SaveProfileException)
                    ?.errors?.mapKeys { ProfileFieldMapper.map(it.key) }
                    ?: emptyMap()
                if (errors.isNotEmpty()) {
                    _fieldItemsLiveData.postValue(
                        buildItems(fields, { errors[it.code] ?: "" })
                    )
                    return@launch
                }
                // Uses the exception's own message when it is not blank, otherwise the resolved
                // generic save-error text.
                _messageLiveData.postValue(
                    result.second?.message.takeIf { !it.isNullOrBlank() }
                        ?: stringManager.resolve(StringRequest.ResourceId(StringIds.profileSaveError)).let {
                            when (it) {
                                is StringResult.Resource -> it.value
                                is StringResult.Remote -> it.value.toString()
                                else -> ""
                            }
                        }
                )
            }
        }
    }

    companion object {
        /**
         * The Bundle key under which init reads the RequiredProfileInfo.
         */
        const val EXTRA_INFO = "EXTRA_INFO"
    }
}
