/*
 * Defines the three selectable themes, each pairing a stored code with a string resource id for
 * its label.
 */
package app.theme

import app.res.StringIds

data class Theme(
    val code: String,
    val name: Int,
) {
    companion object {
        val system = Theme("system", StringIds.themeSystem)
        val dark = Theme("dark", StringIds.themeDark)
        val light = Theme("light", StringIds.themeLight)

        val values = listOf(system, dark, light)
    }
}
