/*
 * Runs the joint-trip flow in one activity that swaps two fragments in a single container: a
 * search screen (JointTripFragment) and a list of found trips (ResultsJointTripFragment). The view
 * model's LiveData streams pick the screen: searchResults opens the search screen, pointsDate
 * opens the list, and message opens onboarding. Each swap first recolours the status bar,
 * navigation bar and toolbar and rewrites the action bar title, then replaces the fragment. Each
 * fragment gets a callback that switches to the other screen, so the user can move back and forth
 * without the view model. The activity also serves as a ControlPanel over its toolbar, and its
 * Launcher companion builds the start intent.
 */
package com.priravik.priravik.feature.joint_trip

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.MenuItem
import androidx.activity.viewModels
import com.google.android.material.appbar.MaterialToolbar
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.feature.onboarding.OnboardingActivity
import com.priravik.priravik.struct.JointTripInfo
import app.route.point.RoutePoint
import app.res.StringIds
import res.R.anim as AnimRes
import res.R.attr as AttrRes
import res.R.id as ViewIds
import app.ui.resolveThemeAttribute
import app.ui.setActionBarNavigationIcon
import app.ui.setToolbarPadding
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import ui.binding2.ToolbarProgressBinding
import ui.callbacks.ControlPanel
import java.util.Date

class JointTripActivity : JointTripActivityBase(), ControlPanel {

    /**
     * Set in onCreate before any view work, so setProgress must not be called before onCreate has
     * run.
     */
    private lateinit var binding: ToolbarProgressBinding
    private val viewModel: JointTripViewModel by viewModels()

    /**
     * Показывает экран поиска совместной поездки.
     */
    private fun showSearchResults(
        points: List<RoutePoint>?,
        date: Date?,
        animate: Boolean = true
    ): Result<Int> = runCatching {
        // Настраиваем статус-бар и тулбар для joint trip цвета
        val jointTripColor = resolveThemeAttribute(AttrRes.jointTripColor)
        // Runs inside runCatching, so an exception while restyling or committing is caught into
        // the Result and not thrown. On success the Result holds commit()'s int, and both callers
        // in this class discard it.
        window?.statusBarColor = jointTripColor
        window?.navigationBarColor = jointTripColor
        toolbar?.setBackgroundColor(jointTripColor)

        // Центрируем заголовок тулбара
        (toolbar as? MaterialToolbar)?.setTitleCentered(true)

        // Настраиваем AppBar: увеличенный жирный заголовок без подзаголовка
        supportActionBar?.let { ab ->
            val stringManager = this@JointTripActivity.stringManager
            // A Remote result is turned into text with toString(). Any other result type gives an
            // empty title.
            val stringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.searchTitle))
            val title = when (stringResult) {
                is StringResult.Resource -> stringResult.value
                is StringResult.Remote -> stringResult.value.toString()
                else -> ""
            }
            // Both spans cover the whole title (0 to title.length), making it 1.2 times the normal
            // size and bold. showTripList later sets a plain String, which drops this styling.
            val spannableTitle = SpannableString(title).apply {
                setSpan(RelativeSizeSpan(1.2f), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            ab.title = spannableTitle
            ab.subtitle = null
        }

        val transaction = supportFragmentManager.beginTransaction()
        // With animate false the fragment is swapped without a transition. Every call in this
        // class uses the default of true.
        if (animate) {
            transaction.setCustomAnimations(AnimRes.fadeIn, AnimRes.fadeOut)
        }
        // When the search fragment reports new points and a date, the activity moves on to the
        // results list directly, without going through the view model.
        val fragment = JointTripFragment.newInstance(points, date, object : PointsDateCallback {
            override fun onPointsDateChanged(points: List<RoutePoint>, date: Date?) {
                showTripList(points, date)
            }
        })
        // No back-stack entry is added on either screen switch. Back from either screen therefore
        // goes to the activity's own back handling, not to the previous fragment.
        transaction.replace(ViewIds.fragmentContainer, fragment)
        transaction.commit()
    }

    // Отображает список найденных поездок
    // и заголовок/подзаголовок через AppBar.
    private fun showTripList(points: List<RoutePoint>?, date: Date?): Result<Int> = runCatching {
        // This is the theme's default colour, which undoes the joint-trip colouring applied by
        // showSearchResults.
        val backgroundColor = resolveThemeAttribute(AttrRes.defaultColor)
        window?.statusBarColor = backgroundColor
        window?.navigationBarColor = backgroundColor
        toolbar?.setBackgroundColor(backgroundColor)

        (toolbar as? MaterialToolbar)?.setTitleCentered(false)

        // Настраиваем AppBar: заголовок — адреса поездки, подзаголовок — дата
        supportActionBar?.let { ab ->
            val startName = points?.firstOrNull()?.pointData?.placeName
            // One non-empty name is enough for the address title; a missing side becomes empty.
            // For example, start "A" with no end name gives "A - ". The string resource is used
            // only when both names are null or empty.
            val endName = points?.lastOrNull()?.pointData?.placeName

            // Заголовок по умолчанию, если нет адресов в поездке
            val title = if (!startName.isNullOrEmpty() || !endName.isNullOrEmpty()) {
                "${startName ?: ""} - ${endName ?: ""}"
            } else {
                val stringManager = this@JointTripActivity.stringManager
                val stringResult = stringManager.resolve(StringRequest.ResourceId(StringIds.tripListTitle))
                when (stringResult) {
                    is StringResult.Resource -> stringResult.value
                    is StringResult.Remote -> stringResult.value.toString()
                    else -> ""
                }
            }
            ab.title = title

            // The subtitle is always replaced, even when date is null. Formatting is left to the
            // view model.
            ab.subtitle = viewModel.formatDate(this@JointTripActivity, date)
        }

        val transaction = supportFragmentManager.beginTransaction()
        // Анимация перехода между встроенными экранами (результаты поиска <-> список поездок)
        transaction.setCustomAnimations(AnimRes.slideIn, AnimRes.slideOut)
        // The list screen's navigator can return to the search screen (with the fade transition),
        // open a trip's details in JointTripInfoActivity, or hand off to another intent.
        val fragment = ResultsJointTripFragment.create(points, date, object : JointTripNavigator {
            override fun updatePointsAndDate(points: List<RoutePoint>?, date: Date?) {
                showSearchResults(points, date)
            }

            override fun showTripInfo(jointTripInfo: JointTripInfo) {
                JointTripInfoActivity.start(this@JointTripActivity, jointTripInfo)
            }

            // finish() runs before startActivity, so this activity is closed while the new screen
            // opens on top.
            override fun startIntent(intent: Intent?) {
                finish()
                startActivity(intent)
            }
        })
        transaction.replace(ViewIds.fragmentContainer, fragment)
        transaction.commit()
    }

