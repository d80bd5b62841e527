package com.priravik.priravik.struct

/**
 * [title] - заголовок
 * [categories] - список категорий тарифов
 * [selectedTariffsIds] - идентификаторы выбранных тарифов
 * [selectedCategory] - выбранная категория
 */
data class OrderTariffsDataset(
        val title: CharSequence? = null,
        val categories: List<TariffCategory>? = null,
        val selectedTariffsIds: ArrayList<Int>? = null,
        val selectedCategory: TariffCategory? = null)
