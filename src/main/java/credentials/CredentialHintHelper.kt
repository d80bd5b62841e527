package credentials

import android.app.PendingIntent
import android.content.Context
import androidx.activity.result.ActivityResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig
import com.google.android.gms.auth.api.credentials.Credentials
import com.google.android.gms.auth.api.credentials.HintRequest

/**
 * Хелпер для поля ввода номер телефона для подсказки при вводе номера телефона
 */
class CredentialHintHelper {
    /**
     * Создание PendingIntent для запуска подсказки с вводом номеров телефона
     *
     * @param context контекст
     * @return PendingIntent
     */
    fun createHintPickerIntent(context: Context): PendingIntent {
        // The cancel button is hidden in the hint picker.
        val options =
            CredentialPickerConfig.Builder()
                .setPrompt(2)
                .setShowCancelButton(false)
                .build()

        // Phone number identifiers are requested, so the picked credential id holds a phone
        // number.
        val hintRequest =
            HintRequest.Builder()
                .setHintPickerConfig(options)
                .setPhoneNumberIdentifierSupported(true)
                .build()

        val credentials = Credentials.getClient(context)

        return credentials.getHintPickerIntent(hintRequest)
    }

    /**
     * Получение ID из результата подсказки
     *
     * @param activityResult результат из подсказки
     */
    fun getCredentialId(activityResult: ActivityResult): String {
        val data = activityResult.data
        // A missing intent, extra or id gives an empty string, never null. Callers must treat ""
        // as no selection.
        val credentialId =
            data?.getParcelableExtra<Credential>("com.google.android.gms.credentials.Credential")?.id.orEmpty()

        return credentialId
    }
}
