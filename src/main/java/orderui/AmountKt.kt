/*
 * DriverPosition helpers that derive an amount and a marker icon from the category code, which
 * hasValue checks against the known tariff categories.
 */
package orderui

import android.content.Context
import app.driver.DriverPosition
import com.priravik.priravik.struct.TariffCategory

/**
 * An unknown category yields 0.0 rather than the stored bearing.
 */
inline fun DriverPosition.getAmountOrZero(): Double = if (hasValue()) bearing else 0.0

inline fun DriverPosition.getAmountColor(context: Context, simpleCategorySelection: Boolean): Int =
	TariffCategory.getCategoryMarkerIcon(context, categoryCode, simpleCategorySelection)

inline fun DriverPosition.hasValue(): Boolean = TariffCategory.isKnownCategory(categoryCode)
