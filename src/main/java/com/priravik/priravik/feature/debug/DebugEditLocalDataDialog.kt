/*
 * Shows a bottom-sheet dialog with the device's Wi-Fi IPv4 address, written as an http URL on port
 * 8080. Two text views are underlined and open their current text as a URI when tapped. The
 * address is read from WifiManager in onViewCreated. Any exception while reading it or binding the
 * views hides the detail views and shows the note text instead. The inner button row is reduced to
 * a single button that reports onClose to the listener.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import ui.binding2.SummaryBinding2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import app.logging.logErrorWithThrowable
import res.R.style as StyleIds
import app.ui.setGone
import app.ui.setVisible

class DebugEditLocalDataDialog : DebugBaseDialog() {
    interface LocalDataListener {
        fun onClose(dialog: BottomSheetDialogFragment)
    }

    /**
     * The listener is set only here or through setListener; while it is null, the close button
     * does nothing.
     */
    companion object Factory {
        fun newInstance(listener: LocalDataListener?): DebugEditLocalDataDialog {
            val dialog = DebugEditLocalDataDialog()
            dialog.setListener(listener)
            return dialog
        }
    }

    private lateinit var binding: SummaryBinding2
    private var listener: LocalDataListener? = null

    fun setListener(listener: LocalDataListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, StyleIds.bottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SummaryBinding2.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // If there is no context or no Wi-Fi service, the ?. chain skips the whole block and
            // the views stay as inflated.
            val wifiManager = getContext()?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            wifiManager?.getConnectionInfo()?.let { dhcpInfo ->
                val ip = dhcpInfo.ipAddress
                val localIP = String.format(Locale.ROOT, "http://%d.%d.%d.%d:8080", ip and 0xFF, (ip shr 8) and 0xFF, (ip shr 16) and 0xFF, (ip shr 24) and 0xFF)
                // Each tap reads the text at click time, and runCatching discards a failure to
                // resolve or start the view intent, so the tap then has no effect.
                binding.titleText.setOnClickListener { _ ->
                    runCatching {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(binding.titleText.getText().toString())))
                    }
                }
                binding.titleText.setPaintFlags(binding.titleText.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

                binding.amountText.setOnClickListener { _ ->
                    runCatching {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(binding.amountText.getText().toString())))
                    }
                }
                binding.amountText.setPaintFlags(binding.amountText.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

                if (localIP.isNotEmpty()) {
                    // amountText is the view whose click listener opens this URL.
                    binding.amountText.setText(localIP)
                } else {
                    binding.feeText.setGone()
                    binding.amountText.setGone()
                    binding.totalText.setGone()
                }
            }
        } catch (ex: Throwable) {
            // After the throwable is logged, all detail views are hidden and noteText is shown in
            // their place.
            logErrorWithThrowable(ex)
            binding.subtitleText.setGone()
            binding.titleText.setGone()
            binding.feeText.setGone()
            binding.amountText.setGone()
            binding.totalText.setGone()
            binding.noteText.setVisible()
        }

        // Only the second button remains, carrying the close label and calling onClose.
        binding.summaryBinding.firstButton.setGone()
        binding.summaryBinding.secondButton.setText("Закрыть")
        binding.summaryBinding.secondButton.setOnClickListener { _ ->
            if (listener != null) listener!!.onClose(this)
        }
    }
}
