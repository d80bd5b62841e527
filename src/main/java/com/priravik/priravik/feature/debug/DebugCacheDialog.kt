/*
 * Bottom-sheet debug screen for cached data that shows the image-cache size and a map-tile size
 * supplied by the injected cache manager, and deletes either on demand. It reports the
 * memory-cache switch state and a clear-all request to Listener. Each deleting action ends with
 * refreshCacheSize, which asks the manager to refresh and rewrites the image label. The tile label
 * changes whenever selectedTag emits.
 */
package com.priravik.priravik.feature.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ui.binding2.ButtonsFormBinding
import java.io.File
import javax.inject.Inject
import app.geo2.SelectionSource as MapLibreCacheManager
import res.R.style as StyleIds

class DebugCacheDialog : Hilt_DebugCacheDialog() {

    interface Listener {
        fun onClose(dialog: BottomSheetDialogFragment)
        fun onMemoryCacheToggled(dialog: BottomSheetDialogFragment, memoryCacheDisabled: Boolean)
        fun onClearAll()
    }

    /**
     * Injected when the fragment attaches, so it is ready by onViewCreated; it is both asked to
     * refresh and observed for the tile-size text.
     */
    @Inject
    lateinit var mapLibreCacheManager: MapLibreCacheManager

    private var listener: Listener? = null
    private lateinit var binding: ButtonsFormBinding

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, StyleIds.debugDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonsFormBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val memoryCacheDisabled = it.getBoolean("extraMemoryCacheDisabled", false)
            binding.buttonsSwitch.isChecked = memoryCacheDisabled
        }

        // Runs once on open so the labels show current sizes before any click.
        refreshCacheSize()

        binding.thirdButton.setOnClickListener { onClearTilesClick(it) }
        binding.firstButton.setOnClickListener { onClearImageCacheClick(it) }
        binding.secondButton.setOnClickListener { onClearAllClick(it) }

        binding.footer.firstButton.setOnClickListener { onCloseClick(it) }
        // The footer's second button toggles nothing itself; it sends the switch's current state
        // to the listener.
        binding.footer.secondButton.setOnClickListener { onMemoryCacheToggleClick(it) }

        // Tied to the view lifecycle, so updates stop with the view and never write to a destroyed
        // binding.
        mapLibreCacheManager.selectedTag.observe(viewLifecycleOwner, ::showTilesSize)
    }

    private fun showTilesSize(tilesSize: String) {
        binding.thirdButton.text = "Тайлы карты (${tilesSize} Мб)"
    }

    private fun onCloseClick(view: View) {
        listener?.onClose(this)
    }

    private fun onMemoryCacheToggleClick(view: View) {
        listener?.onMemoryCacheToggled(this, binding.buttonsSwitch.isChecked)
    }

    /**
     * The listener does the clearing, and the sizes are re-read right after it returns.
     */
    private fun onClearAllClick(view: View) {
        listener?.onClearAll()

        refreshCacheSize()

    }

    private fun onClearImageCacheClick(view: View) {
        deleteRecursively(File(context?.cacheDir, "image_cache"))
        refreshCacheSize()
    }

    private fun onClearTilesClick(view: View) {
        // Only direct entries of filesDir are searched, the name match ignores case, and just the
        // first match is deleted; with no context or no such file nothing happens.
        context?.filesDir?.listFiles()?.find { f -> f.name.equals("mbgl-offline.db", ignoreCase = true) }?.delete()
        refreshCacheSize()
    }

    /**
     * Children are deleted before their directory, since a directory is removed only once empty;
     * any exception is swallowed, leaving whatever could not be deleted in place.
     */
    private fun deleteRecursively(file: File) {
        runCatching {
            if (file.isDirectory) {
                file.listFiles()?.forEach {
                    deleteRecursively(it)
                }
            }
            file.delete()
        }
    }

    private fun refreshCacheSize() {
        mapLibreCacheManager.refresh()

        var size = 0f
        val imageCacheFile = File(context?.cacheDir, "image_cache")
        if (imageCacheFile.exists()) {
            runCatching {
                // Only direct children are summed; an error while listing is ignored and the total
                // so far is kept.
                imageCacheFile.listFiles()?.forEach { size += it.length() }
            }
        }

        // Bytes are divided by 1024 and shown with two decimals, e.g. 3072 bytes gives "3.00 KB";
        // the decimal separator follows the default locale.
        val imageSizeInMb = String.format("%.2f KB", size / 1024f)

        binding.firstButton.text = "Изображения с сервиса (${imageSizeInMb})"
    }

    companion object {
        fun newInstance(listener: Listener?, memoryCacheDisabled: Boolean): DebugCacheDialog {
            val dialog = DebugCacheDialog()
            dialog.setListener(listener)
            val bundle = Bundle()
            // Unlike the appearance dialog, this flag is always written, so the false default in
            // onViewCreated applies only when arguments are absent.
            bundle.putBoolean("extraMemoryCacheDisabled", memoryCacheDisabled)
            dialog.arguments = bundle
            return dialog
        }
    }
}
