/*
 * Hosts a two-point route form with a "from" row, a "to" row and a departure-time row, plus
 * buttons to swap points, search trips and open an intercity flow. The view model holds all form
 * state. Taps open AddressSearchActivity or a TimePicker dialog, and their answers go back through
 * viewModel.setPoint and viewModel.setDate. The view model's LiveData then redraws the rows, shows
 * messages and forwards results to the PointsDateCallback. onAttach must register the result
 * launcher before any address search is opened, and onViewCreated attaches observers before
 * calling viewModel.initialize with the fragment arguments.
 */
package com.priravik.priravik.feature.joint_trip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.address.model.RouteAddress
import res.R.attr as AttrRes
import ui.callbacks.ControlPanel
import com.priravik.feature.widget.RoutePointView
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.ui.fragments.TimePicker
import ui.binding2.RoutePointActionsBinding as FragmentJointTripBinding
import datetime.DateFormats
import app.ui.resolveThemeAttribute as colorFromAttr
import app.ui.setGone
import coil.request.ImageRequest as ImageLoadRequest
import app.res.StringIds
import app.route.point.RoutePoint
import coil.target.Target as TargetCallbacks
import androidx.transition.AutoTransition as AutoLayoutTransition
import androidx.transition.TransitionManager as ShimmerHelper
import app.phone.AppUtils
import java.util.Calendar
import java.util.Date
import java.util.UUID
import javax.inject.Inject

class JointTripFragment : JointTripFragmentBase(), FlagProvider {

    private lateinit var binding: FragmentJointTripBinding

    companion object {
        /**
         * Puts the points, copied into an ArrayList, and the date into the arguments under the
         * keys that viewModel.initialize receives later; either may be null. The listener is kept
         * only in a field, not in the bundle.
         */
        fun newInstance(
            points: List<RoutePoint>?,
            date: Date?,
            listener: PointsDateCallback?,
        ): JointTripFragment {
            val bundle = Bundle().apply {
                putParcelableArrayList("extraPoints", points?.let { ArrayList(it) })
                putSerializable("extraDate", date)
            }
            return JointTripFragment().apply {
                arguments = bundle
                setListener(listener)
            }
        }
    }

    private val viewModel by viewModels<JointTripFormViewModel>()
    private var resultLauncher: ActivityResultLauncher<Intent>? = null
    private var listener: PointsDateCallback? = null

    fun setListener(callback: PointsDateCallback?) {
        listener = callback
    }

    @Inject
    lateinit var analytics: JointTripView

    override val rootView: View
        get() = binding.sectionButton

    override fun isEnabled() = true

