package com.priravik.priravik.struct

/**
 * The favourite part of the edit-trip screen: shown only in the favourite modes, with the
 * favourite's name, the marker colours to choose from and the favourite's chosen colour.
 */
data class FavoriteSection(
    val isVisible: Boolean,
    val name: String? = null,
    val colors: List<String> = emptyList(),
    val selectedColor: String? = null
)
