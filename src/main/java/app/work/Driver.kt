package app.work

import androidx.lifecycle.H_2
import com.google.common.util.concurrent.g_2

/**
 * Holds a state holder and a future but declares no members.
 */
private class Driver(
    private val state: H_2<ChatDependencies.Status>,
    private val future: g_2<ChatDependencies.Status.Effect>
) : ChatDependencies
