package androidx.room

/**
 * Forwards table invalidations to the observer, limited to the tables it depends on. tableIds and
 * tableNames are parallel arrays: index i of one matches index i of the other.
 */
internal class e_2(
    /**
     * The root observer where events should be dispatched.
     */
    val observer: InvalidationTracker.Observer,

    /**
     * Ids of the tables that this observer depends on.
     */
    val tableIds: IntArray,

    /**
     * Names of the tables that this observer depends on.
     */
    private val tableNames: Array<String>,
) {
    private val singleTableSet: Set<String>


    init {
        // The parallel arrays must line up, or name lookup by id index in notifyByTableIds() would
        // pick the wrong name or go out of range.
        check(tableIds.size == tableNames.size)
        // Cached single-name set, reused by both methods when the observer watches exactly one
        // table.
        singleTableSet = if (tableNames.isNotEmpty()) {
            setOf(tableNames[0])
        } else {
            emptySet()
        }
    }

    /**
     * Matches by table id. Reported names come from tableNames in declaration order. Example: ids
     * [3,7], names [a,b], input {7} gives {b}.
     */
    fun notifyByTableIds(invalidatedTablesIds: Set<Int>) {
        val invalidatedTables: Set<String> = when {
            tableIds.isEmpty() -> emptySet()
            tableIds.size == 1 -> {
                if (invalidatedTablesIds.contains(tableIds[0])) {
                    singleTableSet
                } else {
                    emptySet()
                }
            }

            else -> {
                buildSet {
                    tableIds.forEachIndexed { index, tableId ->
                        if (invalidatedTablesIds.contains(tableId)) {
                            add(tableNames[index])
                        }
                    }
                }
            }
        }

        // Tables the observer doesn't watch never trigger a callback, and neither does an empty
        // input.
        if (invalidatedTables.isNotEmpty()) {
            observer.onInvalidated(invalidatedTables)
        }
    }

    /**
     * Matches by name ignoring case. The observer's own spelling is reported, so input "USERS"
     * against "users" gives {"users"}.
     */
    fun notifyByTableNames(invalidatedTablesNames: Set<String>) {
        val invalidatedTables: Set<String> = when {
            tableNames.isEmpty() -> emptySet()
            tableNames.size == 1 -> {
                if (invalidatedTablesNames.any { it.equals(tableNames[0], ignoreCase = true) }) {
                    singleTableSet
                } else {
                    emptySet()
                }
            }

            else -> {
                buildSet {
                    for (invalidatedTableName in invalidatedTablesNames) {
                        for (tableName in tableNames) {
                            if (tableName.equals(invalidatedTableName, ignoreCase = true)) {
                                add(tableName)
                                // Stop at the first name that matches, so one invalidated name
                                // adds at most one entry.
                                break
                            }
                        }
                    }
                }
            }
        }

        if (invalidatedTables.isNotEmpty()) {
            observer.onInvalidated(invalidatedTables)
        }
    }
}
