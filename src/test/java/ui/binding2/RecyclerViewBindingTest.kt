package ui.binding2

import adapters.SingleChoiceAdapter
import android.app.Application
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.feature.widget.StepIndicator
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    @Test
    fun checkingAnotherRowOfASingleChoiceListUnchecksTheFirst() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerViewBinding.bind(LayoutInflater.from(activity).inflate(R.layout.recycler_view, null)).recyclerView
        activity.setContentView(list)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = SingleChoiceAdapter(listOf("Cash", "Card"), 0, object : SingleChoiceAdapter.OnItemCheckedListener {
            override fun onItemSelected(index: Int, item: String) {}
        })
        val rows = { (0..1).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<RadioButton>(R.id.choiceRadioButton) } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        rows()[1].performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(false, true), rows().map { it.isChecked })
    }

    @Test
    fun stepIndicatorGivenItsStepsAfterLayoutShowsEveryBar() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val indicator = StepIndicator(activity)
        activity.setContentView(indicator)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // With no steps yet it takes no width.
        assertEquals(0, indicator.width)
        indicator.stepCount = 3
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3 * 45 + 2 * 18, indicator.width)
    }
}
