package app.res

import android.app.Application
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Modifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource numbers the code gives resolve to resources of the type their use needs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NumericIdsTest {

    private val resources = RuntimeEnvironment.getApplication().resources

    private fun ids(type: Class<*>): Map<String, Int> = type.declaredFields
        .filter { Modifier.isStatic(it.modifiers) && it.type == Int::class.javaPrimitiveType }
        .associate { it.name to it.getInt(null) }

    private fun assertType(type: Class<*>, resourceType: String) {
        val ids = ids(type)
        assertTrue(type.name, ids.isNotEmpty())
        ids.forEach { (name, id) -> assertEquals("${type.name}.$name", resourceType, resources.getResourceTypeName(id)) }
    }

    @Test
    fun stringIdsAreStringsThatLoad() {
        assertType(StringIds::class.java, "string")
        ids(StringIds::class.java).values.forEach { resources.getString(it) }
    }

    @Test
    fun styleIdIsAStyle() = assertType(StyleIds::class.java, "style")

    @Test
    fun layoutIdIsTheStringArrayItsCallersRead() {
        assertType(LayoutIds::class.java, "array")
        assertTrue(resources.getStringArray(LayoutIds.layoutId).isNotEmpty())
    }
}
