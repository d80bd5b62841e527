/*
 * Supplies an about screen with its title and the items an AboutItemAdapter shows.
 */
package app.about

import com.priravik.feature.about.ui.AboutItemAdapter

interface AboutData {
    val title: String
    val items: List<AboutItemAdapter.Item>
}
