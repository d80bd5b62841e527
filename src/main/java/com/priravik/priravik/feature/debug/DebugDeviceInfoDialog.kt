/*
 * Shows a bottom-sheet form of four text fields, each paired with a switch, for the MCC, udid,
 * phone number and auth key values. newInstance puts the starting values and flags into the
 * fragment arguments and stores the listener in a field. onViewCreated copies the arguments into
 * the form, and each switch then enables or dims its own field. The two section buttons report
 * back through DeviceInfoListener, and Apply sends every flag and every current text in one call.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import res.R.style as StyleIds
import ui.binding2.ContactFormBinding2

class DebugDeviceInfoDialog : DebugBaseDialog() {

    /**
     * Apply sends each text even when its switch is off, so the flag, not the value, tells the
     * receiver whether a change was chosen.
     */
    interface DeviceInfoListener {
        fun onCancel(fragment: BottomSheetDialogFragment)

        fun onApply(
            fragment: BottomSheetDialogFragment,
            needChangeMCC: Boolean,
            mcc: String?,
            needChangeUdid: Boolean,
            udid: String?,
            needChangePhoneNumber: Boolean,
            phoneNumber: String?,
            needChangeAuthKey: Boolean,
            authKey: String?,
        )
    }

    companion object {
        fun newInstance(
            needChangeMCC: Boolean, mcc: String?,
            needChangeUdid: Boolean, udid: String?,
            needChangePhoneNumber: Boolean, phoneNumber: String?,
            needChangeAuthKey: Boolean, authKey: String?,
            listener: DeviceInfoListener?,
        ): DebugDeviceInfoDialog {

            // Null strings are left out of the bundle, and onViewCreated falls back to an empty
            // string for them. For example, mcc = null shows a blank MCC field, and Apply then
            // reports "" rather than null.
            return DebugDeviceInfoDialog().apply {
                setListener(listener)

                val args = Bundle()

                args.putBoolean("extraNeedChangeMCC", needChangeMCC)
                if (mcc != null) {
                    args.putString("extraMCC", mcc)
                }

                args.putBoolean("extraNeedChangeUdid", needChangeUdid)
                if (udid != null) {
                    args.putString("extraUdid", udid)
                }

                args.putBoolean("extraNeedChangePhoneNumber", needChangePhoneNumber)
                if (phoneNumber != null) {
                    args.putString("extraPhoneNumber", phoneNumber)
                }

                args.putBoolean("extraNeedChangeAuthKey", needChangeAuthKey)
                if (authKey != null) {
                    args.putString("extraAuthKey", authKey)
                }

                arguments = args
            }
        }
    }

    /**
     * The listener is held only in this field, not in the arguments, so it is not part of the
     * saved fragment state. Without it, neither button has any effect.
     */
    private var listener: DeviceInfoListener? = null
    private lateinit var binding: ContactFormBinding2

    fun setListener(listener: DeviceInfoListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle runs in onCreate, before the dialog and its view are built, because it only
        // affects dialogs created after the call.
        setStyle(STYLE_NORMAL, StyleIds.EditArgumentFormStyleId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without a parent, and its root becomes the sheet's content.
        // binding stays uninitialized until this runs, so no method that uses binding may be
        // called before onCreateView.
        binding = ContactFormBinding2.inflate(inflater, null, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The switch states are assigned before the change listeners below are attached, so no
        // listener fires here. The explicit setFieldEnabled calls therefore bring each field into
        // line with the switch state read from the arguments.
        arguments?.let { args ->

            binding.nameInput.setText(args.getString("extraMCC", "").toString())
            binding.marketingSwitch.isChecked = args.getBoolean("extraNeedChangeMCC", false)

            binding.emailInput.setText(args.getString("extraUdid", "").toString())
            binding.termsSwitch.isChecked = args.getBoolean("extraNeedChangeUdid", false)

            binding.phoneInput.setText(args.getString("extraPhoneNumber", "").toString())
            binding.privacySwitch.isChecked = args.getBoolean("extraNeedChangePhoneNumber", false)

            binding.passwordInput.setText(args.getString("extraAuthKey", "").toString())
            binding.notifySwitch.isChecked = args.getBoolean("extraNeedChangeAuthKey", false)


            setFieldEnabled(binding.nameInput, binding.marketingSwitch.isChecked)

            setFieldEnabled(binding.emailInput, binding.termsSwitch.isChecked)

            setFieldEnabled(binding.phoneInput, binding.privacySwitch.isChecked)

            setFieldEnabled(binding.passwordInput, binding.notifySwitch.isChecked)
        }

        binding.marketingSwitch.setOnCheckedChangeListener { _, checked ->
            setFieldEnabled(binding.nameInput, checked)
        }

        binding.termsSwitch.setOnCheckedChangeListener { _, checked ->
            setFieldEnabled(binding.emailInput, checked)
        }

        binding.privacySwitch.setOnCheckedChangeListener { _, checked ->
            setFieldEnabled(binding.phoneInput, checked)
        }

        binding.notifySwitch.setOnCheckedChangeListener { _, checked ->
            setFieldEnabled(binding.passwordInput, checked)
        }

        binding.sectionFields.firstButton.setOnClickListener {
            listener?.onCancel(this)
        }

        // Each text read is wrapped in runCatching, so a failure gives null for that one value
        // instead of throwing out of the click handler.
        binding.sectionFields.secondButton.setOnClickListener {
            listener?.onApply(
                this,
                binding.marketingSwitch.isChecked,
                runCatching { binding.nameInput.text.toString() }.getOrNull(),
                binding.termsSwitch.isChecked,
                runCatching { binding.emailInput.text.toString() }.getOrNull(),
                binding.privacySwitch.isChecked,
                runCatching { binding.phoneInput.text.toString() }.getOrNull(),
                binding.notifySwitch.isChecked,
                runCatching { binding.passwordInput.text.toString() }.getOrNull()
            )
        }
    }

    /**
     * A disabled field stays visible but drops to 0.6 alpha, and an enabled field is fully opaque.
     * This keeps an unused value readable while it cannot be edited.
     */
    private fun setFieldEnabled(textInputEditText: TextInputEditText, isEnabled: Boolean) {
        textInputEditText.isEnabled = isEnabled
        if (isEnabled) {
            textInputEditText.alpha = 1f
        } else {
            textInputEditText.alpha = 0.6f
        }
    }

}