    /**
     * Wires every click handler and starts the logo image load; onViewCreated calls it after the
     * binding has been inflated.
     */
    override fun initViews() {
        super.initViews()
        (requireActivity() as? ControlPanel)?.setProgress(0f)
        
        // Animates the parent container when a route point changes its layout
        val animateLayoutChange = {
            kotlin.runCatching {
                // The transition runs on the parent of the fragment's root, so sibling views also
                // animate for 150 ms; with no ViewGroup parent nothing is animated. runCatching
                // discards any exception, and the trailing Unit gives the lambda a Unit result for
                // the listeners.
                val transitionsContainer = binding.root.parent as? ViewGroup
                if (transitionsContainer != null) {
                    val transition = AutoLayoutTransition().apply {
                        setDuration(150)
                    }
                    ShimmerHelper.beginDelayedTransition(transitionsContainer, transition)
                }
            }
            Unit
        }

        binding.rpvFrom.setPreLayoutChangesListener { animateLayoutChange() }
        binding.rpvTo.setPreLayoutChangesListener { animateLayoutChange() }

        // Tapping the end icon of a row acts like tapping the row itself, so both go through the
        // same point-click listener.
        binding.rpvFrom.setButtonEndFirstIconClickListener { view ->
            binding.rpvFrom.performPointClick()
        }

        // Index 0 is the start point and index 1 is the end point; the same index comes back in
        // the "point" extra of the search result.
        binding.rpvFrom.setPointClickListener { view, text ->
            openAddressSearch(0)
        }

        binding.rpvTo.setButtonEndFirstIconClickListener { view ->
            binding.rpvTo.performPointClick()
        }

        binding.rpvTo.setPointClickListener { view, text ->
            openAddressSearch(1)
        }

        binding.rpvTime.setButtonEndFirstIconClickListener { view ->
            binding.rpvTime.performPointClick()
        }

        binding.rpvTime.setPointClickListener { view, text ->
            analytics.showProgress()
            // Both callbacks call hideProgress, so the showProgress above is balanced whether the
            // user picks a time or cancels.
            val callback = object : TimePicker.TimeSelectionListener {
                override fun onTimeSelected(start: Calendar, date: Date?) {
                    analytics.hideProgress()
                    // Applies the picked calendar's time zone to the formatter from
                    // DateFormats.formatter() before the date is stored in the view model.
                    DateFormats.formatter().setTimeZone(start.timeZone)
                    viewModel.setDate(date)
                }

                override fun onCancelled() {
                    analytics.hideProgress()
                }

            }
            val title = getString(StringIds.timePickerTitle)
            // The dialog starts from the currently chosen date, if any. The profile time zone,
            // location name and minimum pre-order time come from authPresenter, and each may be
            // null.
            TimePicker
                .create(
                    callback, title, viewModel.dateAndTimeZone.value?.first, true,
                    authPresenter.getUserProfile()?.timeZoneName,
                    authPresenter.getAuthCredentials().location?.name,
                    authPresenter.getUserProfile()?.minPreOrderTime, 12,
                    showNowButton = true,
                    nowButtonTitle = getString(StringIds.timePickerHint),
                    highlightNow = true,
                    roundTime = true,
                )
                .showDialog(parentFragmentManager, "FRAGMENT_DIALOG_TAG")
        }

        // The swap button is shown only when renderPoints finds at least one point with data.
        binding.submitButton.setOnClickListener {
            viewModel.swapPoints()
        }

        binding.sectionButton.setSectionText(0, getText(StringIds.searchTrips))
        binding.sectionButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(position: Int) {
                // Reads the current points and date directly from the LiveData values; a null
                // points list is sent as empty. After the showTrips call, validate runs, and its
                // outcome arrives through the result and message observers set up in
                // onViewCreated.
                val points = viewModel.points.value
                val date = viewModel.dateAndTimeZone.value?.first
                analytics.showTrips(points.orEmpty(), date)
                viewModel.validate(requireContext())
            }
        })
        binding.intercityButton.setOnClickListener {
            // The id is the hash of a random UUID written in decimal, so it can be negative, for
            // example "-1790210437". The same id goes into the deep link and to whichever
            // analytics call follows.
            val udid = UUID.randomUUID().hashCode().toString()
            runCatching {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("driverapp://app?action=openintercityorders&udid=$udid"),
                ).apply {
                    // On API 30 and newer, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes startActivity
                    // throw if only a browser could handle the link, so control falls through to
                    // the web fallback below.
                    setFlags(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                        } else {
                            Intent.FLAG_ACTIVITY_NEW_TASK
                        },
                    )
                }
                startActivity(intent)
            }.onSuccess {
                analytics.showMessage(udid)
            }.onFailure {
                // A second launch attempt opens a plain web page. If that also fails, the
                // intercity button is hidden.
                runCatching {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://driver.example/td")
                        )
                    )
                }.onSuccess {
                    analytics.showTitle(udid)
                }.onFailure {
                    binding.intercityButton.setGone()
                }
            }
        }

        // The logo URL comes from remote config. The memory and disk cache keys are set to the
        // same string as the URL, so both caches store the image under the URL.
        val url = remoteConfig().getValue<String>("SHARED_INTERCITY_SEARCH_LOGO_URL")
        val picture = binding.ivPicture
        val progressBar = binding.imageLoader
        imageLoader().enqueue(ImageLoadRequest.Builder(picture.context).apply {
            data(url)
            memoryCacheKey(url?.toString())
            diskCacheKey(url?.toString())
            // Ties the request to the lifecycle of the image view's owner, so loading follows that
            // owner's state.
            lifecycle(picture.findViewTreeLifecycleOwner())
            target(picture)
            target(object : TargetCallbacks {
                override fun onStart(placeholder: Drawable?) {
                    picture.setImageDrawable(placeholder)
                    picture.setVisibility(View.VISIBLE)
                    progressBar.setVisibility(View.GONE)
                }

                override fun onError(error: Drawable?) {
                    picture.setVisibility(View.GONE)
                    progressBar.setVisibility(View.VISIBLE)
                }

                override fun onSuccess(result: Drawable) {
                    progressBar.setVisibility(View.GONE)
                    picture.setImageDrawable(result)
                    picture.setVisibility(View.VISIBLE)
                }
            })

        }.build())

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registers in onAttach so the launcher exists before the fragment is started, which
        // registerForActivityResult requires. onDetach unregisters it, so each attach has exactly
        // one live registration.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK && result.data != null) {
                val addr = result.data!!.getParcelableExtra<RouteAddress>("address")
                if (addr != null) {
                    // If the "point" extra is missing, the index is -1. That takes the else
                    // branch, and -1 is passed to setPoint.
                    val pointIndex = result.data!!.getIntExtra("point", -1)
                    if (pointIndex == 0) {
                        analytics.showStartPoint(addr)
                    } else {
                        analytics.showEndPoint(addr)
                    }
                    viewModel.setPoint(requireContext(), pointIndex, addr)
                }
            }
        }
    }

    override fun onDetach() {
        // Unregisters before calling super so the launcher registered in the matching onAttach is
        // released.
        resultLauncher?.unregister()
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentJointTripBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before initViews, so this call comes before any click wiring or observer setup.
        analytics.showEmptyState()

        initViews()

        // A null points value is drawn as an empty list, which resets both rows to their
        // placeholder state.
        viewModel.points.observe(getViewLifecycleOwner()) {
            renderPoints(it.orEmpty())
        }
        viewModel.dateAndTimeZone.observe(getViewLifecycleOwner()) { timePair ->
            val timeTitle = AppUtils.formatDayLabel(requireContext(), timePair?.first, timePair?.second)
            setRouteTitle(timeTitle)
        }
        viewModel.result.observe(getViewLifecycleOwner()) {
            // Each result pair of points and date is forwarded to the listener; nothing happens if
            // no listener was set.
            dispatchSelection(it.first, it.second)
        }
        viewModel.message.observe(getViewLifecycleOwner()) { message ->
            showSnack {
                this.message(message)
                duration(0)
            }
        }

        // Called after all observers are attached, so values the view model sets from the
        // arguments reach the views.
        viewModel.initialize(arguments)
    }

    private fun setRouteTitle(title: String?) {
        binding.rpvTime.setButtonTitle(title)
    }

    private fun renderPoints(points: List<RoutePoint>) {
        // For example, with a start address and no end point yet, the swap button is shown; with
        // neither, it is hidden.
        if (points.any { it.pointData != null }) {
            binding.submitButton.show()
        } else {
            binding.submitButton.hide()
        }

        // getOrNull means a list shorter than two leaves the missing row empty instead of
        // throwing.
        bindRoutePoint(binding.rpvFrom, 0, points.getOrNull(0))
        bindRoutePoint(binding.rpvTo, 1, points.getOrNull(1))
    }

    private fun dispatchSelection(
        points: List<RoutePoint>,
        date: Date?
    ) {
        listener?.onPointsDateChanged(points, date)
    }

    private fun openAddressSearch(pointIndex: Int) {
        // The start index and every other index lead to different analytics calls before the
        // search opens.
        if (pointIndex == 0) {
            analytics.showError()
        } else {
            analytics.showContent()
        }
        val addressSearchIntent = Intent(requireContext(), AddressSearchActivity::class.java)
        addressSearchIntent.putExtra(
            "extraNumberOfPoints",
            viewModel.points.value?.size ?: 0
        )
        addressSearchIntent.putExtra("extraPointIndex", pointIndex)
        // The current address is passed as the previous address unless its addressType is "empty",
        // in which case null is sent.
        addressSearchIntent.putExtra(
            "extraPreviousAddress",
            viewModel.points.value?.getOrNull(pointIndex)?.pointData
                ?.takeIf { it.addressType != "empty" },
        )
        addressSearchIntent.putExtra("extraShowNearDrivers", false)
        addressSearchIntent.putExtra("extraAddressesListVisible", false)
        // Nothing is launched if the launcher is null, as it is before onAttach.
        resultLauncher?.launch(addressSearchIntent)
    }

    /**
     * Index 0 uses the "from" text and any other index uses the "to" text.
     */
    private fun bindRoutePoint(view: RoutePointView, index: Int, routePoint: RoutePoint?) {
        val address = routePoint?.pointData
        // For an empty start row, the hint and subtitle are cleared and the title shows the
        // pointFrom text in the hint color.
        if (address == null) {
            view.setButtonHint("")
            view.setButtonTitleColor(requireContext().colorFromAttr(AttrRes.hintColor))
            view.setButtonTitle(getString(if (index == 0) StringIds.pointFrom else StringIds.pointTo))
            view.setButtonSubtitle("")
        } else {
            // For a filled row, the from or to label moves into the hint, and the title shows the
            // formatted address in the title color with the address comment as the subtitle.
            view.setButtonHint(getString(if (index == 0) StringIds.pointFrom else StringIds.pointTo))
            view.setButtonTitleColor(requireContext().colorFromAttr(AttrRes.titleColor))
            view.setButtonTitle(address.formatAddress(Int.MAX_VALUE))
            view.setButtonSubtitle(address.getSubtitleWithComment(false))
        }
    }
}
