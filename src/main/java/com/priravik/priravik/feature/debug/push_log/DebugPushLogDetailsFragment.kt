/*
 * Displays one push log entry passed in through navigation arguments and offers a share action for
 * it. onViewCreated sets the text from args.data. The menu provider registered afterwards reads
 * that same text twice: once to decide whether to show the menu and once to fill the share intent.
 */
package com.priravik.priravik.feature.debug.push_log

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.navArgs
import ui.binding2.TextViewBinding
import res.R.layout as LayoutIds
import res.R.menu as MenuIds
import res.R.id as ViewIds

class DebugPushLogDetailsFragment : Fragment(LayoutIds.fragmentDebugPushLogDetails) {
    private lateinit var binding: TextViewBinding

    private val args by navArgs<DebugPushLogDetailsFragmentArgs>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = TextViewBinding.bind(view)
        // Keeps only the part before the first '|', trimmed. For "hello | {json}" the view shows
        // "hello"; text with no '|' is shown whole, trimmed.
        binding.root.text = args.data.split('|', limit = 2).firstOrNull()?.trim()?.toString().orEmpty()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Tied to viewLifecycleOwner at STARTED, so the menu is added when the view starts and
        // removed when it drops below that state or is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                private val shareIntent =
                    Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        action = Intent.ACTION_SEND
                        type = "text/plain"
                    }

                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    // Blank text leaves nothing to share, so the share menu is not inflated.
                    if (binding.root.text?.isNotBlank() == true) {
                        menuInflater.inflate(MenuIds.debugPushLogDetails, menu)
                    }
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    if (menuItem.itemId == ViewIds.share) {
                        // One intent is reused for each share; putExtra replaces the earlier
                        // EXTRA_TEXT, so the current text is what gets sent.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, binding.root.text)
                        startActivity(Intent.createChooser(shareIntent, null))
                    }
                    return true
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )
    }
}
