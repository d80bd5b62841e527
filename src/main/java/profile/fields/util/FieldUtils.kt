/*
 * Orders configuration sources by priority and looks a key up across them, tagging a hit with the
 * winning source's name and priority.
 */
package profile.fields.util

import config.value.ConfigValue
import config.value.SystemParameterSource
import source.ResolveResult
import source.Source
import source.SourceKey

fun Source.toFieldInfo() = SystemParameterSource(name, priority)

/**
 * Ascending: priority 1 is tried before priority 5; sortedWith is stable, so ties keep the
 * collection's order.
 */
fun Collection<Source>.sortByPriority() =
    sortedWith { o1, o2 ->
        compareValues(o1.priority, o2.priority)
    }

// The first source (by priority) that resolves the key wins
fun Collection<Source>.findByKey(key: String): ConfigValue =
    sortByPriority().let {
        it.forEach { source ->
            val value = source.resolve(SourceKey(key))
            // forEach is inline, so this return leaves findByKey itself at the first Value.
            if (value is ResolveResult.Value) return ConfigValue.Value(key, value.value, source.toFieldInfo())
        }
        // Reached for an empty collection or when no source yields a Value.
        return ConfigValue.Empty
    }
