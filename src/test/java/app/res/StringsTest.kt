package app.res

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Modifier

/** The words that the app shows say what they are for, not the resource name they stand under. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StringsTest {

    private val resources = RuntimeEnvironment.getApplication().resources

    /** Words that name a string's place on the screen (or a number), not what it says. */
    private val roleWords = setOf(
        "hint", "subtitle", "header", "confirmation", "question", "section", "dialog", "snack",
        "snackbar", "toolbar", "placeholder", "default", "primary", "secondary", "switch", "control",
        "editor", "prefix", "prompt", "generic", "fake", "channel", "permission", "theme", "status",
        "err", "panel", "picker", "alert", "a11y", "decor", "recycler", "button", "buttons"
    )

    /** Role words that also begin plain words ("Action failed", "Confirm"), so they count after the first word. */
    private val laterRoleWords = setOf("action", "confirm", "notification", "content", "navigation")

    /** A last word of a name that a text drops when it is only the rest of the name. */
    private val placeWords = setOf("title", "message", "text", "description", "label", "caption", "name", "button")

    private fun words(text: String): List<String> =
        text.replace(Regex("([a-z])([A-Z0-9])"), "$1 $2").lowercase().split(Regex("[^a-z0-9]+")).filter { it.isNotEmpty() }

    private fun carriesRole(words: List<String>) = words.any { it in roleWords || it.all(Char::isDigit) } ||
        words.drop(1).any { it in laterRoleWords }

    @Test
    fun noStringReadsAsItsResourceName() {
        val readsAsName = R.string::class.java.declaredFields
            .filter { Modifier.isStatic(it.modifiers) && !it.name.matches(Regex("string(Lower)?[A-Z]\\d*")) }
            .mapNotNull { field ->
                val name = words(field.name).let { if (it.firstOrNull() == "string") it.drop(1) else it }
                val text = words(resources.getString(field.getInt(null)))
                val asName = (text == name && carriesRole(name)) ||
                    (name.lastOrNull() in placeWords && text == name.dropLast(1) && carriesRole(name.dropLast(1)))
                if (asName) "${field.name} = ${resources.getString(field.getInt(null))}" else null
            }
        assertEquals(emptyList<String>(), readsAsName)
    }

    @Test
    fun theIntercityStoryHasItsOwnTitleTextAndButton() {
        val story = listOf(
            R.string.string_shared_search_title,
            R.string.string_shared_search_description,
            R.string.string_shared_search_button
        ).map { resources.getString(it) }
        assertEquals(story.toString(), 3, story.toSet().size)
        assertTrue(story[1], story[1].endsWith("."))
    }
}
