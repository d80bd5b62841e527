/*
 * Builds a debug settings screen: a list of thirteen rows, each with an icon, a title, a subtitle
 * and a counter function, whose ids are routed by a click listener to one bottom sheet dialog per
 * area. Every dialog is seeded with current values read from debugManager by DebugKey, and its
 * save or apply callback turns the results into Event objects passed back to debugManager before
 * dismissing itself. Each dismiss then notifies the whole adapter, so the rows are redrawn after
 * any change. Connection changes also start a background step that re-initializes the host manager
 * and closes the web socket.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.debug.DebugField
import app.debug.DebugKey
import app.debug.Event
import app.debug.FieldInspector
import app.hostmanager.HostService
import app.parameters.ParameterIndex
import app.push2.ClearPushMessagesUseCase
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.priravik.priravik.api.WebSocketService
import com.priravik.priravik.feature.debug.DebugActionsAdapter.Item as ActionItem
import com.priravik.priravik.feature.debug.DebugActionsAdapter.ActionListener
import design.R
import geolocation.fromPair
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding2.ListScreenBinding2

/**
 * Экран настроек debug-окружения.
 */
internal class DebugActivity : DebugActivityHiltBase() {

    /**
     * Re-initialized after connection settings are applied, before the socket is closed.
     */
    @Inject
    lateinit var hostManager: HostService

    /**
     * Its connection is closed after connection settings are applied, so it is not left on the
     * previous settings.
     */
    @Inject
    lateinit var webSocketService: WebSocketService

    /**
     * Central store for every debug value: read with the get operator and a DebugKey, and written
     * by invoking it with an Event.
     */
    @Inject
    lateinit var debugManager: FieldInspector

    /**
     * Invoked only from the cache dialog's clear-all action.
     */
    @Inject
    lateinit var clearPushMessagesUseCase: ClearPushMessagesUseCase

    /**
     * Supplies the parameters, grouped by name, that the remote config dialog turns into editable
     * fields.
     */
    @Inject
    lateinit var getAllSystemParametersUseCase: ParameterIndex

    /**
     * Runs the host re-initialization and socket close after connection settings are applied.
     */
    @Inject
    lateinit var scope: CoroutineScope

    /**
     * Set in onCreate; every refresh method reads it, so touching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ListScreenBinding2

    /**
     * Every dialog is shown under this same fragment tag.
     */
    private val dialogTag = "itemDialogTag"

