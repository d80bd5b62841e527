/*
 * Fragment navigator that keeps one fragment instance per destination alive: switching
 * destinations detaches the current primary fragment and attaches the target, creating the target
 * only on first visit. Fragment lookup uses the destination id as the tag, and the primary
 * navigation fragment marks which one is showing. Only the very first navigation reports a
 * destination back to the caller.
 */
package com.priravik.tools.ui.navigation

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

@Navigator.Name("keep_state_fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {

    @Suppress("DEPRECATION")
    override fun navigate(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        // Any failure during the transaction is swallowed and reported as null, the same value
        // returned for a normal switch.
        return try {
            navigateInternal(destination, args, navOptions, navigatorExtras)
        } catch (e: Throwable) {
            null
        }
    }

    private fun navigateInternal(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ): NavDestination? {
        val tag = destination.id.toString()
        val transaction = manager.beginTransaction()

        // Null only before the first navigation, which is how the first call is detected.
        val initFragment = manager.primaryNavigationFragment
        val isInit = initFragment == null
        initFragment?.also { transaction.detach(it) }

        // The tag is the destination id, so a second visit finds the earlier instance and
        // reattaches it with its state, ignoring the new args.
        val destinationFragment = manager.findFragmentByTag(tag)?.also {
            transaction.attach(it)
        } ?: run {
            manager.fragmentFactory.instantiate(context.classLoader, destination.className).apply {
                arguments = args
                transaction.add(containerId, this, tag)
            }
        }
        transaction.setPrimaryNavigationFragment(destinationFragment)
        transaction.setReorderingAllowed(true)
        // commitNow applies the change synchronously, so the primary fragment is updated before
        // the next navigate call reads it.
        transaction.commitNow()

        // A null result tells the navigation component not to record a new back-stack entry, so
        // only the start destination ever gets one.
        return if (isInit) destination else null
    }
}
