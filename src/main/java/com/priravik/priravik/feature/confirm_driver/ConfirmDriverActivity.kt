/*
 * Shows a full-screen confirmation screen for one order, which can wake the device and appear over
 * the lock screen. The order id travels as a string extra and is parsed into the view model's
 * factory. Between onStart and onStop the activity observes the view model's trip. It fills the
 * title with status text and an optional plate bitmap, and for a common order also a driver photo
 * and a confirmation code. The confirm button sends a resolved text to the view model, and its
 * LiveData then finishes the screen, shows an error snack, toggles loading, or plays a sound and
 * vibration.
 */
package com.priravik.priravik.feature.confirm_driver

import app.analytics5.GoOutTracker as Analytics
import android.app.ActivityOptions
import android.app.KeyguardManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isInvisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.vendor.isMainBrand
import coil.memory.MemoryCache
import coil.request.ImageRequest
import com.priravik.feature.widget.TextAccentButton
import com.priravik.feature.widget.applyTint as tint
import com.priravik.priravik.feature.main.MainActivityV2
import com.priravik.priravik.feature.voip.VoIpCallService
import com.priravik.priravik.struct.ShortJointTrip as JointTrip
import com.priravik.priravik.struct.TripBase
import com.priravik.priravik.struct.TripType
import com.priravik.tools.StringExtension
import ui.binding2.LoadingScreenBinding
import ui.binding2.OtpCodeBinding
import app.platform.canHandleWebLinks
import app.ui.allowBackgroundActivityStart
import app.ui.setGone as gone
import app.ui.setVisible as visible
import app.ui.setVisibleIf as visibleIf
import javax.inject.Inject
import kotlin.math.min
import res.R.string as Strings
import app.logging.logErrorWithThrowable as logErrorWithSimpleNameAndThrowable
import notification.Notification
import app.dto6.OrderStatus
import snack.SnackDatasetBuilder
import sound.SoundType
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import app.phone.AppUtils
import app.phone.Navigator

