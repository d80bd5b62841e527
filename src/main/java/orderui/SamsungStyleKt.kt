/*
 * Styles secondary notifications on Samsung devices, telling Android P apart from earlier releases
 * by SDK level and an exact "samsung" manufacturer match. Titles and content are wrapped in HTML
 * font tags with a fixed colour for each case. Other devices and non-secondary notifications keep
 * unchanged text and the default colour.
 */
package orderui

import android.app.Notification
import android.content.Context
import android.os.Build
import app.lifecycle.ContextColors
import res.R.color as ColorRes

inline fun isSamsungPie(): Boolean =
	Build.VERSION.SDK_INT == Build.VERSION_CODES.P && Build.MANUFACTURER == "samsung"

inline fun isSamsungBelowPie(): Boolean =
	Build.VERSION.SDK_INT < Build.VERSION_CODES.P && Build.MANUFACTURER == "samsung"

inline fun colorizeContent(content: String, secondary: Boolean): String {
	return if (secondary && isSamsungPie())
		"<font color='#BDBDBD'>$content</font>"
	else if (secondary && isSamsungBelowPie())
		"<font color='#757575'>$content</font>"
	else content
}

inline fun Notification.Builder.applyNotificationColor(
	context: Context,
	secondary: Boolean
): Notification.Builder {
	// Colorizing is turned on only in the two Samsung cases. The builder returned by the last
	// setter is passed back so calls can be chained.
	return if (secondary && isSamsungPie()) {
		setColor(ContextColors.getColor(context, ColorRes.samsungPieNotification))
		setColorized(true)
	} else if (secondary && isSamsungBelowPie()) {
		setColor(ContextColors.getColor(context, ColorRes.samsungLegacyNotification))
		setColorized(true)
	} else setColor(ContextColors.getColor(context, ColorRes.defaultNotification))
}

inline fun colorizeTitle(title: String, secondary: Boolean): String {
	return if (secondary && isSamsungPie())
		"<font color='#E0E0E0'>$title</font>"
	else if (secondary && isSamsungBelowPie())
		"<font color='#212121'>$title</font>"
	else title
}
