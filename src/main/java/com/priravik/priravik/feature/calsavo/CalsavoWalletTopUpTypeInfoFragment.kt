/*
 * Shows the details of one top-up type passed as a navigation argument. Its name becomes the host
 * activity's title, and its header text, account id, instruction list and footer text each fill a
 * view that is hidden when that value is empty. Scrolling the outer scroll view drives the host's
 * toolbar progress through updateToolbarAlpha; the listener is registered in onViewCreated and
 * removed when the scroll view detaches. Tapping the icon copies the account id, with spaces
 * stripped, to the clipboard.
 */
package com.priravik.priravik.feature.calsavo

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import ui.callbacks.ControlPanel
import com.priravik.priravik.feature.main.FlagProvider
import com.priravik.priravik.ui.fragments.BaseFragment
import com.priravik.tools.StringExtension
import ui.binding2.ScrollCardBinding
import app.res.StringIds
import app.ui.setGone
import app.ui.setVisible
import app.ui.setVisibleIf
import app.ui.showToastText

class CalsavoWalletTopUpTypeInfoFragment : BaseFragment(), FlagProvider {
    private val args: CalsavoWalletTopUpTypeInfoFragmentArgs by navArgs()
    private lateinit var binding: ScrollCardBinding
    /**
     * Kept in a field so the exact same instance can be removed on detach, since the tree observer
     * removes listeners by instance.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View{
        binding = ScrollCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as? ControlPanel)?.let {
            it.setTitle(StringExtension.fromHtml(args.extraType.name))
        }

        binding.scrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        binding.scrollView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                // Without this removal the tree observer keeps calling updateToolbarAlpha after
                // this scroll view has left the window.
                v.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
            }
        })

        with(binding.footerView) {
            text = StringExtension.fromHtml(args.extraType.headerText)
            // The converted header text decides visibility, so blank or whitespace-only text hides
            // the view as GONE.
            isVisible = !text.isNullOrBlank()
        }

        // A null or empty account id hides the whole card, so no copy handler is attached in that
        // case.
        args.extraType.accountId.let { accountId ->
            if (accountId.isNullOrEmpty()) {
                binding.card.setGone()
            } else {
                binding.card.setVisible()
                binding.titleView.text = accountId
                binding.icon.setOnClickListener { view ->
                    copyAccountId(accountId, view)
                }
            }
        }


        with(binding.list) {
            // Instructions are shown in full inside the outer scroll view
            val layoutManagerCustom = object : LinearLayoutManager(requireContext()) {
                override fun canScrollVertically() = false
            }
            layoutManager = layoutManagerCustom
            args.extraType.instruction.let {
                if (it.isEmpty()) {
                    setGone()
                } else {
                    setVisible()
                    adapter =  InstructionAdapter(it)
                }
            }
        }

        with(binding.subtitleView) {
            text = StringExtension.fromHtml(args.extraType.footerText)
            setVisibleIf(!text.isNullOrEmpty())
        }
    }

    private fun updateToolbarAlpha() {
        val count = (activity as? ControlPanel)?.count ?: 0
        // For example, with count 200 and scrollY 50 the alpha is 0.25, and from scrollY 200 on it
        // stays 1f. Without a ControlPanel, count is 0, so a non-negative scrollY skips the
        // division and gives 1f.
        val alpha = if (binding.scrollView.scrollY < count) {
            binding.scrollView.scrollY / count.toFloat()
        } else {
            1f
        }
        (activity as? ControlPanel)?.setProgress(alpha)
    }

    private fun copyAccountId(accountId: String, @Suppress("UNUSED_PARAMETER") it: View) {
        // If the clipboard service is missing, the copy does nothing, and runCatching discards any
        // failure from setting the clip or showing the toast.
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        runCatching {
            // Spaces are removed before copying, so "1234 5678" is copied as "12345678".
            val clip = ClipData.newPlainText("text", accountId.replace(" ", ""))
            clipboard.setPrimaryClip(clip)
            requireContext().showToastText(getString(StringIds.copiedToClipboard), false)
        }
    }

    override fun isEnabled() = true
}
