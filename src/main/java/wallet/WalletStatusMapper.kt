package wallet

import app.onboarding.OnboardingDto
import javax.inject.Inject
import app.onboarding3.OnboardingData
import app.res.StringIds
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult

/**
 * Маппер для преобразования DTO в UI модель Onboarding
 *
 * @param stringManager Менеджер ресурсов для получения строк
 */
class WalletStatusMapper @Inject constructor(private val stringManager: StringManager) {

    companion object {
        /**
         * Keys must match the field names toUiModel passes (TITLE, DESCRIPTION, BUTTON); a key
         * missing from a map resolves to an empty string.
         */
        private val sharedSearchTexts = mapOf(
            "TITLE" to StringIds.string_shared_search_title,
            "DESCRIPTION" to StringIds.string_shared_search_description,
            "BUTTON" to StringIds.string_shared_search_button
        )

        private val sharedDetailsTexts = mapOf(
            "TITLE" to StringIds.string_shared_details_title,
            "DESCRIPTION" to StringIds.string_shared_details_description,
            "BUTTON" to StringIds.string_shared_details_button
        )

        private val walletNeedConnectTexts = mapOf(
            "TITLE" to StringIds.string_wallet_need_connect_title,
            "DESCRIPTION" to StringIds.string_wallet_need_connect_description,
            "BUTTON" to StringIds.string_wallet_need_connect_button
        )
        
        private val walletConnectedTexts = mapOf(
            "TITLE" to StringIds.string_wallet_connected_title,
            "DESCRIPTION" to StringIds.string_wallet_connected_description,
            "BUTTON" to StringIds.string_wallet_connected_button
        )
        
        /**
         * This map has no TITLE entry, so WALLET_NEED_REGISTRATION always gets an empty title.
         */
        private val walletNeedRegistrationTexts = mapOf(
            "DESCRIPTION" to StringIds.string_wallet_need_registration_description,
            "BUTTON" to StringIds.string_wallet_need_registration_button
        )
    }

    /**
     * Получает текст поля для заданного типа состояния
     *
     * @param type Тип состояния (WALLET_NEED_CONNECT, WALLET_CONNECTED, etc.)
     * @param fieldName Имя поля (TITLE, DESCRIPTION, BUTTON)
     * @return Текст или пустая строка
     */
    private fun getTextForState(type: String, fieldName: String): String {
        // An unrecognised type gives an empty string for every field, never null, so the UI model
        // is still built.
        return when (type) {
            "WALLET_NEED_CONNECT" -> resolveText(walletNeedConnectTexts, fieldName)
            "WALLET_CONNECTED" -> resolveText(walletConnectedTexts, fieldName)
            "WALLET_NEED_REGISTRATION" -> resolveText(walletNeedRegistrationTexts, fieldName)
            "SHARED_DETAILS" -> resolveText(sharedDetailsTexts, fieldName)
            "SHARED_SEARCH" -> resolveText(sharedSearchTexts, fieldName)
            else -> ""
        }
    }

    /**
     * Разрешает текст из мапы ресурсов
     *
     * @param textsMap Мапа идентификаторов ресурсов
     * @param fieldName Имя поля для поиска
     * @return Разрешенный текст или пустая строка
     */
    private fun resolveText(textsMap: Map<String, Int>, fieldName: String): String {
        // A missing id and an id of 0 are treated alike: both return an empty string without
        // calling StringManager.
        val resourceId = textsMap[fieldName]
        return when {
            // Если есть ID ресурса, получаем из StringManager
            resourceId != null && resourceId != 0 -> {
                // Remote values go through toString(); any other result kind falls back to an
                // empty string.
                when (val result = stringManager.resolve(StringRequest.ResourceId(resourceId))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Преобразует OnboardingDto в OnboardingData
     *
     * @param dto DTO объект для преобразования
     * @return UI модель или null если данные некорректны
     */
    fun toUiModel(dto: OnboardingDto?): OnboardingData? {
        // A null dto or a null type is the only case that returns null.
        val type = dto?.type ?: return null

        // Missing URLs become empty strings and a missing isShown becomes false. For example,
        // "SHARED_SEARCH" with no URLs gets three resolved texts and two empty URLs.
        return OnboardingData(
            type = type,
            title = getTextForState(type, "TITLE"),
            description = getTextForState(type, "DESCRIPTION"),
            button = getTextForState(type, "BUTTON"),
            buttonUrl = dto.buttonUrl ?: "",
            imageUrl = dto.imageUrl ?: "",
            isShown = dto.isShown ?: false
        )
    }

}
