package com.priravik.feature.about.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.viewModels
import res.R.color as ColorRes
import com.priravik.feature.about.R
import app.lifecycle.ContextColors
import databinding.ActivityAboutBinding
import res.R.drawable as DrawableRes
import javax.inject.Inject
import app.logging.logErrorWithThrowable
import notification.NotificationListener
import notification.Notification as NotificationType
import app.push.PushDisplayHelper
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.res.StringIds
import app.ui.setActionBarNavigationIcon
import app.ui.tintMenuIcons

open class AboutActivity : AboutActivityBase(), NotificationListener {

    /**
     * Which fragment currently fills the container; onCreateOptionsMenu reads it to pick the
     * visible item.
     */
    enum class Page {
        ABOUT, COPYRIGHT
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutActivity::class.java))
        }
    }

    private lateinit var binding: ActivityAboutBinding

    @Inject
    lateinit var displayPushDialogHelper: PushDisplayHelper

    @Inject
    lateinit var stringManager: StringManager

    /**
     * Stays null until showAboutPage first succeeds; while null, the menu hides both page items.
     */
    private var currentPage: Page? = null

    private val viewModel: CopyrightViewModel by viewModels()

    /**
     * Replaces the container with AboutContentFragment, records ABOUT and rebuilds the menu. If a
     * step throws, the error is logged, the resolved error text is toasted and the activity
     * finishes, so a failure from onCreate closes the screen at once.
     */
    private fun showAboutPage() {
        runCatching {
            supportActionBar?.show()
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, AboutContentFragment()).commit()
            currentPage = Page.ABOUT
            invalidateOptionsMenu()
        }.onFailure {
            logErrorWithThrowable(this, it)
            // Show the generic error message resolved by the string manager
            val result = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))
            // Resource and remote results supply the text; any other result shows an empty toast.
            Toast.makeText(
                applicationContext,
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                },
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    private fun showCopyrightPage() {
        runCatching {
            if (viewModel.copyrightText.isNotBlank()) {
                supportFragmentManager.beginTransaction().replace(R.id.fragment_container, AboutFragment()).commit()
                currentPage = Page.COPYRIGHT
                invalidateOptionsMenu()
            }
        }.onFailure {
            logErrorWithThrowable(this, it)
            // Show the generic error message resolved by the string manager
            val result = stringManager.resolve(StringRequest.ResourceId(StringIds.errorMessage))
            Toast.makeText(
                applicationContext,
                when (result) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                },
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding = ActivityAboutBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
        binding.appBar.toolbar.apply {
            // Installs the toolbar as the action bar, so the supportActionBar calls that configure
            // it must come after this one.
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
            supportActionBar?.setActionBarNavigationIcon(this@AboutActivity, DrawableRes.navigationBack, ColorRes.navigationIcon)
            supportActionBar?.setTitle(StringIds.aboutTitle)
        }
        showAboutPage()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.about_menu, menu)
        tintMenuIcons(menu, ContextColors.resolve(this, ColorRes.menuIcon))

        val copyrightItem = menu?.findItem(R.id.action_copyright)
        val aboutItem = menu?.findItem(R.id.action_about)

        if (viewModel.copyrightText.isBlank()) {
            copyrightItem?.isVisible = false
            aboutItem?.isVisible = false
        } else {
            when (currentPage) {
                Page.ABOUT -> {
                    copyrightItem?.isVisible = true
                    aboutItem?.isVisible = false
                }
                Page.COPYRIGHT -> {
                    copyrightItem?.isVisible = false
                    aboutItem?.isVisible = true
                }
                else -> {
                    copyrightItem?.isVisible = false
                    aboutItem?.isVisible = false
                }
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up finishes the activity and consumes the event; the page items switch pages and then still
     * return the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_copyright -> {
                showCopyrightPage()
            }
            R.id.action_about -> {
                showAboutPage()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows the incoming notification over this activity.
     */
    override fun onNotification(type: NotificationType) {
        displayPushDialogHelper.show(this, type)
    }
}
