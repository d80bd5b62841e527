package ui.binding2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.priravik.priravik.feature.address_text_search.AddressTextSearchActivity
import com.priravik.priravik.feature.calsavo.CreateCalsavoWalletActivity
import com.priravik.priravik.feature.feedback.bindtrip.BindTripActivity
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.Robolectric

/**
 * Every view binding in the build inflates its layout under the program's application (widgets read
 * its component), and the layout holds each view it requires.
 */
@RunWith(ParameterizedRobolectricTestRunner::class)
class BindingLayoutsTest(private val name: String) {

    @Test
    fun inflatesItsLayoutWithEveryRequiredView() {
        val activity = Robolectric.buildActivity(hosts[name] ?: AppCompatActivity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val binding = try {
            inflate(Class.forName(name))!!.invoke(null, LayoutInflater.from(activity), parent, false)
        } catch (e: InvocationTargetException) {
            throw AssertionError("$name: ${e.targetException}", e.targetException)
        }
        val root = binding.javaClass.methods.firstOrNull { it.name == "getRoot" && it.parameterCount == 0 }
        assertNotNull(name, root?.invoke(binding) as? View ?: binding)
    }

    companion object {
        /** Layouts whose container starts a Hilt fragment, inflated in the entry-point activity that shows them. */
        private val hosts: Map<String, Class<out AppCompatActivity>> = mapOf(
            "ui.binding2.FragmentContainerBinding" to AddressTextSearchActivity::class.java,
            "ui.binding2.MainContainerBinding" to CreateCalsavoWalletActivity::class.java,
            "ui.binding2.ToolbarContainerBinding" to BindTripActivity::class.java,
        )

        private fun inflate(type: Class<*>): Method? = type.methods.firstOrNull {
            it.name == "inflate" && Modifier.isStatic(it.modifiers) &&
                it.parameterTypes.contentEquals(
                    arrayOf(LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
                )
        }

        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings(): List<Array<Any>> {
            val anchor = "ui/binding2/RecyclerViewBinding.class"
            val classes = File(ClassLoader.getSystemResource(anchor).toURI()).path.removeSuffix(anchor).let(::File)
            return classes.walk()
                .filter { it.isFile && Regex("[A-Za-z0-9]*Binding[0-9]*\\.class").matches(it.name) }
                .map { it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.') }
                .filter { !it.startsWith("androidx.") && !it.startsWith("com.google.") }
                .filter { runCatching { inflate(Class.forName(it)) != null }.getOrDefault(false) }
                .sorted()
                .map { arrayOf<Any>(it) }
                .toList()
        }
    }
}