class ConfirmDriverActivity : ConfirmDriverActivityBase() {
    /**
     * Built lazily by a one-off factory that reads the "extraOrderId" string extra and parses it
     * as a Long. For example, "123" gives 123L, while a missing or non-numeric extra such as "abc"
     * gives null. The first read happens in onCreate's observer setup, so viewModelFactory must be
     * injected by then.
     */
    private val viewModel by viewModels<ConfirmDriverViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return viewModelFactory.create(intent?.getStringExtra("extraOrderId")?.toLongOrNull()) as T
            }
        }
    }

    @Inject
    internal lateinit var analytics: Analytics

    @Inject
    lateinit var viewModelFactory: ConfirmDriverViewModelFactory

    private lateinit var binding: LoadingScreenBinding

    companion object {
        fun start(source: Context, orderId: String?) {
            val intent = Intent(source, ConfirmDriverActivity::class.java)
            // NEW_TASK lets a non-Activity context launch the screen. REORDER_TO_FRONT brings a
            // running instance of this activity forward instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("extraOrderId", orderId)

            startActivitySafely(source, intent)
        }

        /**
         * The launch is skipped while VoIpCallService reports an active call, and any exception
         * from startActivity is swallowed. The caller gets no signal of either outcome.
         */
        fun startActivitySafely(source: Context, intent: Intent) {
            if (!VoIpCallService.isCallActive(source)) {
                runCatching { ContextCompat.startActivity(source, intent, null) }
            }
        }

        fun createPendingIntent(context: Context, orderId: String?): PendingIntent {
            val intent = Intent(context, ConfirmDriverActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra("extraOrderId", orderId)

            // Deriving the request code from the order id keeps the pending intents of different
            // orders apart, unless their hashes collide. The same id reuses one pending intent,
            // whose extras FLAG_UPDATE_CURRENT refreshes. A null id gives request code 0.
            val requestCode = (orderId?.hashCode() ?: 0)
            // On Android 14 (UPSIDE_DOWN_CAKE) and later, an ActivityOptions bundle passed through
            // allowBackgroundActivityStart is attached. Earlier versions pass null options.
            val options =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val options = ActivityOptions.makeBasic()
                    options.allowBackgroundActivityStart().toBundle()
                } else {
                    null
                }

            return PendingIntent.getActivity(
                context,
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                options
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before any content view is set, so this runs ahead of
        // super.onCreate and the inflation below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Together with FLAG_KEEP_SCREEN_ON, these let the activity show above the lock screen,
        // wake the display and keep it on. All of this is applied before the content exists.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        val keyguardManager =
            getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // Asks the system to dismiss the keyguard with no callback. On a secure lock the user
        // still has to unlock, and nothing here reacts to the outcome.
        keyguardManager.requestDismissKeyguard(this, null)

        hideSystemUi()

        super.onCreate(savedInstanceState)

        binding = LoadingScreenBinding.inflate(
            layoutInflater
        )
        val layout = binding.root
        // When the base class's setContentViewSafely fails, onCreate stops here. Views are then
        // neither initialised nor observed.
        if (!setContentViewSafely(layout)) {
            return
        }
        initViews()
        analytics.readOrderId(intent)

        // These observers follow the activity lifecycle. A confirmation finishes the screen, a
        // failure shows a snack, loading swaps the button and spinner, and a reminder triggers
        // sound and vibration.
        with(viewModel) {
            confirmed.observe(this@ConfirmDriverActivity, Observer(::finishOnNavigate))
            orderFailed.observe(this@ConfirmDriverActivity, Observer(::showSnackOnError))
            loading.observe(this@ConfirmDriverActivity, Observer(::setLoadingState))
            reminder.observe(this@ConfirmDriverActivity, Observer(::vibrateOnAlert))
        }
    }

    private fun finishOnNavigate(ignored: Unit) {
        finish()
    }

    private fun showSnackOnError(ignored: Unit) {
        showSnack { fillSnackMessage() }
    }

    private fun SnackDatasetBuilder.fillSnackMessage() {
        // A Resource result is used as is and a Remote result through toString. Any other result
        // leaves the snack message empty.
        val message = when (val result = stringManager.resolve(StringRequest.ResourceId(Strings.orderError))) {
            is StringResult.Resource -> result.value
            is StringResult.Remote -> result.value.toString()
            else -> ""
        }
        setMessage(message)
    }

    private fun setLoadingState(loading: Boolean) {
        // isInvisible keeps both views' layout space, so swapping the button and the progress bar
        // does not resize the sheet.
        binding.bConfirm.isInvisible = loading
        binding.loading.isInvisible = !loading
    }

    private fun vibrateOnAlert(ignored: Unit) {
        vibrateAlert()
    }

    private fun vibrateAlert() {
        // Nothing happens when AppUtils reports location as disabled or isActive() is false.
        if (!AppUtils.isLocationEnabled(applicationContext, debugManager) || !isActive()) return

        if (!VoIpCallService.isCallActive(applicationContext)) {
            soundManager.play(SoundType.DriverWait)
        }

        // The vibrator is kept only when no VoIP call is active and canHandleWebLinks returns
        // false. Otherwise the chain yields null and no vibration runs.
        ContextCompat.getSystemService(this, Vibrator::class.java)?.let { vibrator->
            when {
                !VoIpCallService.isCallActive(applicationContext) -> {
                    if (!canHandleWebLinks(applicationContext)) {
                        vibrator
                    } else null
                }
                else -> null
            }
        }?.let {
            // Timings alternate off and on from 0: wait 0 ms, vibrate 300, pause 300, vibrate 300,
            // pause 300. That makes two pulses over 1.2 s, and the repeat index -1 plays it once.
            // Failures are swallowed.
            runCatching { it.vibrate(VibrationEffect.createWaveform(longArrayOf(0, 300, 300, 300, 300), -1)) }
        }
    }

    private fun hideSystemUi() {
        window?.decorView?.let {
            // The immersive and fullscreen flags are ORed into the current visibility, so flags
            // already set on the decor view are kept.
            it.systemUiVisibility = it.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    /**
     * One observer instance is kept so that onStop can remove exactly what onStart added.
     * observeForever is not bound to a lifecycle, so that pairing alone limits delivery.
     */
    private val storeObserver: Observer<TripBase> = Observer { trip -> handleState(this@ConfirmDriverActivity, trip) }

    private fun handleState(activity: ConfirmDriverActivity, trip: TripBase?) {
        // A null trip or any other type finishes the screen. The as? casts turn a type mismatch
        // into null, and each bind method then skips its text.
        when (trip?.type) {
            TripType.COMMON_TRIP -> activity.bindOrderInfo(trip as? OrderStatus)
            TripType.SHORT_JOINT_TRIP -> activity.bindTripInfo(trip as? JointTrip)
            else -> activity.finish()
        }
    }

    private fun bindOrderInfo(order: OrderStatus?) {
        if (order == null) return

        //Car logo
        val carLogoUrl = order.plate?.pictureUrl ?: ""
        if (carLogoUrl.isNotBlank()) {
            var carLogoBitmap: Bitmap? = null
            // Memory cache first, then the disk cache
            runCatching {
                val url = carLogoUrl
                // Cached images are looked up synchronously, in memory by the raw url and then on
                // disk. Those are the same keys the request below stores under. The disk snapshot
                // is closed by use once it has been decoded, and any failure leaves the bitmap
                // null.
                val bitmap = imageLoader.memoryCache?.get(MemoryCache.Key(url))?.bitmap
                    ?: imageLoader.diskCache?.get(url)?.use { BitmapFactory.decodeFile(it.data.toFile().path) }

                carLogoBitmap = bitmap
            }
            runCatching {
                // Text is set at once, with the cached bitmap or with null. The title therefore
                // shows before any network load finishes.
                binding.text.setText(order.buildStatusText(this, carLogoBitmap), TextView.BufferType.SPANNABLE)
            }
            // Only on a cache miss is a load enqueued. When it succeeds, the text is rebuilt with
            // the loaded bitmap; when it fails, the text is rebuilt without one.
            if (carLogoBitmap == null) {
                runCatching {
                    if (carLogoUrl.isNotBlank()) {
                        imageLoader.enqueue(ImageRequest.Builder(this).data(carLogoUrl)
                            .diskCacheKey(carLogoUrl)
                            .memoryCacheKey(carLogoUrl)
                            .allowHardware(true)
                            .target(
                                onSuccess = { result ->
                                    runCatching {
                                        val bitmap = result.toBitmap()
                                        binding.text.setText(order.buildStatusText(this, bitmap), TextView.BufferType.SPANNABLE)
                                    }
                                },
                                onError = {
                                    runCatching {
                                        binding.text.setText(order.buildStatusText(this, null), TextView.BufferType.SPANNABLE)
                                    }
                                }
                            )
                            .build())
                    } else {
                        binding.text.setText(order.buildStatusText(this, null), TextView.BufferType.SPANNABLE)
                    }
                }.onFailure { error ->
                    imageLoader.logErrorWithSimpleNameAndThrowable(error)
                    runCatching {
                        binding.text.setText(order.buildStatusText(this, null), TextView.BufferType.SPANNABLE)
                    }
                }
            }
        } else {
            runCatching {
                binding.text.setText(order.buildStatusText(this, null), TextView.BufferType.SPANNABLE)
            }
        }
        // The content description is always built without a bitmap, independently of which text
        // ended up displayed.
        binding.text.contentDescription = order.buildStatusText(this, null)

        //Additional information
        order.additionalInfoIAmOut?.let {
            binding.subtitleText.visible()
            binding.subtitleText.text = StringExtension.fromHtml(it)
        }

        //Driver photo
        if (!order.driverPhoto?.previewUrl.isNullOrBlank()) {
            val photoUrl = order.driverPhoto?.previewUrl
            val photo = binding.ivDriverPhoto
            val request = ImageRequest.Builder(photo.context)
                .data(photoUrl)
                .diskCacheKey(photoUrl)
                .memoryCacheKey(photoUrl)
                .lifecycle(photo.findViewTreeLifecycleOwner())
                .target(photo)
            val logo = binding.ivLogotype
            // This target replaces the one set on the builder above. While the image loads, the
            // logo stands in for the photo, and an error hides both. Loading is tied to the photo
            // view's tree lifecycle owner.
            request.target(
                onStart = {
                    photo.visibility = View.GONE
                    logo.visibility = View.VISIBLE
                },
                onError = {
                    logo.visibility = View.GONE
                    photo.visibility = View.GONE
                },
                onSuccess = { result ->
                    photo.setImageDrawable(result)
                    photo.visibility = View.VISIBLE
                    logo.visibility = View.GONE
                }
            )
            imageLoader.enqueue(request.build())
        } else {
            // Without a photo url the logo is shown in the photo's place.
            binding.ivDriverPhoto.gone()
            binding.ivLogotype.visible()
        }

        //Confirmation codes
        binding.container.root.visibleIf(!order.confirmationCode?.code.isNullOrBlank())
        binding.container.otpView.itemCount = min(order.confirmationCode?.code?.length ?: 0, 6)
        binding.container.otpView.setText(order.confirmationCode?.code)
        binding.container.tipText.text = order.confirmationCode?.tip
    }

    /**
     * Follows the same cache-then-load steps as bindOrderInfo, with the plate url taken from the
     * driver's car. Each text update sets the content description to that same text, so the two
     * always match. A null trip skips straight to the layout switch.
     */
    private fun bindTripInfo(trip: JointTrip?) {
        if (trip != null) {
            val carLogoUrl = trip.driver?.auto?.plateNumber?.pictureUrl
            var carLogoBitmap: Bitmap? = null
            if (!carLogoUrl.isNullOrBlank()) {
                // Memory cache first, then the disk cache
                runCatching {
                    val url = carLogoUrl ?: ""
                    val bitmap = imageLoader.memoryCache?.get(MemoryCache.Key(url))?.bitmap
                        ?: imageLoader.diskCache?.get(url)?.use { BitmapFactory.decodeFile(it.data.toFile().path) }

                    carLogoBitmap = bitmap
                }
                runCatching {
                    binding.text.text = (trip.buildStatusText(this, carLogoBitmap).apply {
                        binding.text.contentDescription = this
                    })
                }

                if (carLogoBitmap == null) {
                    runCatching {
                        if (!carLogoUrl.isNullOrBlank()) {
                            imageLoader.enqueue(ImageRequest.Builder(this).data(carLogoUrl)
                                .diskCacheKey(carLogoUrl)
                                .memoryCacheKey(carLogoUrl)
                                .allowHardware(true)
                                .target(
                                    onSuccess = { result ->
                                        runCatching {
                                            val bitmap = result.toBitmap()
                                            binding.text.text = (trip.buildStatusText(this, bitmap).apply {
                                                binding.text.contentDescription = this
                                            })
                                        }
                                    },
                                    onError = {
                                        runCatching {
                                            binding.text.text = (trip.buildStatusText(this, null).apply {
                                                binding.text.contentDescription = this
                                            })
                                        }
                                    }
                                )
                                .build())
                        } else {
                            binding.text.text = (trip.buildStatusText(this, null).apply {
                                binding.text.contentDescription = this
                            })
                        }
                    }.onFailure { error ->
                        imageLoader.logErrorWithSimpleNameAndThrowable(error)
                        runCatching {
                            binding.text.text = (trip.buildStatusText(this, null).apply {
                                binding.text.contentDescription = this
                            })
                        }
                    }
                }
            } else {
                runCatching {
                    binding.text.text = (trip.buildStatusText(this, null).apply {
                        binding.text.contentDescription = this
                    })
                }
            }
        }

        //Switch layouts
        binding.ivDriverPhoto.gone()
        binding.ivLogotype.visible()
        binding.container.root.visibleIf(false)
    }

    override fun initViews() {
        // Tints the logo according to the build configuration's isMainBrand flag.
        binding.ivLogotype.tint(buildConfiguration.isMainBrand)

        binding.bConfirm.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            // The section index is ignored. The confirm text is resolved with the same fallback as
            // the error snack, and the view model's confirmed LiveData later finishes the screen.
            override fun onSectionClick(idx: Int) {
                analytics.trackGoOut()
                val message = when (val result = stringManager.resolve(StringRequest.ResourceId(Strings.confirmText))) {
                    is StringResult.Resource -> result.value
                    is StringResult.Remote -> result.value.toString()
                    else -> ""
                }
                viewModel.confirm(message)
            }
        })
    }

    override fun setControlsEnabled(enabled: Boolean) {
        super.setControlsEnabled(enabled)

        with(binding.bConfirm) {
            // Cancelling first means an earlier fade cannot finish after this one and leave the
            // wrong alpha. Clickability changes at once, while the alpha moves to 1 or 0.5 over
            // the system's short animation time.
            animate().cancel()
            if (enabled) {
                isClickable = true
                isFocusable = true
                animate().alpha(1f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
            } else {
                isClickable = false
                isFocusable = false
                animate().alpha(0.5f).setDuration(resources.getInteger(android.R.integer.config_shortAnimTime).toLong()).start()
            }
        }
    }

    /**
     * Notifications delivered to this screen are ignored.
     */
    override fun onNotification(type: Notification) {
    }

    override fun getView(): View {
        // The coordinator is the loading screen's bottom sheet view, through the alias below.
        return binding.coordinator
    }

    override fun onDestroy() {
        soundManager.stop()
        // The main activity is started only when location is on, the keyguard is unlocked, and the
        // top activity is non-empty and outside the "com.priravik.priravik" prefix. For example,
        // "" or "com.priravik.priravik.feature.main.X" starts nothing, while another app's class
        // starts MainActivityV2.
        if (AppUtils.isLocationEnabled(applicationContext, debugManager)) {
            if (!AppUtils.isKeyguardLocked(applicationContext)) {
                val topActivity = AppUtils.getTopActivityClassName(applicationContext, true)
                if (!(topActivity.isEmpty() || topActivity.startsWith("com.priravik.priravik"))) {
                    val intent = Intent(this, MainActivityV2::class.java)
                    startActivity(intent)
                }
            }
        }

        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back does not call super and so does not finish this activity; Navigator.goHome runs
        // instead.
        Navigator.goHome(this)
    }

    override fun onStart() {
        super.onStart()

        analytics.trackGoOutIfFirst()

        with(viewModel) {
            // LiveData hands an already-set value to a newly added observer. handleState therefore
            // runs on each start with the latest trip, and a null or unknown trip finishes the
            // screen.
            order.observeForever(storeObserver)
        }
    }

    override fun onStop() {
        with(viewModel) {
            order.removeObserver(storeObserver)
        }

        super.onStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // System bars can come back while focus is elsewhere, so the immersive flags are applied
        // again whenever focus returns.
        if (hasFocus) hideSystemUi()
    }
}

/** The statuses of this screen are the "I am out" texts. */
private fun OrderStatus.buildStatusText(context: Context, bitmap: Bitmap?): CharSequence = getStatusIAmOutText(context, bitmap)
/**
 * Joint trips use their subtitle as status text, with the same optional plate bitmap.
 */
private fun JointTrip.buildStatusText(context: Context, bitmap: Bitmap?): CharSequence = buildSubtitle(context, bitmap)

// The loading screen's views under the names this screen gives them.
private val LoadingScreenBinding.text get() = titleText
private val LoadingScreenBinding.ivDriverPhoto get() = avatar
private val LoadingScreenBinding.ivLogotype get() = logo
private val LoadingScreenBinding.container get() = bottomSheetLoading
private val LoadingScreenBinding.bConfirm get() = actionButton
private val LoadingScreenBinding.loading get() = progressBar
private val LoadingScreenBinding.coordinator get() = bottomSheet
private val OtpCodeBinding.tipText get() = hintText