    /**
     * Starts the screen from any Context.
     */
    companion object Launcher {

        /**
         * Запускает экран настроек debug-окружения
         *
         * @param [context] контекст вызова.
         */
        fun launch(context: Context) {
            val intent = Intent(context, DebugActivity::class.java)
            // NEW_TASK lets a non-activity context such as an Application start the screen, and
            // SINGLE_TOP reuses an instance already on top instead of stacking a second one.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated first because every later step uses views from the binding.
        binding = ListScreenBinding2.inflate(layoutInflater)
        setContentView(binding.root)
        window?.statusBarColor = Color.BLACK
        // The toolbar icon acts as the system back action.
        binding.iconImage.setOnClickListener { onBackPressed() }
        binding.itemList.addItemDecoration(DividerItemDecoration(binding.itemList.context, RecyclerView.VERTICAL))
        // Item ids 0 to 12 must match the branches of onItemClick below. Each row gets a reference
        // to a count function rather than a number, and rows 4, 7 and 9 use a lambda that always
        // returns 0.
        binding.itemList.adapter = DebugActionsAdapter(listOf(
            ActionItem(
                0,
                R.drawable.ic_cloud_24,
                "Соединение",
                "URL сервиса, искусственные задержки, отключение сокетов",
                ::countConnectionSettings
            ),
            ActionItem(
                1,
                R.drawable.ic_field_24,
                "Подмена полей в сетевых запросах",
                "Login, Settings, Другие методы",
                ::countFieldOverrides
            ),
            ActionItem(
                2,
                R.drawable.ic_call_24,
                "Подмена данных пользователя",
                "MCC, UDID, Телефон, Auth Key",
                ::countDeviceInfoSettings
            ),
            ActionItem(
                3,
                R.drawable.ic_info_24,
                "Подмена данных приложения",
                "Version Name, Version Code",
                ::countAppInfoSettings
            ),
            ActionItem(
                4,
                R.drawable.ic_jar_24,
                "Редактирование локальных данных",
                "База данных, SharedPreferences",
                { 0 }
            ),
            ActionItem(
                5,
                R.drawable.ic_map_24,
                "Карта",
                "URL для загрузки стилей",
                ::countMapSettings
            ),
            ActionItem(
                6,
                R.drawable.ic_my_location_24,
                "Местоположение",
                "Произвольная геолокация, искусственные задержки",
                ::countLocationSettings
            ),
            ActionItem(
                7,
                R.drawable.ic_log_24,
                "Логирование",
                "Сетевые запросы, аналитика, push-уведомления",
                { 0 }
            ),
            ActionItem(
                8,
                R.drawable.ic_memory_24,
                "Кэш",
                "Тайлы, изображения, мемкэш",
                ::countCacheSettings
            ),
            ActionItem(
                9,
                R.drawable.ic_account_24,
                "Идентификационные данные",
                "Push токен, UDID, Firebase Installations, Advertising ID, User Agent",
                { 0 }
            ),
            ActionItem(
                10,
                R.drawable.ic_visibility_24,
                "Внешний вид",
                "Настройки видимых пользователю элементов",
                ::countAppearanceChanges
            ),
            ActionItem(
                11,
                R.drawable.ic_settings_24,
                "Внешние параметры приложения",
                "Просмотр и редактирование значений",
                ::countRemoteConfigOverrides
            ),
            ActionItem(
                12,
                R.drawable.ic_voip_24,
                "VoIP",
                "Отключение VoIP",
                ::countVoIpSettings
            )
        ), object : ActionListener {
            // Dispatches on the row id; an id with no branch does nothing.
            override fun onItemClick(item: ActionItem) {
                when (item.id) {
                    0 -> showConnectionDialog()
                    1 -> showFieldsDialog()
                    2 -> showDeviceInfoDialog()
                    3 -> showAppInfoDialog()
                    4 -> showLocalDataDialog()
                    5 -> showMapDialog()
                    6 -> showLocationDialog()
                    7 -> showLoggingDialog()
                    8 -> showCacheDialog()
                    9 -> showAccountDialog()
                    10 -> showAppearanceDialog()
                    11 -> showRemoteConfigDialog()
                    12 -> showVoIpDialog()
                }
            }
        })
    }

    /**
     * Lists all system parameters as editable fields next to the stored overrides, and saves the
     * edited list back as one event.
     */
    private fun showRemoteConfigDialog() {
        val gson = Gson()
        // Every parameter value is serialized to a JSON string with Gson, so the dialog edits
        // plain text. The key's key becomes the name, its value the value, and the JSON the source.
        val fields = getAllSystemParametersUseCase.groupByName().map { entry ->
            DebugField(
                name = entry.key.key,
                value = entry.key.value,
                valueType = gson.toJson(entry.value)
            )
        }
        // The dialog gets both the freshly built parameter list and any overrides already saved
        // under FirebaseRemoteConfigFields.
        val dialog = DebugFirebaseRemoteConfigDialog.newInstance(
            fields,
            debugManager[DebugKey.FirebaseRemoteConfigFields],
            object : DebugFirebaseRemoteConfigDialog.Listener {
                // Adding only closes the dialog; nothing is stored.
                override fun onAddRequested(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSaveRequested(
                    dialog: BottomSheetDialogFragment,
                    fields: List<DebugField>?
                ) {
                    // A null list from the dialog is sent as an empty list, so an ItemList event
                    // always carries a list.
                    debugManager(
                        Event.ItemList(
                            fields.orEmpty()
                        )
                    )
                    dialog.dismiss()
                }
            }
        )
        // Redraws the rows when the dialog goes away, whether it was saved or cancelled.
        dialog.setOnDismissAction { refreshRemoteConfigList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Rebinds every row, not just the remote config row.
     */
    private fun refreshRemoteConfigList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * The account dialog gets no stored values and no listener, and the list is not refreshed when
     * it closes.
     */
    private fun showAccountDialog() {
        DebugAccountDialog.newInstance().show(supportFragmentManager, dialogTag)
    }

    /**
     * Opens the location dialog from the stored fake point and flags, and writes four location
     * events on save.
     */
    private fun showLocationDialog() {
        val point = debugManager[DebugKey.FakeLocation]
        // The stored pair is converted to a Location only when a point exists, so both coordinates
        // stay null otherwise.
        val location = point?.fromPair()
        // A delay is only shown when it is above zero, so 0 appears as empty. The fourth flag is
        // the inverse of caching: a stored false becomes true, and a stored true or missing value
        // becomes false.
        val dialog = DebugLocationDialog.newInstance(
            location?.latitude,
            location?.longitude,
            debugManager[DebugKey.IsFakeLocationEnabled] ?: false,
            debugManager[DebugKey.LocationDelay]?.takeIf { it > 0 },
            debugManager[DebugKey.IsLocationCachingEnabled]?.not() ?: false,
            debugManager[DebugKey.IsSkipLocationAvailabilityCheckEnabled] ?: false,
            object : DebugLocationDialog.Listener {
                // Cancelling stores nothing.
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    latitude: Double?,
                    longitude: Double?,
                    isFakeLocationEnabled: Boolean,
                    locationDelay: Long?,
                    isLocationCachingEnabled: Boolean?,
                    isSkipLocationAvailabilityCheckEnabled: Boolean?
                ) {
                    // A point is built only when both coordinates are present. For example,
                    // latitude 55.7 with longitude null gives no point.
                    val fakeLocation = if (latitude != null && longitude != null) {
                        Location("").apply {
                            this.latitude = latitude
                            this.longitude = longitude
                        }
                    } else {
                        null
                    }
                    // The fake location counts as handled only with both a point and the switch
                    // on, so a missing coordinate sends RangeSelection(false, null, null).
                    val isFakeLocationHandled = fakeLocation != null && isFakeLocationEnabled
                    debugManager(
                        Event.RangeSelection(
                            isFakeLocationHandled,
                            fakeLocation?.latitude,
                            fakeLocation?.longitude
                        )
                    )
                    // A missing delay is stored as 0.
                    debugManager(
                        (Event.Timestamp(
                            locationDelay ?: 0
                        ))
                    )
                    // locked is true unless the dialog returned exactly true, so both false and
                    // null give locked = true.
                    debugManager(
                        Event.Locked(
                            locked = (isLocationCachingEnabled == true).not()
                        )
                    )
                    // A missing answer is sent as false.
                    debugManager(
                        (Event.Ready(
                            isSkipLocationAvailabilityCheckEnabled ?: false
                        ))
                    )
                    dialog.dismiss()
                }
            }
        )
        // The counters are redrawn after the location dialog closes, whichever button was used.
        dialog.setOnDismissAction { refreshLocationList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshLocationList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the logging dialog with the network and analytics flags, treating unset flags as off.
     */
    private fun showLoggingDialog() {
        val dialog = DebugLoggingDialog.newInstance(
            debugManager[DebugKey.IsNetworkLoggingEnabled] ?: false,
            debugManager[DebugKey.IsAnalyticsLoggingEnabled] ?: false,
            object : DebugLoggingDialog.Listener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onSave(
                    dialog: BottomSheetDialogFragment,
                    isNetworkLoggingEnabled: Boolean,
                    isAnalyticsLoggingEnabled: Boolean
                ) {
                    // Both flags are sent on every save, even when unchanged.
                    debugManager((Event.Visible(isNetworkLoggingEnabled)))
                    debugManager((Event.Enabled(isAnalyticsLoggingEnabled)))
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshLoggingList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshLoggingList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the map dialog with the stored style URL and fallback flag, which are passed through
     * even when null.
     */
    private fun showMapDialog() {
        val dialog = DebugMapDialog.newInstance(
            debugManager[DebugKey.MapStyleUrl],
            debugManager[DebugKey.DisableFallbackStyle],
            object : DebugMapDialog.Listener {
                override fun onClose(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    mapStyleUrl: String?,
                    disableFallbackStyle: Boolean?
                ) {
                    // A null URL is stored as an empty string, which countMapSettings treats as
                    // unset because it is blank.
                    debugManager((Event.Text(mapStyleUrl.orEmpty())))
                    // The flag is sent as it came from the dialog, null included.
                    debugManager((Event.OptionalFlag(disableFallbackStyle)))
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshMapList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Counts appearance overrides from 0 to 3: one for each non-null value among the refresh
     * period and snack duration, plus one if the splash permission is disabled. For example, a
     * period of 30, no duration and the splash disabled gives 2.
     */
    private fun countAppearanceChanges(): Int {
        return listOf(
            debugManager[DebugKey.RefreshPeriodSeconds],
            debugManager[DebugKey.SnackDuration],
        ).count {
            it != null
        } +
                (if ((debugManager[DebugKey.IsSplashPermissionDisabled]) == true) 1 else 0)
    }

    private fun refreshMapList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    private fun refreshVoIpList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Counts from 0 to 2: one for a style URL that is neither null nor blank, and one if
     * DisableFallbackStyle is exactly true.
     */
    private fun countMapSettings(): Int {
        return listOf(
            debugManager[DebugKey.MapStyleUrl].let { !it.isNullOrBlank() },
        ).count {
            it == true
        } +
                (if ((debugManager[DebugKey.DisableFallbackStyle]) == true) 1 else 0)
    }

    /**
     * Returns 1 only when the memory cache is explicitly disabled, otherwise 0.
     */
    private fun countCacheSettings(): Int {
        return listOf(debugManager[DebugKey.IsMemoryCacheDisabled]).count { it == true }
    }

    /**
     * Counts how many of five connection conditions are true. Socket and HTTP cache count as
     * changed whenever their flag is anything but true, the reverse of the dev server and ping
     * flags.
     */
    private fun countConnectionSettings(): Int {
        return listOf(
            debugManager[DebugKey.IsDevServerEnabled],
            debugManager[DebugKey.RequestDelay].let { it != 0L },
            debugManager[DebugKey.IsSocketEnabled] != true,
            debugManager[DebugKey.IsHttpCacheEnabled] != true,
            debugManager[DebugKey.IsPingForDevHostsEnabled],
        ).count {
            it == true
        }
    }

    /**
     * Counts only the four enable flags; the fake values themselves are not read, so a stored
     * value with its switch off adds nothing.
     */
    private fun countDeviceInfoSettings(): Int {
        return listOf(
            debugManager[DebugKey.IsFakeMCCEnabled],
            debugManager[DebugKey.IsFakeUdidEnabled],
            debugManager[DebugKey.IsFakePhoneNumberEnabled],
            debugManager[DebugKey.IsFakeAuthKeyEnabled],
        ).count {
            it == true
        }
    }

    /**
     * Each field list that is non-null and non-empty adds one, so the result is 0 to 2 however
     * many fields each list holds.
     */
    private fun countFieldOverrides(): Int {
        return listOf(
            debugManager[DebugKey.HelloFields],
            debugManager[DebugKey.SettingsFields],
        ).count {
            !it.isNullOrEmpty()
        }
    }

    /**
     * Gives 1 for any non-empty override list, whatever its size.
     */
    private fun countRemoteConfigOverrides(): Int {
        return listOf(debugManager[DebugKey.FirebaseRemoteConfigFields]).count {
            !it.isNullOrEmpty()
        }
    }

    /**
     * Counts location overrides in the same way as connection settings, with caching counted when
     * its flag is not exactly true.
     */
    private fun countLocationSettings(): Int {
        return listOf(
            debugManager[DebugKey.IsFakeLocationEnabled],
            debugManager[DebugKey.LocationDelay].let { it != 0L },
            debugManager[DebugKey.IsLocationCachingEnabled] != true,
            debugManager[DebugKey.IsSkipLocationAvailabilityCheckEnabled],
        ).count {
            it == true
        }
    }

    /**
     * Counts the two version switches only, ignoring the fake values.
     */
    private fun countAppInfoSettings(): Int {
        return listOf(
            debugManager[DebugKey.IsFakeVersionNameEnabled],
            debugManager[DebugKey.IsFakeVersionCodeEnabled],
        ).count { it == true }
    }

    /**
     * Opens the app info dialog with each fake version switch, defaulting to off, and its stored
     * value.
     */
    private fun showAppInfoDialog() {
        val dialog = DebugAppInfoDialog.newInstance(
            debugManager[DebugKey.IsFakeVersionNameEnabled] ?: false,
            debugManager[DebugKey.FakeVersionName],
            debugManager[DebugKey.IsFakeVersionCodeEnabled] ?: false,
            debugManager[DebugKey.FakeVersionCode],
            object : DebugAppInfoDialog.Listener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onConfirm(
                    dialog: BottomSheetDialogFragment,
                    isFakeVersionNameEnabled: Boolean,
                    fakeVersionName: String?,
                    isFakeVersionCodeEnabled: Boolean,
                    fakeVersionCode: String?
                ) {
                    // Each switch is sent together with its text, with null text stored as an
                    // empty string.
                    debugManager((Event.Tag(isFakeVersionNameEnabled, fakeVersionName.orEmpty())))
                    debugManager((Event.Choice(isFakeVersionCodeEnabled, fakeVersionCode.orEmpty())))
                    dialog.dismiss()
                }
            })
        dialog.setOnDismissAction { refreshAppInfoList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshAppInfoList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * The snack duration comes before the refresh period here, while the listener receives them in
     * the same order.
     */
    private fun showAppearanceDialog() {
        val dialog = DebugAppearanceDialog.newInstance(
            debugManager[DebugKey.SnackDuration],
            debugManager[DebugKey.RefreshPeriodSeconds],
            debugManager[DebugKey.IsSplashPermissionDisabled] ?: false,
            object : DebugAppearanceDialog.Listener {
                override fun onClose(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    snackDuration: Long?,
                    refreshPeriodSeconds: Long?,
                    isSplashPermissionDisabled: Boolean?
                ) {
                    // Both durations are sent as nullable values straight from the dialog.
                    debugManager((Event.Amount(snackDuration)))
                    debugManager((Event.NullableCount(refreshPeriodSeconds)))
                    // A null splash answer is stored as false.
                    debugManager((Event.Checked(isSplashPermissionDisabled ?: false)))
                    dialog.dismiss()
                }
            })
        dialog.setOnDismissAction { refreshAppearanceList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshAppearanceList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the cache listener first, because it is passed to newInstance along with the current
     * memory cache state.
     */
    private fun showCacheDialog() {
        val dialogListener = object: DebugCacheDialog.Listener {
            override fun onClose(dialog: BottomSheetDialogFragment) {
                dialog.dismiss()
            }

            override fun onMemoryCacheToggled(
                dialog: BottomSheetDialogFragment,
                isMemoryCacheDisabled: Boolean
            ) {
                // The dialog reports "disabled" while the event takes the opposite value, so true
                // from the dialog sends Active(false). The qualified this reaches the activity
                // field from inside the anonymous object.
                this@DebugActivity.debugManager((Event.Active(isMemoryCacheDisabled.not())))
                dialog.dismiss()
            }

            // Does not dismiss the dialog. It launches in GlobalScope, so the push message
            // clearing is not tied to this activity's lifecycle.
            override fun onClearAll() {
                GlobalScope.launch {
                    clearPushMessagesUseCase()
                }
            }
        }
        DebugCacheDialog
            .newInstance(dialogListener, debugManager[DebugKey.IsMemoryCacheDisabled] ?: false)
            .apply {
                // The dismiss action is attached before show so it is in place when the dialog
                // first appears.
                setOnDismissAction { refreshCacheList() }
            }.show(supportFragmentManager, dialogTag)
    }

    private fun refreshCacheList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the connection dialog, then on apply writes six connection events and restarts the
     * host and socket.
     */
    private fun showConnectionDialog() {
        // The socket and HTTP cache values are shown inverted as "disable" flags: a stored false
        // becomes true, and true or missing becomes false. A delay appears only when it is above
        // zero.
        val dialog = DebugConnectionDialog.newInstance(
            debugManager[DebugKey.IsDevServerEnabled] ?: false,
            debugManager[DebugKey.DevServerUrl],
            debugManager[DebugKey.RequestDelay]?.takeIf { it > 0 },
            debugManager[DebugKey.Traceparent],
            debugManager[DebugKey.IsSocketEnabled]?.not() ?: false,
            debugManager[DebugKey.IsHttpCacheEnabled]?.not() ?: false,
            debugManager[DebugKey.IsPingForDevHostsEnabled] ?: false,
            object : DebugConnectionDialog.Listener {
                override fun onSettingsApplied(
                    dialog: BottomSheetDialogFragment,
                    isDevServerEnabled: Boolean,
                    devServerUrl: String?,
                    requestDelay: Long?,
                    traceparent: String?,
                    disableSocket: Boolean?,
                    disableHttpCache: Boolean?,
                    isPingForDevHostsEnabled: Boolean?
                ) {
                    // The URL and its switch travel in one event, with a null URL stored as an
                    // empty string.
                    debugManager((Event.Labeled(devServerUrl.orEmpty(), isDevServerEnabled)))
                    debugManager((Event.Duration(requestDelay ?: 0)))
                    debugManager((Event.Title(traceparent.orEmpty())))
                    // Inverts the disable flags back: true sends false, false sends true, and null
                    // sends false.
                    debugManager((Event.Expanded(disableSocket?.not() ?: false)))
                    debugManager((Event.Pinned(disableHttpCache?.not() ?: false)))
                    debugManager((Event.Selected(isPingForDevHostsEnabled ?: false)))
                    // Started only after all six events have been sent. NonCancellable lets both
                    // calls run to completion even if the scope is cancelled once the dialog and
                    // activity go away.
                    scope.launch {
                        withContext(NonCancellable) {
                            hostManager.initialize()
                            webSocketService.closeWebSocketConnection()
                        }
                    }
                    // The dialog is dismissed right away and does not wait for the launched work.
                    dialog.dismiss()
                }

                override fun onDismissRequested(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshConnectionList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshConnectionList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the device info dialog with four switch-and-value pairs, with unset switches treated
     * as off.
     */
    private fun showDeviceInfoDialog() {
        val dialog = DebugDeviceInfoDialog.newInstance(
            debugManager[DebugKey.IsFakeMCCEnabled] ?: false,
            debugManager[DebugKey.FakeMCC],
            debugManager[DebugKey.IsFakeUdidEnabled] ?: false,
            debugManager[DebugKey.FakeUdid],
            debugManager[DebugKey.IsFakePhoneNumberEnabled] ?: false,
            debugManager[DebugKey.FakePhoneNumber],
            debugManager[DebugKey.IsFakeAuthKeyEnabled] ?: false,
            debugManager[DebugKey.FakeAuthKey],
            object : DebugDeviceInfoDialog.DeviceInfoListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    isFakeMCCEnabled: Boolean,
                    fakeMCC: String?,
                    isFakeUdidEnabled: Boolean,
                    fakeUDID: String?,
                    isFakePhoneNumberEnabled: Boolean,
                    fakePhoneNumber: String?,
                    isFakeAuthKeyEnabled: Boolean,
                    fakeAuthKey: String?
                ) {
                    // Each switch is sent with its value, with null values stored as empty
                    // strings.
                    debugManager((Event.Ticket(isFakeMCCEnabled, fakeMCC.orEmpty())))
                    debugManager((Event.Option(isFakeUdidEnabled, fakeUDID.orEmpty())))
                    debugManager((Event.Card(isFakePhoneNumberEnabled, fakePhoneNumber.orEmpty())))
                    debugManager((Event.TaggedToggle(isFakeAuthKeyEnabled, fakeAuthKey.orEmpty())))
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshDeviceInfoList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshDeviceInfoList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Closing the local data dialog only dismisses it.
     */
    private inner class LocalDataListener : DebugEditLocalDataDialog.LocalDataListener {
        override fun onClose(dialog: BottomSheetDialogFragment) {
            dialog.dismiss()
        }
    }

    /**
     * The local data dialog gets no stored values; closing it still redraws the counters.
     */
    private fun showLocalDataDialog() {
        DebugEditLocalDataDialog.newInstance(
            LocalDataListener()
        ).apply {
            setOnDismissAction { refreshLocalDataList() }
        }.show(supportFragmentManager, dialogTag)
    }

    private fun refreshLocalDataList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * Opens the field override dialog with the stored Hello and Settings lists, which may be null.
     */
    private fun showFieldsDialog() {
        val dialog = DebugEditFieldsDialog.newInstance(
            debugManager[DebugKey.HelloFields],
            debugManager[DebugKey.SettingsFields],
            object : DebugEditFieldsDialog.EditFieldsListener {
                override fun onCancel(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    helloFields: List<DebugField>,
                    settingsFields: List<DebugField>
                ) {
                    // Both lists are sent on apply, each in its own event type.
                    debugManager((Event.ItemBatch(helloFields)))
                    debugManager((Event.ItemSet(settingsFields)))
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshFieldsList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    private fun refreshFieldsList() {
        binding.itemList.adapter?.notifyDataSetChanged()
    }

    /**
     * The dialog works with an enabled flag, the inverse of the stored disabled flag, so a missing
     * value opens it as enabled.
     */
    fun showVoIpDialog() {
        val dialog = DebugVoIpDialog.newInstance(
            debugManager[DebugKey.IsVoIpDisabled] != true,
            object : DebugVoIpDialog.Listener {
                override fun onClose(dialog: BottomSheetDialogFragment) {
                    dialog.dismiss()
                }

                override fun onApply(
                    dialog: BottomSheetDialogFragment,
                    isVoipEnabled: Boolean
                ) {
                    // The enabled flag is sent as given, without being inverted back.
                    debugManager((Event.Confirmed(isVoipEnabled)))
                    dialog.dismiss()
                }
            }
        )
        dialog.setOnDismissAction { refreshVoIpList() }
        dialog.show(supportFragmentManager, dialogTag)
    }

    /**
     * Returns 1 only when VoIP is explicitly disabled.
     */
    fun countVoIpSettings(): Int {
        return listOf(debugManager[DebugKey.IsVoIpDisabled]).count { it == true }
    }
}
