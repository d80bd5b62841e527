package com.priravik.feature.about.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import app.platform.SystemUtils
import app.res.StringIds
import app.ui.widgets.ToastLinkMovementMethod
import core.stringmanager.StringManager
import core.stringmanager.StringRequest
import core.stringmanager.StringResult
import databinding.AboutBinding
import javax.inject.Inject

class AboutFragment : AboutScreenFragmentBase() {

    private lateinit var binding: AboutBinding
    private val viewModel: CopyrightViewModel by viewModels()

    @Inject
    lateinit var stringManager: StringManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = AboutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe cast skips the title when the host is not an AppCompatActivity or has no action
        // bar.
        activity?.also {
            (it as? AppCompatActivity)?.supportActionBar?.setTitle(StringIds.aboutTitle)
        }

        binding.aboutCopyrightText.text = viewModel.copyrightText

        // Resolved text of a string lookup, empty when nothing was found
        fun StringResult.text(): String = when(this) {
            is StringResult.Resource -> value
            is StringResult.Remote -> value.toString()
            else -> ""
        }

        // Without a link-capable app the default movement method stays. A lookup that is neither
        // Resource nor Remote gives an empty toast text.
        if (SystemUtils.canHandleWebLinks(requireContext())) {
            binding.aboutCopyrightText.movementMethod = ToastLinkMovementMethod.getOrCreate(
                stringManager.resolve(StringRequest.ResourceId(StringIds.linkToastText)).text()
            )
        }

    }
}
