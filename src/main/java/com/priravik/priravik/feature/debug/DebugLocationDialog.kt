/*
 * A bottom-sheet debug form for a location override: a latitude and longitude pair, an active
 * switch, a location delay and two more switches. newInstance stores only the non-null values in
 * the arguments Bundle, and onViewCreated reads them back using sentinel defaults. The search
 * button opens AddressSearchActivity through the launcher registered in onAttach, and its result
 * overwrites the coordinate fields. The second included button parses the form and sends it to
 * Listener.onSave. The listener lives in a plain field set by the factory, not in the Bundle.
 */
package com.priravik.priravik.feature.debug

import app.address.model.Coordinate
import app.address.model.RouteAddress
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ui.binding2.SettingsFormBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import res.R.style as StyleIds

class DebugLocationDialog: DebugBaseDialog() {

    private lateinit var binding: SettingsFormBinding

    /**
     * Null until onAttach registers it, and unregistered again in onDetach; the search click
     * handler does nothing while it is null.
     */
    private var locationLauncher: ActivityResultLauncher<Intent>? = null

    interface Listener {
        fun onCancel(dialog: BottomSheetDialogFragment)
        /**
         * Each nullable number is null when its field is blank or does not parse.
         */
        fun onSave(dialog: BottomSheetDialogFragment, latitude: Double?, longitude: Double?, active: Boolean, locationDelay: Long?, cachedLocationDisabled: Boolean?, skipLocationAvailabilityCheck: Boolean?)
    }

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Results can only be received by registering before the fragment is created, so this is
        // done here rather than at click time.
        locationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The fields change only when the result is OK and the returned address has both
                // coordinates; otherwise the typed values stay.
                val address = result.data?.getParcelableExtra<RouteAddress>("address")
                address?.let {
                    val latitude = it.coordinate?.latitude
                    val longitude = it.coordinate?.longitude
                    if (latitude != null && longitude != null) {
                        // nameInput carries latitude and emailInput carries longitude throughout
                        // this class.
                        binding.nameInput.setText(latitude.toString())
                        binding.emailInput.setText(longitude.toString())
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, StyleIds.dialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container is ignored and the view is inflated without a parent.
        binding = SettingsFormBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onDetach() {
        locationLauncher?.unregister()
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments the fields keep their layout defaults, and setInputsEnabled is not
        // called here.
        arguments?.let { arguments ->
            // -1.0 and 0 stand for values that were not passed
            arguments.getDouble("extraLatitude", -1.0).let { if (it == -1.0) null else it }.let {
                // A null value clears the field, so newInstance(-1.0, …) shows an empty latitude
                // just as a missing one does.
                binding.nameInput.setText(it?.toString())
            }
            arguments.getDouble("extraLongitude", -1.0).let { if (it == -1.0) null else it }.let {
                binding.emailInput.setText(it?.toString())
            }
            binding.switchOne.isChecked = arguments.getBoolean("extraActive", false)
            // A delay of 0 is treated the same way and shows as an empty field.
            arguments.getLong("extraLocationDelay", 0L).let { if (it == 0L) null else it }.let {
                binding.phoneInput.setText(it?.toString())
            }
            binding.switchTwo.isChecked = arguments.getBoolean("extraCachedLocationDisabled", false)
            binding.switchThree.isChecked = arguments.getBoolean("extraSkipLocationAvailabilityCheck", false)
            // The enabled state must follow the restored active switch, because the change
            // listener is attached only later.
            setInputsEnabled(binding.switchOne.isChecked)
        }

        binding.saveButton.setOnClickListener {
            val launcher = locationLauncher ?: return@setOnClickListener
            val intent = Intent(requireContext(), AddressSearchActivity::class.java)

            // The current coordinates are sent as "extraPreviousAddress" only when both fields
            // have text. Non-numeric text turns into null coordinates, and any exception while
            // building the address is swallowed.
            if (!binding.nameInput.text.isNullOrEmpty() && !binding.emailInput.text.isNullOrEmpty()) {
                runCatching {
                    val latitude = binding.nameInput.text.toString().toDoubleOrNull()
                    val longitude = binding.emailInput.text.toString().toDoubleOrNull()
                    intent.putExtra("extraPreviousAddress", RouteAddress(coordinate = Coordinate(latitude, longitude)))
                }
            }

            // The search opens whether or not a previous address was attached.
            launcher.launch(intent)
        }

        // The switch affects only the two coordinate fields and the search button; the delay field
        // and other switches stay editable.
        binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
            setInputsEnabled(isChecked)
        }

        binding.includedSection.firstButton.setOnClickListener {
            listener?.onCancel(this)
        }

        binding.includedSection.secondButton.setOnClickListener {
            // Each number is parsed in runCatching, so "42" gives 42.0 and "" or "1,5" gives null.
            // Disabled coordinate fields are still read and sent.
            listener?.onSave(
                this,
                runCatching { binding.nameInput.text.toString().toDouble() }.getOrNull(),
                runCatching { binding.emailInput.text.toString().toDouble() }.getOrNull(),
                binding.switchOne.isChecked,
                runCatching { binding.phoneInput.text.toString().toLong() }.getOrNull(),
                binding.switchTwo.isChecked,
                binding.switchThree.isChecked
            )
        }
    }

    private fun setInputsEnabled(enabled: Boolean) {
        binding.nameInput.isEnabled = enabled
        binding.emailInput.isEnabled = enabled
        binding.saveButton.isEnabled = enabled

        // Disabled controls are dimmed to 60% opacity as well as made unclickable.
        val alpha = if (enabled) 1f else 0.6f
        binding.nameInput.alpha = alpha
        binding.emailInput.alpha = alpha
        binding.saveButton.alpha = alpha
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    companion object Factory {
        /**
         * Null values are left out of the Bundle so that onViewCreated falls back to its defaults:
         * blank fields and unchecked switches. active is always stored.
         */
        fun newInstance(latitude: Double?, longitude: Double?, active: Boolean, locationDelay: Long?, cachedLocationDisabled: Boolean?, skipLocationAvailabilityCheck: Boolean?, listener: Listener?): DebugLocationDialog {
            val dialog = DebugLocationDialog()
            dialog.setListener(listener)
            val args = Bundle()
            if (latitude != null) {
                args.putDouble("extraLatitude", latitude.toDouble())
            }
            if (longitude != null) {
                args.putDouble("extraLongitude", longitude.toDouble())
            }
            if (locationDelay != null) {
                args.putLong("extraLocationDelay", locationDelay.toLong())
            }
            if (cachedLocationDisabled != null) {
                args.putBoolean("extraCachedLocationDisabled", cachedLocationDisabled)
            }
            if (skipLocationAvailabilityCheck != null) {
                args.putBoolean("extraSkipLocationAvailabilityCheck", skipLocationAvailabilityCheck)
            }
            args.putBoolean("extraActive", active)
            dialog.arguments = args
            return dialog
        }
    }
}
