/*
 * Shares one SimpleDateFormat for day.month.year hour:minute text in the US locale and a list of
 * three order action strings; each getter returns the same instance on every call.
 */
package app.config

import java.text.SimpleDateFormat
import java.util.Locale

class AppConfig {
    companion object DateFormatHolder {
        private val dateFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US)
        fun getDateFormat(): SimpleDateFormat {
            return dateFormat
        }
    }


    object OrderActions {
        private val actions = listOf(
            "maximzakaz.action.ORDER",
            "poehalizakaz.action.ORDER",
            "tuda.action.ORDER"
        )

        fun getActions(): List<String> {
            return actions
        }
    }
}
