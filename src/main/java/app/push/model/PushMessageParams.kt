package app.push.model

data class PushMessageParams
/**
 * @param showType тип отображения:
 * [ShowType.Toast] (toast),
 * [ShowType.Snack] (snack),
 * [ShowType.Dialog] (dialog),
 * [ShowType.Popup] (popup)
 * [ShowType.BottomSheet] (bottom sheet dialog)
 * [ShowType.HeadsUp] (heads up)
 * @param dialogButtons кнопки диалога
 * @param showCount количество отображений
 * @param ttl время жизни
 * @param data данные
 * @param header заголовок
 * @param hosts хосты
 * @param allowedStatuses разрешённые статусы
 * @param customHeader настройка кастомного заголовка
 * @param htmlContent html-контент и источник
 * @param inbox признак inbox
 */
(
    val showType: ShowType,
    val showCount: Int?,
    val dialogButtons: List<DialogButton>?,
    val ttl: Int,
    val dr: Int,
    val data: String?,
    val header: String?,
    val hosts: List<String>?,
    val allowedStatuses: List<String>?,
    val customHeader: CustomHeader?,
    val htmlContent: HtmlContent?,
    val inbox: Int?
) {

    sealed interface ShowType {
        /** Toast */
        data object Toast :
            ShowType { override fun toString() = "Toast" }

        /** SnackBar */
        data object Snack : ShowType {
            override fun toString() = "Snack"
        }

        /** Dialog */
        data object Dialog : ShowType {
            override fun toString() = "Dialog"
        }

        /** BottomSheet */
        data object BottomSheet : ShowType {
            override fun toString() = "BottomSheet"
        }

        /** HeadsUp */
        data object HeadsUp : ShowType {
            override fun toString() = "HeadsUp"
        }

        /** Popup */
        data object Popup : ShowType {
            override fun toString() = "Popup"
        }
    }

    companion object {
        /**
         * Dialog with zero ttl and dr. Lists are empty rather than null, but showCount, inbox,
         * customHeader and htmlContent stay null.
         */
        fun empty() = PushMessageParams(
            showType = ShowType.Dialog,
            showCount = null,
            dialogButtons = emptyList(),
            ttl = 0,
            dr = 0,
            data = "",
            header = "",
            hosts = emptyList(),
            allowedStatuses = emptyList(),
            customHeader = null,
            htmlContent = null,
            inbox = null
        )
    }
}
