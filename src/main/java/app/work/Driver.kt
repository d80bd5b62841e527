/*
 * Private ChatDependencies holding a status LiveData and a future of a status effect.
 */
package app.work

import androidx.lifecycle.LiveData
import com.google.common.util.concurrent.ListenableFuture

private class Driver(
    private val state: LiveData<ChatDependencies.Status>,
    private val future: ListenableFuture<ChatDependencies.Status.Effect>
) : ChatDependencies
