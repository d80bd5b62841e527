/*
 * Hosts the push log navigation graph under a toolbar, and launch starts it from a Context. The
 * toolbar is wired to the NavHostFragment's controller. When navigating up has nowhere to go,
 * closeScreen finishes the activity.
 */
package com.priravik.priravik.feature.debug.push_log

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupWithNavController
import res.R.layout as LayoutIds
import res.R.id as ViewIds

class DebugPushMessageLogActivity : HiltDebugPushMessageLogActivity() {
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, DebugPushMessageLogActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun closeScreen(): Boolean {
        finish()
        // Returning true reports the up action as handled.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityDebugPushMessageLog)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        // The cast throws unless the layout puts a NavHostFragment under this id.
        val navHost = supportFragmentManager.findFragmentById(ViewIds.navHostFragment) as NavHostFragment
        toolbar.setupWithNavController(
            navHost.navController,
            AppBarConfiguration(emptySet(), fallbackOnNavigateUpListener = ::closeScreen)
        )
    }
}