    /**
     * A null pair opens the search screen with null points and a null date.
     */
    private fun onSearchResultsChanged(activity: JointTripActivity, pair: Pair<List<RoutePoint>?, Date?>?) {
        showSearchResults(pair?.first, pair?.second)
    }

    /**
     * A null pair opens the list with no points. The title then falls back to the trip-list
     * string, and the date subtitle is formatted from null.
     */
    private fun onTripListChanged(activity: JointTripActivity, pair: Pair<List<RoutePoint>?, Date?>?) {
        showTripList(pair?.first, pair?.second)
    }

    /**
     * The message value is passed on as the onboarding intent's argument. This activity is not
     * finished here.
     */
    private fun onErrorReceived(activity: JointTripActivity, value: String) {
        // Переходим на Onboarding
        openOnboarding(value)
    }

    private fun openOnboarding(userSessionBundle: String?) {
        val intent = OnboardingActivity.createIntent(this, userSessionBundle)
        startActivity(intent)
    }

    /**
     * Reports the toolbar's last measured height. It is 0 when there is no toolbar, and also
     * before the first layout pass, when the measured height is still 0.
     */
    override val count: Int get() {
        return toolbar?.measuredHeight ?: 0
    }

    /**
     * Does nothing when toolbar is null.
     */
    override fun setEnabled(enabled: Boolean) {
        toolbar?.let {
            setToolbarPadding(it, enabled)
        }
    }

    override fun setTitle(title: CharSequence?) {
        toolbar?.setTitle(title)
    }

    /**
     * The progress value is used directly as the divider's alpha, so 0 hides the divider and 1
     * makes it fully opaque.
     */
    override fun setProgress(progress: Float) {
        binding.divider.alpha = progress
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        super<ControlPanel>.onVisibilityChanged(isVisible)
    }

    /**
     * Back is blocked only when the current fragment is a FlagProvider and its isEnabled() returns
     * false. An empty container, or any other fragment type, falls through to the default back
     * handling.
     */
    override fun onBackPressed() {
        val fragmentById = supportFragmentManager.findFragmentById(ViewIds.fragmentContainer)
        if (fragmentById == null || fragmentById is FlagProvider) {
            if (fragmentById != null && !(fragmentById as FlagProvider).isEnabled()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarProgressBinding.inflate(layoutInflater)
        // If the content view cannot be set, the toolbar, the observers and the view model's
        // initialize are all skipped.
        if (!setContentViewSafely(binding.root)) return

        toolbar = binding.toolbar
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setActionBarNavigationIcon(this@JointTripActivity)
            setHomeActionContentDescription(StringIds.homeDescription)
            // The title stays blank until one of the two screens sets its own.
            title = ""
        }

        // The observers are bound to this activity's lifecycle. Each new value re-runs the full
        // screen switch, including the fragment replace.
        viewModel.searchResults.observe(this) { pair -> onSearchResultsChanged(this, pair) }
        viewModel.pointsDate.observe(this) { pair -> onTripListChanged(this, pair) }
        viewModel.message.observe(this) { value -> onErrorReceived(this, value) }

        // Gives the launch intent to the view model, which decides the first screen by emitting on
        // one of the streams observed above.
        viewModel.initialize(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent delivered to this running activity is passed to the view model instead of
        // recreating the activity.
        viewModel.handleIntent(intent)
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The Up arrow takes the same path as the system back press, so a FlagProvider fragment
        // can block it too. The superclass result is still returned afterwards.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The companion is named Launcher, and its launcher property returns the companion itself.
     */
    companion object Launcher {
        /** The name the order screens read the launcher by. */
        val launcher: Launcher get() = this

        fun createIntent(
            context: Context,
            points: List<RoutePoint>?,
            date: Date?,
            showSearchResults: Boolean = false
        ): Intent {
            val intent = Intent(context, JointTripActivity::class.java)
            // The points are copied into an ArrayList, which putExtra accepts as a Serializable;
            // null points stay null. The three extra keys are the names the receiving side has to
            // read.
            intent.putExtra("extraPoints", points?.let { ArrayList(it) })
            intent.putExtra("extraDate", date)
            intent.putExtra("extraShowSearchResults", showSearchResults)
            return intent
        }

        fun start(context: Context, intent: Intent?) {
            // A null intent is ignored, so nothing is started.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
