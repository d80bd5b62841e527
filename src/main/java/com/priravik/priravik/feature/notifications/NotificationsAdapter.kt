/*
 * Shows a list of push messages as RecyclerView rows. Each row can have an optional header, which
 * is a colour band, an image taken from cache or downloaded, or an icon. A row with no header can
 * show HTML in its own WebView. Every row then shows a title, a message parsed as HTML, up to
 * three buttons and a date. Swiping a row toward the start edge removes it, and the listener hears
 * about removals, button callbacks, row taps and rows attaching. setFlags only takes effect when
 * called before the adapter is attached (for touch) or before binding (for highlight and date),
 * since nothing is re-notified.
 */
package com.priravik.priravik.feature.notifications

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import image.BitmapRenderer
import com.priravik.priravik.utils.DialogButtons
import com.priravik.priravik.utils.DialogCallbacksAdapter
import app.lifecycle.ContextColors
import ui.binding2.ButtonsBinding
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.ColorUtils
import androidx.core.text.HtmlCompat
import coil.ImageLoader as ImageLoaderClient
import app.logging.logErrorWithThrowable
import coil.memory.MemoryCache
import res.R.color as ColorRes
import app.push.model.DialogButton
import app.push.model.PushMessage
import coil.request.ImageRequest as ImageLoadRequest
import app.platform.SystemUtils
import coil.target.Target as TargetCallbacks
import res.R.attr as AttrRes
import app.ui.dpToPixelsInt
import app.ui.resolveThemeAttribute as resolveColorAttr
import app.ui.setGone
import app.ui.setVisible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * The list passed in is kept by reference and edited in place by swipes, setItems, updateItem and
 * removeItem, so a caller sharing it sees those edits.
 */
