/*
 * Groups application settings: locales, map radii, highlighting, the BelroMex values, share text,
 * a driver arrival time limit and a time zone offset.
 */
package app.settings.model

import app.language2.AppLanguage

data class Settings2(
    val defaultLocale: AppLanguage,
    val locales: List<AppLanguage>,
    val markerGravityRadius: Int,
    val highlightMapObjects: Boolean,
    val belroMex: BelroMex,
    val nearMapObjectRadius: Int,
    val shareMessage: String,
    val arrivalDriverTimeLimit: Int,
    val timeZoneOffset: Int,
)
