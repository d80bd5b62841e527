package jobs.mainscr

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.TextView
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.feature.onboarding.ResultCode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import start.StartRunner

/** The intercity search's onboarding story, offered by the server's parameters; its button marks it shown. */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class OnboardingTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    fun storyShowsAndItsButtonMarksItShown() {
        Drive.signedInStart()
        val story = Drive.open(OnboardingActivity.createIntent(Drive.app, "SHARED_SEARCH"))
        // The story is read from the app's database, off the main thread.
        val title = { (Drive.view(story, "title_text") as TextView).text.toString() }
        StartRunner.runUntil { title().isNotEmpty() }
        assertEquals(story.getString(res.R.string.string_shared_search_title), title())
        // Drawn at a phone's size: the title, its text and the button, one under the other.
        StartRunner.drawn(story)
        val (heading, text, button) = listOf("title_text", "caption_text", "accent_button").map { Drive.view(story, it) }
        assertTrue(listOf(heading, text, button).all { it.isShown && it.height > 0 })
        assertTrue(top(heading) < top(text) && top(text) < top(button))
        Drive.tap(button)

        assertTrue(story.isFinishing)
        assertEquals(ResultCode.Completed.code, shadowOf(story).resultCode)
        StartRunner.runUntil { shown("SHARED_SEARCH") }
    }

    private fun top(view: View) = IntArray(2).also(view::getLocationInWindow)[1]

    /** The story's row in the app's database says it was shown. */
    private fun shown(type: String): Boolean {
        Drive.idle()
        val file = Drive.app.getDatabasePath(Drive.app.packageName + "-db").path
        return SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery("SELECT is_shown FROM onboarding WHERE type=?", arrayOf(type)).use { it.moveToFirst() && it.getInt(0) == 1 }
        }
    }

    companion object {
        @BeforeClass @JvmStatic fun startBackend() = StartRunner.startBackend()
        @AfterClass @JvmStatic fun stopBackend() = StartRunner.stopBackend()
    }
}