class NotificationsAdapter(
  private val context: Context,
  private val imageLoader: ImageLoaderClient,
  private var items: MutableList<PushMessage>,
  private val listener: OnNotificationActionListener?
) : RecyclerView.Adapter<NotificationsAdapter.NotificationViewHolder>() {

  /**
   * All three flags default to true and change only through setFlags.
   */
  private var highlightUnread: Boolean = true
  private var showDate: Boolean = true
  private var touchEnabled: Boolean = true

  /**
   * Item arguments are nullable because positions are looked up with getOrNull, so a stale or
   * unknown position yields null instead of throwing.
   */
  interface OnNotificationActionListener {
    fun onButtonClick(item: PushMessage?, button: DialogButton?)
    fun onNotificationRemoved(item: PushMessage?)
    fun onEmptyAreaClick()
    fun onItemAttached(item: PushMessage?)
  }

  /**
   * Swipe-to-dismiss helper; it is attached in onAttachedToRecyclerView only when touchEnabled is
   * true.
   */
  private val itemTouchHelper = ItemTouchHelper(
    object : ItemTouchHelper.Callback() {

      override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // A drag flag of 0 disables dragging, so only a swipe toward the start edge is recognised.
        return ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.START)
      }

      // The row must travel 70% of its width before the swipe counts; a shorter swipe springs
      // back.
      override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float = 0.7f

      override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        runCatching {
          // bindingAdapterPosition can be NO_POSITION (-1) while the row is animating, and
          // getOrNull then yields null instead of an out-of-range error.
          val pos = viewHolder.bindingAdapterPosition
          val item = items.getOrNull(pos)
          if (item != null) {
            // removeItem finds the item again by uuid rather than by position, then sends the
            // matching notify call.
            removeItem(item)
          }

          // The listener hears onNotificationRemoved after every swipe, with null when no item matched the
          // position.
          listener?.onNotificationRemoved(item)
        }
      }

      // Never reached in practice, because getMovementFlags allows no drag directions.
      override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
      }
    }
  )

  /**
   * webView holds the WebView created by the last bind of this holder, so the next bind can
   * destroy it and detaching can stop it.
   */
  class NotificationViewHolder(val binding: ButtonsBinding) : RecyclerView.ViewHolder(binding.root) {
    var webView: WebView? = null
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)

    // touchEnabled is read only here, so changing it after attachment has no effect until the
    // adapter is attached again.
    if (touchEnabled) {
      itemTouchHelper.attachToRecyclerView(recyclerView)
    }
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    // Releases the helper from the RecyclerView so swipe handling does not outlive this adapter's
    // attachment.
    itemTouchHelper.attachToRecyclerView(null)
    super.onDetachedFromRecyclerView(recyclerView)
  }

  override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
    val item = items.getOrNull(position)
    // Tapping anywhere on a row that no child consumes reports onEmptyAreaClick.
    holder.itemView.setOnClickListener(::onRootClick)
    // A null item or a null silent flag also counts as unread; the highlight colour is drawn at
    // alpha 128 out of 255, about half opacity.
    if (highlightUnread && item?.silent != true) {
      holder.binding.rootFrame.setBackgroundColor(
        ColorUtils.setAlphaComponent(context.resolveColorAttr(AttrRes.unreadHighlight), 128)
      )
    } else {
      holder.binding.rootFrame.setBackgroundColor(Color.TRANSPARENT)
    }

    val header = item?.params?.customHeader
    val htmlContent = item?.params?.htmlContent
    val dialogButtons = item?.params?.dialogButtons

    val bgColor = header?.bgColor

    // Cases are tried in order, so a header that has both a bgColor and an imgUrl shows only the
    // colour band. HTML content is used only when there is no header at all.
    when {
      header != null && !bgColor.isNullOrEmpty() -> {
        holder.binding.frameLayout.setGone()
        holder.binding.secondIcon.setVisible()
        holder.binding.fourthText.setVisible()
        holder.binding.progressBar.setGone()
        holder.binding.ivIcon.setGone()

        val defaultColor = ContextColors.getColor(context, ColorRes.headerBackground)
        // If parseColor throws on an unrecognised colour string, the theme's headerBackground
        // colour is used instead.
        val color = runCatching { Color.parseColor(bgColor.toString()) }
          .getOrDefault(defaultColor)

        holder.binding.secondIcon.setImageDrawable(ColorDrawable(color))

        // Caps the colour band at 100dp, converted to pixels for the current density.
        holder.binding.secondIcon.maxHeight = context.dpToPixelsInt(100)
        holder.binding.fourthText.text = header.text
        holder.binding.fourthText.setTextColor(Color.parseColor(with(BitmapRenderer) { color.toHexColor() }))
      }

      header?.imgUrl?.isNotBlank() == true -> {
        holder.binding.frameLayout.setGone()
        holder.binding.secondIcon.setGone()
        holder.binding.ivIcon.setGone()
        holder.binding.progressBar.setGone()

        val imgUrl = header.imgUrl
        val context = holder.binding.secondIcon.context
        // The memory cache is checked first, then the disk cache
        val cachedBitmap = runCatching {
          val key = imgUrl?.toString() ?: ""
          val bitmap = imageLoader.memoryCache?.get(MemoryCache.Key(key))?.bitmap
          // A disk-cache hit is decoded from the snapshot's file; if decoding fails the result is
          // null and the image is fetched from the network below.
          bitmap ?: imageLoader.diskCache?.openSnapshot(key)?.use { BitmapFactory.decodeFile(it.data.toFile().path) }
        }.getOrNull()
        runCatching {
          if (cachedBitmap != null) {
            holder.binding.secondIcon.setImageBitmap(cachedBitmap)
            holder.binding.secondIcon.setVisible()
          } else {
            holder.binding.secondIcon.setGone()
          }
        }
        // On a cache miss, the request is keyed by the URL for both caches, so the lookup above
        // finds the image on the next bind.
        if (cachedBitmap == null) {
          val cacheKey = imgUrl?.toString()
          runCatching {
            imgUrl?.takeIf { it.isNotBlank() }?.let { nonEmptyUrl ->
              ImageLoadRequest.Builder(context)
                .apply {
                  data(nonEmptyUrl)
                  diskCacheKey(cacheKey)
                  memoryCacheKey(cacheKey)
                }
                .allowHardware(true)
                .target(object : TargetCallbacks {
                  override fun onStart(drawable: Drawable?) {
                  }

                  // The drawable is converted to a bitmap and shown; any failure in that
                  // conversion is swallowed by runCatching.
                  override fun onSuccess(drawable: Drawable) {
                    runCatching {
                      val bitmap: Bitmap? = drawable.toBitmap()
                      if (bitmap != null) {
                        holder.binding.secondIcon.setImageBitmap(bitmap)
                        holder.binding.secondIcon.setVisible()
                      } else {
                        holder.binding.secondIcon.setGone()
                      }
                    }
                  }

                  override fun onError(drawable: Drawable?) {
                    runCatching { holder.binding.secondIcon.setGone() }
                  }
                })
                .build()
                .let(imageLoader::enqueue)
            } ?: holder.binding.secondIcon.setGone()
          }.onFailure {
            // A failure while building or enqueueing the request is logged and the image view is
            // hidden.
            imageLoader.logErrorWithThrowable(it)
            runCatching { holder.binding.secondIcon.setGone() }
          }
        }
      }

      // The icon is loaded straight into ivIcon. The request is tied to the lifecycle owner found
      // on the view tree, and the URL serves as both cache keys.
      header?.icoUrl?.isNotBlank() == true -> {
        holder.binding.frameLayout.setGone()
        holder.binding.secondIcon.setGone()
        holder.binding.fourthText.setGone()
        holder.binding.progressBar.setGone()
        holder.binding.ivIcon.setVisible()
        holder.binding.ivIcon.let { imageView ->
          val cacheKey = header.icoUrl

          val request = ImageLoadRequest.Builder(imageView.context)
            .apply {
              data(cacheKey)
              diskCacheKey(cacheKey?.toString())
              memoryCacheKey(cacheKey?.toString())
            }
            .lifecycle(imageView.findViewTreeLifecycleOwner())
            .target(imageView)
            .build()

          imageLoader.enqueue(request)
        }
      }

      // A header with no usable colour, image or icon hides every header view but still blocks the
      // HTML case.
      header != null -> {
        holder.binding.frameLayout.setGone()
        holder.binding.secondIcon.setGone()
        holder.binding.fourthText.setGone()
        holder.binding.progressBar.setGone()
        holder.binding.ivIcon.setGone()
      }

      // The HTML case needs the app-level WebView check and the system WebView feature to both
      // pass.
      htmlContent != null && SystemUtils.isWebViewAllowed(context)
        && context.packageManager?.hasSystemFeature(PackageManager.FEATURE_WEBVIEW) == true -> {
        // If constructing a WebView throws, createdWebView is null and the frame is hidden below.
        val createdWebView = runCatching {
          WebView(holder.binding.root.context).apply {
            layoutParams = FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
            )
          }
        }.getOrNull()

        // A fresh WebView is built on every bind; the old one is removed from the frame before it
        // is destroyed.
        val previousWebView = holder.webView
        holder.webView = createdWebView
        holder.binding.frameLayout.run {
          removeAllViews()
          previousWebView?.destroy()
          holder.webView?.let {
            addView(it)
            setVisible()
          } ?: run {
            setGone()
          }
        }
        holder.binding.secondIcon.setGone()
        holder.binding.fourthText.setGone()
        holder.binding.progressBar.setVisible()

        // Inline HTML is loaded with no base URL, and the progress bar is hidden right away
        // instead of waiting for the page to finish.
        val content = htmlContent.content
        if (content != null) {
          holder.webView?.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
          holder.binding.progressBar.setGone()
        } else {
          // For a remote source, the custom client hides the progress bar once the page finishes
          // and keeps link navigation inside the same WebView.
          val loadUrl = htmlContent.source?.let { source ->
            holder.webView?.webViewClient = object : WebViewClient() {
              override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                runCatching { holder.binding.progressBar.setGone() }
              }

              override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                  view?.loadUrl(url)
                }
                return false
              }
            }

            // loadUrl returns Unit, so `let { true }` yields true whenever a WebView exists. A
            // null WebView or null source gives false, which hides the web view and the progress
            // bar.
            holder.webView?.loadUrl(source)?.let { true }
          } ?: false
          if (!loadUrl) {
            holder.webView?.setGone()
            holder.binding.progressBar.setGone()
          }
        }
      }

      else -> {
        holder.binding.frameLayout.setGone()
        holder.binding.secondIcon.setGone()
        holder.binding.fourthText.setGone()
        holder.binding.progressBar.setGone()
        holder.binding.ivIcon.setGone()
      }
    }

    holder.binding.tvTitle.text = item?.params?.header
    // A flags value of 0 is HtmlCompat's legacy parsing mode.
    holder.binding.tvMessage.text = item?.message?.let { HtmlCompat.fromHtml(it.toString(), 0) }

    if (!holder.binding.tvTitle.text.isNullOrEmpty()) {
      holder.binding.tvTitle.setVisible()
    } else {
      holder.binding.tvTitle.setGone()
    }

    if (!holder.binding.tvMessage.text.isNullOrEmpty()) {
      holder.binding.tvMessage.setVisible()
    } else {
      holder.binding.tvMessage.setGone()
    }

    // The button row appears only if at least one button has a non-empty url; the buttons shown
    // are still the first three by position.
    val targetButton = dialogButtons?.firstOrNull { !it?.url.isNullOrEmpty() }
    if (dialogButtons?.isNotEmpty() == true && targetButton != null) {
      holder.binding.llButtons.visibility = View.VISIBLE
      holder.binding.llButtons.removeAllViews()
      // Each missing style defaults to its slot index (0, 1, 2); with two buttons, thirdText is
      // null and slot three keeps style 2.
      DialogButtons.show(
        useRowLayout = true,
        dialog = null,
        group = holder.binding.llButtons,
        firstText = dialogButtons.getOrNull(0)?.value,
        primaryStyle = dialogButtons.getOrNull(0)?.type ?: 0,
        secondText = dialogButtons.getOrNull(1)?.value,
        secondaryStyle = dialogButtons.getOrNull(1)?.type ?: 1,
        thirdText = dialogButtons.getOrNull(2)?.value,
        tertiaryStyle = dialogButtons.getOrNull(2)?.type ?: 2,
        callbacks = object : DialogCallbacksAdapter() {
          // The callbacks map onShow to the third button, onDismiss to the second and onCancel to
          // the first, each looked up with getOrNull.
          override fun onShow(dialog: DialogInterface?) {
            listener?.onButtonClick(item, dialogButtons.getOrNull(2))
          }

          override fun onDismiss(dialog: DialogInterface?) {
            listener?.onButtonClick(item, dialogButtons.getOrNull(1))
          }

          override fun onCancel(dialogInterface: DialogInterface?) {
            listener?.onButtonClick(item, dialogButtons.getOrNull(0))
          }
        },
      )
    } else {
      holder.binding.llButtons.visibility = View.GONE
    }

    // formatDate returns an empty string on failure, and that hides the date view just like a
    // hidden date setting does.
    if (showDate && item != null) {
      holder.binding.tvDate.text = formatDate(item)
      if (!holder.binding.tvDate.text.isNullOrEmpty()) {
        holder.binding.tvDate.setVisible()
      } else {
        holder.binding.tvDate.setGone()
      }
    } else {
      holder.binding.tvDate.setGone()
    }

    // vBottomSpace shows only under visible top content. vFooterSpace shows when there is any
    // content above or in the footer, so a row with only a date still gets the footer space.
    val topContentVisible = holder.binding.tvTitle.isVisible || holder.binding.tvMessage.isVisible || holder.binding.ivIcon.isVisible
    holder.binding.vBottomSpace.isVisible = topContentVisible

    val bottomContentVisible = holder.binding.vBottomSpace.isVisible || holder.binding.llButtons.isVisible || holder.binding.tvDate.isVisible
    holder.binding.vFooterSpace.isVisible = bottomContentVisible
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
    // The view is inflated with the parent only for layout params and is not attached, which
    // RecyclerView requires.
    val binding = ButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return NotificationViewHolder(binding)
  }

  override fun onViewAttachedToWindow(holder: NotificationViewHolder) {
    super.onViewAttachedToWindow(holder)
    // The item can be null when the holder's position is NO_POSITION at attach time.
    listener?.onItemAttached(items.getOrNull(holder.bindingAdapterPosition))
  }

  override fun onViewDetachedFromWindow(holder: NotificationViewHolder) {
    super.onViewDetachedFromWindow(holder)
    // Stops the page and loads about:blank so an off-screen row does not keep content running; the
    // WebView itself is kept until the next bind replaces it.
    holder.webView?.stopLoading()
    holder.webView?.loadUrl("about:blank")
  }

  /**
   * Rows keep their identity by uuid, while their content is compared with PushMessage equality;
   * two null entries count as both the same item and the same content.
   */
  private inner class NotificationDiffCallback(
    private val oldNotifications: List<PushMessage?>,
    private val newNotifications: List<PushMessage?>
  ) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
      return oldNotifications.size
    }

    override fun getNewListSize(): Int {
      return newNotifications.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldNotifications[oldItemPosition]
      val newItem = newNotifications[newItemPosition]
      return (oldItem == null && newItem == null) ||
          (oldItem != null && newItem != null && oldItem.uuid == newItem.uuid)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
      val oldItem = oldNotifications[oldItemPosition]
      val newItem = newNotifications[newItemPosition]
      return (oldItem == null && newItem == null) ||
          (oldItem != null && oldItem == newItem)
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
      // A null payload makes a changed row rebind completely through onBindViewHolder.
      return null
    }
  }

  override fun getItemCount(): Int = items.size

  /**
   * Formats receivedAt using the pattern day, full month name, year and 24-hour time, in the
   * default locale. Any exception gives an empty string.
   */
  private fun formatDate(item: PushMessage): String = runCatching {
    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
    calendar.timeInMillis = item.receivedAt
    SimpleDateFormat("dd MMMM yyyy, HH:mm", Locale.getDefault()).format(calendar.timeInMillis)
  }.getOrNull() ?: ""

  private fun onRootClick(view: View) {
    listener?.onEmptyAreaClick()
  }

  /**
   * With existing items the diff is computed first, while the callback still sees the old
   * contents. The backing list is then refilled in place and the updates are dispatched, without
   * move detection.
   */
  fun setItems(items: MutableList<PushMessage>) {
    val isAnimated = this.items.isNotEmpty()
    if (isAnimated) {
      val diffResult = DiffUtil.calculateDiff(NotificationDiffCallback(this.items, items), false)

      this.items.clear()
      this.items.addAll(items)

      diffResult.dispatchUpdatesTo(this)
    } else {
      // An empty current list skips diffing, adopts the caller's list object itself and refreshes
      // everything.
      this.items = items

      notifyDataSetChanged()
    }
  }

  /**
   * Only the first item with a matching uuid is replaced, and `return@forEach` ends the whole
   * scan. When nothing matches, nothing is changed or notified.
   */
  fun updateItem(item: PushMessage) {
    run forEach@{
      items.forEachIndexed { index, it ->
        if (it.uuid == item.uuid) {
          runCatching {
            items[index] = item
            notifyItemChanged(index)
          }
          return@forEach
        }
      }
    }
  }

  /**
   * Removes the first uuid match. Removing the last remaining item, for example going from one
   * item to zero, sends a full refresh instead of notifyItemRemoved.
   */
  fun removeItem(item: PushMessage) {
    run forEach@{
      items.forEachIndexed { index, it ->
        if (it.uuid == item.uuid) {
          runCatching {
            items.removeAt(index)
            if (items.isNotEmpty()) {
              notifyItemRemoved(index)
            } else {
              notifyDataSetChanged()
            }
          }
          return@forEach
        }
      }
    }
  }

  /**
   * Only stores the flags; already bound rows keep their look until they are rebound.
   */
  fun setFlags(touchEnabled: Boolean, highlightUnread: Boolean, showDate: Boolean) {
    this.touchEnabled = touchEnabled
    this.highlightUnread = highlightUnread
    this.showDate = showDate
  }
}
