/*
 * Models a tariff category decoded from JSON and maps category code strings to icon, marker and
 * tint resources. The instance side picks tariffs out of the tariffs list by class id or
 * marketplace version. The companion functions match the code by case-insensitive prefix through
 * an if-else chain, where the first match wins and any unmatched code keeps the car default. Icon
 * and marker lookups then go through selectIconRes, which checks OverriddenDrawablesCache: once
 * any overrides exist, only overridden icons are used and the others fall back to the car
 * resource.
 */
package com.priravik.priravik.struct

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.utils.OverriddenDrawablesCache
import resources.R.drawable as AppResources

/**
 * Every constructor parameter has a default, so TariffCategory() gives code CAR, an empty tariffs
 * list and empty strings, with id left null.
 */
data class TariffCategory(
        @SerializedName("CategoryId") var id: Long? = null,
        @SerializedName("Name") var name: String? = "",
        @SerializedName("SubTitle") var subtitle: String? = "",
        @SerializedName("Code") var code: String? = "CAR",
        @SerializedName("Tariffs") var tariffs: List<Tariff>? = arrayListOf(),
        @SerializedName("MultiTariffsEnabled") var multiTariffsEnabled: Boolean? = false,
        @SerializedName("CreationContractText") var creationContractText: String? = ""
) {

    /**
     * Null when tariffs is null or empty.
     */
    val firstTariff: Tariff?
        get() = tariffs?.firstOrNull()

    /**
     * Compares the market version with klikit ignoring case; a tariff without marketplace meta
     * yields a null version and does not match.
     */
    val klikitTariff: Tariff?
        get() = tariffs?.firstOrNull { it.getMarketPlaceMeta()?.getMarketVersion().equals("klikit", ignoreCase = true) }

    /**
     * Unlike klikitTariff, this needs class id 1174 and a version equal to new in exact case, so
     * New does not match.
     */
    val newTariff: Tariff?
        get() = tariffs?.firstOrNull { it.getClassId() == 1174 && it.getMarketPlaceMeta()?.getMarketVersion() == "new" }

    /**
     * Returns false for a null id, a null tariffs list or an empty one, because any on an empty
     * list is false and the null-safe result is compared with true.
     */
    fun hasTariffWithId(id: Int?): Boolean {
        return tariffs?.any { id != null && it.getClassId() == id } == true
    }

    companion object {
        /**
         * @param context контекст, нужен для проверки оверрайдов
         * @param iconRes идентификатор отрисовки иконки
         * @param iconDefaultVersion идентификатор дефолтной иконки
         * @param checkOverrides включена ли возможность использовать оверрайды
         * @return идентификатор иконки для накатки в зависимости от наличия/отсутсвия оверрайда для неё
         */
        private fun selectIconRes(
            context: Context?,
            @DrawableRes iconRes: Int,
            @DrawableRes iconDefaultVersion: Int,
            checkOverrides: Boolean
        ): Int = when {
            // With no context, or no overrides at all, the chosen icon is kept. Otherwise it is
            // kept only if that icon is itself overridden, so when overrides exist a
            // non-overridden tuk-tuk icon turns into the default one.
            context == null || !OverriddenDrawablesCache.hasOverriddenDrawables(context, checkOverrides) -> iconRes
            OverriddenDrawablesCache.isDrawableOverridden(context, iconRes, checkOverrides) -> iconRes
            else -> iconDefaultVersion
        }

        fun getCategoryIcon(context: Context?, categoryCode: String?, checkOverrides: Boolean): Int {
            @DrawableRes var iconRes = AppResources.ic_category_car
            val code = categoryCode ?: ""
            // Prefixes are tested in this order and the first hit wins. For example, tuk_tuk_xl
            // gives the tuk-tuk icon and CARGO gives the car icon. A null or unmatched code stays
            // on the car icon.
            if (code.startsWith("TUK_TUK", true) || code.startsWith(
                    "RICKSHAW",
                    true
                ) || code.startsWith("CNG", true)
            ) iconRes = AppResources.ic_category_tuk_tuk
            else if (code.startsWith("CYCLE_RICKSHAW", true)) iconRes = AppResources.ic_category_cycle_rickshaw
            else if (code.startsWith("REMORQUE", true)) iconRes = AppResources.ic_category_remorque
            else if (code.startsWith("BAKKIE", true)) iconRes = AppResources.ic_category_bakkie
            else if (code.startsWith("MOTORCYCLE", true)) iconRes = AppResources.ic_category_motorcycle
            else if (code.startsWith("CAR", true)) iconRes = AppResources.ic_category_car
            else if (code.startsWith("BUS", true)) iconRes = AppResources.ic_category_bus
            else if (code.startsWith("TRUCK", true)) iconRes = AppResources.ic_category_truck
            else if (code.startsWith("SPECIAL", true)) iconRes = AppResources.ic_category_special
            else if (code.startsWith("SERVICE", true)) iconRes = AppResources.ic_category_service
            else if (code.startsWith("DELIVERY", true)) iconRes = AppResources.ic_category_delivery
            else if (code.startsWith("DAILY_ESSENTIAL", true)) iconRes = AppResources.ic_category_daily_essential
            else if (code.startsWith("TRIKE", true)) iconRes = AppResources.ic_category_trike
            else if (code.startsWith("YACHTS", true)) iconRes = AppResources.ic_category_yachts
            else if (code.startsWith("FOOD_SHOP", true)) iconRes = AppResources.ic_category_food_shop
            else if (code.startsWith("TAXI", true) || code.startsWith("FIX_PRICE", true)) iconRes = AppResources.ic_category_taxi
            else if (code.startsWith("TRIPS", true)) iconRes = AppResources.ic_category_trips
            else if (code.startsWith("INTERCITY", true)) iconRes = AppResources.ic_category_intercity
            // The car icon is both the default for unmatched codes and the fallback when overrides
            // replace the chosen icon.
            return selectIconRes(context, iconRes, AppResources.ic_category_car, checkOverrides)
        }

        /**
         * Only codes starting with SERVICE, DELIVERY or DAILY_ESSENTIAL get the service tint;
         * every other code, null included, gets the default tint.
         */
        fun getCategoryTint(context: Context?, categoryCode: String?): Int {
            val code = categoryCode ?: ""
            @ColorRes var tintRes = resources.R.color.category_tint_default
            if (code.startsWith("SERVICE", true)
                || code.startsWith("DELIVERY", true)
                || code.startsWith("DAILY_ESSENTIAL", true)
            ) tintRes = resources.R.color.category_tint_service
            return tintRes
        }

        /**
         * Works like getCategoryIcon but groups codes differently. FOOD_SHOP shares the motorcycle
         * marker, and SERVICE, DELIVERY and DAILY_ESSENTIAL share one marker. TRIPS and INTERCITY
         * reach no branch and keep the car marker.
         */
        fun getCategoryMarkerIcon(context: Context?, categoryCode: String?, checkOverrides: Boolean): Int {
            @DrawableRes var iconRes = AppResources.ic_marker_car
            val code = categoryCode ?: ""
            if (code.startsWith("TUK_TUK", true)
                || code.startsWith("RICKSHAW", true)
                || code.startsWith("CNG", true)
            ) iconRes = AppResources.ic_marker_tuk_tuk
            else if (code.startsWith("CYCLE_RICKSHAW", true)) iconRes = AppResources.ic_marker_cycle_rickshaw
            else if (code.startsWith("REMORQUE", true)) iconRes = AppResources.ic_marker_remorque
            else if (code.startsWith("BAKKIE", true)) iconRes = AppResources.ic_marker_bakkie
            else if (code.startsWith("MOTORCYCLE", true) || code.startsWith("FOOD_SHOP", true)) iconRes = AppResources.ic_marker_motorcycle
            else if (code.startsWith("CAR", true)) iconRes = AppResources.ic_marker_car
            else if (code.startsWith("BUS", true)) iconRes = AppResources.ic_marker_bus
            else if (code.startsWith("TRUCK", true)) iconRes = AppResources.ic_marker_truck
            else if (code.startsWith("SPECIAL", true)) iconRes = AppResources.ic_marker_special
            else if (code.startsWith("SERVICE", true) || code.startsWith(
                    "DELIVERY",
                    true
                ) || code.startsWith("DAILY_ESSENTIAL", true)
            ) iconRes = AppResources.ic_marker_service
            else if (code.startsWith("TRIKE", true)) iconRes = AppResources.ic_marker_trike
            else if (code.startsWith("YACHTS", true)) iconRes = AppResources.ic_marker_yachts
            else if (code.startsWith("TAXI", true) || code.startsWith("FIX_PRICE", true)) iconRes = AppResources.ic_marker_taxi
            return selectIconRes(context, iconRes, AppResources.ic_marker_car, checkOverrides)
        }

        /**
         * True for any code not starting with SERVICE, DELIVERY or DAILY_ESSENTIAL, including a
         * null or empty code; FOOD_SHOP counts as a ride here.
         */
        fun isRideCategory(categoryCode: String?): Boolean {
            val code = categoryCode ?: ""
            return !code.startsWith("SERVICE", true) && !code.startsWith("DELIVERY", true)
                    && !code.startsWith(
                "DAILY_ESSENTIAL",
                true
            )
        }

        /**
         * Matches a fixed prefix list that leaves out SERVICE, DELIVERY, DAILY_ESSENTIAL,
         * FOOD_SHOP, FIX_PRICE and INTERCITY, so those return false even though getCategoryIcon
         * maps them.
         */
        fun isKnownCategory(categoryCode: String): Boolean {
            return categoryCode.startsWith("CAR", true)
                || categoryCode.startsWith("RICKSHAW", true)
                || categoryCode.startsWith("CYCLE_RICKSHAW", true)
                || categoryCode.startsWith("TUK_TUK", true)
                || categoryCode.startsWith("CNG", true)
                || categoryCode.startsWith("REMORQUE", true)
                || categoryCode.startsWith("BAKKIE", true)
                || categoryCode.startsWith("MOTORCYCLE", true)
                || categoryCode.startsWith("BUS", true)
                || categoryCode.startsWith("TRUCK", true)
                || categoryCode.startsWith("SPECIAL", true)
                || categoryCode.startsWith("TRIKE", true)
                || categoryCode.startsWith("YACHTS", true)
                || categoryCode.startsWith("TAXI", true)
                || categoryCode.startsWith("TRIPS", true)
        }
    }
}
