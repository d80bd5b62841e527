package datetime

import app.config.AppConfig
import java.text.SimpleDateFormat

/**
 * The app's one shared date format (app.config.AppConfig's "dd.MM.yyyy HH:mm" in Locale.US), under
 * the names its callers use; a time zone set on it holds for every later use.
 */
object DateFormats {

    fun formatter(): SimpleDateFormat = AppConfig.getDateFormat()

    fun serverFormat(): SimpleDateFormat = AppConfig.getDateFormat()

    fun getServerDateFormat(): SimpleDateFormat = AppConfig.getDateFormat()
}
