package ui.binding2

import android.app.Application
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import res.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecyclerViewBindingTest {

    @Test
    fun bindsTheAppLayoutInAnAppCompatActivityUnderTheAppTheme() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val binding = RecyclerViewBinding.bind(
            LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)
        )
        activity.setContentView(binding.recyclerView)

        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        assertSame(binding.recyclerView, content.getChildAt(0))
        assertTrue(binding.recyclerView.isShown)
        val isMaterialTheme = TypedValue()
        assertTrue(activity.theme.resolveAttribute(com.google.android.material.R.attr.isMaterialTheme, isMaterialTheme, true))
    }
}
