/*
 * Builds the edited profile by applying each queued transform from the transform store, in the
 * store's order, to a copy of the currently observed profile. It then sends that profile to the
 * repository with the captcha code. Before sending, a birthday written with Arabic digits under a
 * Persian locale is converted from the Jalali calendar to a Gregorian dd.MM.yyyy string. On
 * success the queued transforms are cleared and the merged profile is saved. On rejection,
 * per-field errors are returned inside a SaveProfileException.
 */
package app.profile.usecase

import dagger.Lazy
import app.language2.arabicToLatinDigits
import app.language2.containsArabicDigit
import app.language2.isPersianLocale
import app.logging.logErrorWithThrowable
import app.profile2.MandatoryProfileFieldInfo.Field.FieldCode
import app.result.Result
import app.store.ProfileRepository
import app.store.TransformStore
import calendar.JalaliDate
import com.priravik.domain.usecase.profile.exceptions.SaveProfileException
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import javax.inject.Inject

/**
 * Сохранение профиля
 */
class SaveProfileInfoUseCase @Inject constructor(
    profileRepositoryLazy: Lazy<ProfileRepository>,
    changeProfileRepositoryLazy: Lazy<TransformStore>,
) {
    private val profileRepository by lazy { profileRepositoryLazy.get() }
    private val changeProfileRepository by lazy { changeProfileRepositoryLazy.get() }

    /**
     * Returns the input unchanged unless the locale is Persian and the input contains an Arabic
     * digit; fewer than three numeric parts or a thrown error also yield the input.
     */
    fun formatBirthday(value: String?): String? {
        if (isPersianLocale() && value != null && value.containsArabicDigit()) {
            try {
                // Splits on dots and reads the parts as year, month, day; for example, Latin-digit
                // 1402.1.1 becomes JalaliDate(1402, 1, 1).
                val result = value.arabicToLatinDigits()?.split('.')
                    ?.mapNotNull { it.toIntOrNull() }
                    .orEmpty()
                    .takeIf { it.size >= 3 }
                    ?.let { JalaliDate(it[0], it[1], it[2]).toGregorianCalendar() }
                    ?.let {
                        // Calendar.MONTH is zero-based, hence the +1 before formatting.
                        String.format(
                            Locale.ROOT, "%02d.%02d.%04d",
                            it[Calendar.DAY_OF_MONTH],
                            it[Calendar.MONTH] + 1,
                            it[Calendar.YEAR]
                        )
                    } ?: return value
                return result
            } catch (e: Throwable) {
                logErrorWithThrowable(e)
            }
        }
        return value
    }

    /**
     * Сохранить данные профиля
     * @return сообщение ответа
     */
    suspend operator fun invoke(captchaCode: String = ""): Result<String> {
        // Any thrown exception is returned as Result.Failure instead of propagating.
        return runCatching<Result<String>> {
            val originProfile = profileRepository.observeProfile().value?.copy()
            val source = changeProfileRepository.get()
            // If the observed profile is null, every step keeps null, so updateProfile receives
            // null.
            val profile = source.fold(originProfile) { p, f ->
                p?.let(f) ?: p
            }
            // A null response becomes Failure(null), and the queued transforms stay in place.
            val result = profileRepository.updateProfile(
                profile?.let { it.copy(birth = formatBirthday(it.birth)) },
                captchaCode
            ) ?: return@runCatching Result.Failure(null)
            if (result.success != true) {
                val errors = LinkedHashMap<FieldCode, String>()
                // Entries with blank keys are dropped, and a null message is stored as an empty
                // string.
                result.errors?.forEach { (key, value) ->
                    if (!key.isNullOrBlank()) {
                        errors[FieldCode.fromKey(key)] = value ?: ""
                    }
                }
                return@runCatching Result.Failure(SaveProfileException(result.message ?: "", errors))
            }
            // Transforms are cleared only after a successful response, so a failed save can be
            // retried with the same edits.
            changeProfileRepository.clear()
            profileRepository.saveProfile(profile)
            Result.Success(result.message ?: "")
        }.getOrElse { Result.Failure(it) }
    }

}
