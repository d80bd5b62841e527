package orderui

import android.content.Context
import app.driver.DriverPosition
import com.priravik.priravik.struct.TariffCategory

/**
 * Returns bearing only when categoryCode is valid; otherwise 0.0.
 */
inline fun DriverPosition.getAmountOrZero(): Double = if (hasValue()) bearing else 0.0

inline fun DriverPosition.getAmountColor(context: Context, secondary: Boolean): Int =
	TariffCategory.getColor(context, categoryCode, secondary)

inline fun DriverPosition.hasValue(): Boolean = TariffCategory.isValid(categoryCode)
