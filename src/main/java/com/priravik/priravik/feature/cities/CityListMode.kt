/*
 * Lists the three pages that CitiesActivity can show in its fragment container.
 */
package com.priravik.priravik.feature.cities

enum class CitiesPage {

    COUNTRY_INFO,
    COUNTRIES,
    CITIES

}
