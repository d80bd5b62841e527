/*
 * Settings screen for picking the launcher icon and the app theme. onCreate inflates the binding
 * and then runs initViews. initViews fills the toolbar and sets the subtitle to the current
 * theme's name. It then shows the available icons in a horizontal list scrolled to the active one.
 * Choosing an icon switches the enabled component and logs it through the analytics controller.
 * Tapping the empty view opens a radio dialog of themes. Choosing a different theme applies it and
 * sets a flag that onBackPressed returns to the caller as restart_activity.
 */
package com.priravik.priravik.feature.preferences

import app.analytics5.AppIconController
import android.app.Activity
import javax.inject.Inject
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.ui.fragments.RadioButtonListPanel
import com.priravik.tools.ui.PaddingItemDecoration
import ui.binding2.RecyclerScreenBinding
import app.ui.setActionBarNavigationIcon as setHomeNavigation
import kotlinx.coroutines.launch
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.theme.Theme
import app.R as AppR
import strings.R as StringsR

class DecorActivity : Hilt_DecorActivity() {

    @Inject
    lateinit var decorAnalytics: AppIconController
    /**
     * This is assigned in onCreate before initViews, which reads it throughout.
     */
    lateinit var binding: RecyclerScreenBinding
    /**
     * This becomes true only in applyTheme and is reported back by onBackPressed.
     */
    private var restartRequested: Boolean = false
    @Inject
    lateinit var appIconManager: AppIconManager

    /**
     * This holds MainIcon until initViews reads the real icon, and the adapter callback then
     * updates it.
     */
    var currentIcon: AppIcon = AppIcon.MainIcon

    override fun initViews() {
        super.initViews()

        toolbar = findViewById<View>(AppR.id.toolbar) as? Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setHomeNavigation(this)
        supportActionBar?.setHomeActionContentDescription(StringsR.string.preferences_theme)
        supportActionBar?.setTitle(StringsR.string.preferences_decor)
        // A string result that is neither Resource nor Remote leaves the subtitle empty.
        binding.subtitleText.text = when (val result = stringManager.resolve(StringRequest.ResourceId(themeHandler.current.name))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        // Keeps the scrolled-to icon centered horizontally
        val layoutManager = object : LinearLayoutManager(this, HORIZONTAL, false) {
            // The offset is half the display width, so on a 1080 px wide screen the item's leading
            // edge lands 540 px from the start.
            override fun scrollToPosition(position: Int) {
                super.scrollToPositionWithOffset(position, binding.recyclerView.resources.displayMetrics.widthPixels / 2)
            }
        }
        binding.recyclerView.layoutManager = layoutManager

        // 8 dp is converted to pixels, so at density 2.0 this gives 16 px.
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, binding.recyclerView.resources.displayMetrics).toInt()
        binding.recyclerView.addItemDecoration(PaddingItemDecoration(1, radius, radius))

        val iconList: List<AppIcon> = appIconManager.getAvailableIcons()

        currentIcon = appIconManager.getCurrentIcon(this@DecorActivity)
        // The adapter keeps its own selection while this activity mirrors it in currentIcon.
        binding.recyclerView.adapter = AppIconAdapter(iconList, currentIcon, object : AppIconAdapter.IconSelectListener {
            override fun onIconSelected(icon: AppIcon) {
                appIconManager.setIcon(this@DecorActivity, icon)
                decorAnalytics.setAppIcon(icon)
                currentIcon = icon
            }
        })

        // If the current icon is not in the list, indexOf returns -1 and the list scrolls to the
        // first item instead.
        val position = iconList.indexOf(currentIcon)
        binding.recyclerView.scrollToPosition(if (position < 0) 0 else position)
    }
    override fun setViewsListeners() {
        super.setViewsListeners()
        // The empty view acts as the entry point to the theme dialog.
        binding.emptyView.setOnClickListener(ThemeClickListener())
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, DecorActivity::class.java)
    }


    /**
     * Back always returns RESULT_OK with the restart flag, while the toolbar's home button only
     * finishes, without setting this result.
     */
    override fun onBackPressed() {
        val data = Intent().apply {
            putExtra("restart_activity", restartRequested)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RecyclerScreenBinding.inflate(layoutInflater)
        // If the content view cannot be set, no views are initialised.
        val isOK = setContentViewSafely(binding.root)
        if (!isOK) return
        initViews()
        setViewsListeners()
        display()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    inner class ThemeClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            decorAnalytics.resetAppIcon()
            RadioButtonListPanel.newInstance(
                when (val result = stringManager.resolve(StringRequest.ResourceId(StringsR.string.preferences_select_theme))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                },
                Theme.values.map {
                    // Each theme's label comes from the string manager, in Theme.values order, so
                    // a dialog index maps straight back to Theme.values.
                    when (val result = stringManager.resolve(StringRequest.ResourceId(it.name))) {
                        is StringResult.Resource -> result.value
                        is StringResult.Remote -> result.value.toString()
                        else -> ""
                    }
                },
                findCurrentThemeIndex(),
                ThemeSelectionCallback(this@DecorActivity),
            ).show(supportFragmentManager, "ACTIVITY_DIALOG_TAG")
        }
    }

        /**
         * This is a nested class, not an inner one, so it reaches the activity only through the
         * reference passed to it.
         */
        class ThemeSelectionCallback(private val activity: DecorActivity) : RadioButtonListPanel.RadioButtonListCallbacks {
            override fun onItemSelected(index: Int, value: String) {
                activity.pickTheme(index)
            }
        }
        private fun pickTheme(index: Int) {
            val selected = Theme.values[index]
            val current = themeHandler.current
            // The pick is logged even when it matches the current theme.
            decorAnalytics.setAppIconByName(selected.code)

            // Picking the theme already in use changes nothing and leaves the restart flag unset.
            if (selected.code == current.code) return
            launch {
                // custom_splash is cleared before the new theme is applied.
                preferencesStore.putString("custom_splash", "")
                applyTheme(selected)
            }
        }

        private fun findCurrentThemeIndex(): Int {
            val current = themeHandler.current
            // If the current theme code is not found, the dialog preselects the first entry.
            return Theme.values.indexOfFirst { it.code == current.code }.takeIf { it >= 0 } ?: 0
        }
        private fun applyTheme(selected: Theme) {
            dismissActivityDialog()
            themeHandler.setTheme(selected)
            binding.subtitleText.text = when (val result = stringManager.resolve(StringRequest.ResourceId(selected.name))) {
                is StringResult.Resource -> result.value
                is StringResult.Remote -> result.value.toString()
                else -> ""
            }
            // The caller receives this as restart_activity when the user leaves with back.
            restartRequested = true
        }
    }
