/*
 * RoutePointView is a card-like FrameLayout for one route point. It shows an address title with a
 * hint and a subtitle, an address icon that can be swapped for a spinning loader, up to two
 * trailing icons, a comment and a remaining-trip line. Its XML attributes are read once in init.
 * Two sets of views exist for the trailing icons and the comment, and the newDesign flag picks
 * which set each visibility setter touches; setNewDesign moves the current visibility across. Most
 * text setters call preLayoutChangesListener before changing anything, and title changes go
 * through updateTextSize, which shrinks a wrapped title after layout.
 */
package com.priravik.feature.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.core.view.isVisible
import app.language2.getDefaultLocale
import app.lifecycle.ContextColors
import app.phone.AppUtils
import res.R.anim as AnimRes
import res.R.color as ColorRes
import res.R.drawable as DrawableRes
import app.res.StringIds
import app.ui.dpToPixelsInt
import app.ui.resolveThemeAttribute as getColorOrDefault
import app.ui.ViewExtensions.dpToPixelsInt
import app.ui.getDrawableFromArray
import res.R.attr as AttrRes
import app.ui.ids.StyleableIds
import app.ui.setGone
import app.ui.setInvisible
import app.ui.setOnDebouncedClickListener
import app.ui.setVisible
import app.ui.setVisibleIf
import databinding.RoutePointBinding

class RoutePointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Inflated and attached to this view as a property initializer, so every child view exists
     * before the init block below runs.
     */
    private val binding = RoutePointBinding.inflate(LayoutInflater.from(context), this, true)

    private var autoSizeEnabled = true
    /**
     * Captured from the inflated title before any attribute or shrink is applied. It is never
     * reassigned, so each shrink is computed from this original pixel size and repeated shrinks do
     * not compound.
     */
    private var baseTextSize: Float? = binding.tvButtonTitle.textSize
    /**
     * Kept so that performPointClick with a context string can call the listener directly instead
     * of going through the card's click.
     */
    private var pointClickListener: ((View, String?) -> Unit)? = null
    /**
     * Defaults to a no-op so that callers can invoke it without a null check.
     */
    private var preLayoutChangesListener: () -> Unit = { }

    /**
     * False while init runs, so the newDesign branches inside init always take the old-design
     * path; new-design views appear only through setNewDesign.
     */
    private var newDesign = false

    init {
        if (attrs != null) {
            // The typed array is recycled at the end of this block, after every attribute has been
            // read.
            val a = context.obtainStyledAttributes(attrs, StyleableIds.RoutePointView, defStyle, 0)
            autoSizeEnabled = a.getBoolean(StyleableIds.RoutePointView_isAutoSizeEnabled, true)
            // A missing drawable hides the icon as gone, so it takes no space.
            context.getDrawableFromArray(a, StyleableIds.RoutePointView_addressIcon)?.also { drawable ->
                binding.ivAddressIcon.setImageDrawable(drawable)
                binding.ivAddressIcon.setVisible()
            } ?: run {
                binding.ivAddressIcon.setGone()
            }
            context.getDrawableFromArray(a, StyleableIds.RoutePointView_addressLoaderIcon)?.also { drawable ->
                binding.ivAddressLoader.setImageDrawable(drawable)
                binding.ivAddressLoader.setVisible()
            } ?: run {
                binding.ivAddressLoader.setGone()
            }
            // iconTint colours both the icon and the loader; loaderTint below then overrides the
            // loader only, so the order of these two steps matters.
            a.getColor(StyleableIds.RoutePointView_iconTint, Color.BLACK).also { color ->
                binding.ivAddressIcon.setColorFilter(color)
                binding.ivAddressLoader.setColorFilter(color)
            }
            val loaderTint = StyleableIds.RoutePointView_loaderTint
            if (a.hasValue(loaderTint)) {
                a.getColor(loaderTint, Color.BLACK).also { color ->
                    binding.ivAddressLoader.setColorFilter(color)
                }
            }
            // This calls the overridden setBackgroundColor, which colours the card and its
            // container rather than the frame itself; the default is white.
            a.getColor(StyleableIds.RoutePointView_androidBackground, Color.WHITE).also { color ->
                setBackgroundColor(color)
            }

            a.getString(StyleableIds.RoutePointView_buttonHint).also { text -> setButtonHint(text) }

            // A missing title is passed to updateTextSize as an empty string, while the view
            // itself receives null.
            a.getString(StyleableIds.RoutePointView_buttonTitle).also { text ->
                updateTextSize(binding.tvButtonTitle.text.toString(), text ?: "")
                binding.tvButtonTitle.text = text
            }
            a.getInteger(StyleableIds.RoutePointView_buttonTitleMaxLines, 1).also { maxLines ->
                binding.tvButtonTitle.maxLines = maxLines
            }
            val buttonTitleColor = StyleableIds.RoutePointView_buttonTitleColor
            if (a.hasValue(buttonTitleColor)) {
                a.getColor(buttonTitleColor, Color.BLACK).also { color -> setButtonTitleColor(color) }
            }

            a.getString(StyleableIds.RoutePointView_buttonSubtitle).also { subtitle -> binding.tvButtonSubtitle.text = subtitle }

            context.getDrawableFromArray(a, StyleableIds.RoutePointView_buttonEndFirstIcon)?.also { drawable ->
                binding.ivButtonEndFirstIcon.setImageDrawable(drawable)
                binding.ivButtonEndFirstIconOld.setImageDrawable(drawable)

                if (newDesign) {
                    binding.flButtonEndFirstIcon.isVisible = true
                } else {
                    binding.ivButtonEndFirstIconOld.isVisible = true
                }
            } ?: run {
                binding.flButtonEndFirstIcon.isVisible = false
                binding.ivButtonEndFirstIconOld.isVisible = false
            }
            a.getColor(StyleableIds.RoutePointView_firstIconTint, Color.BLACK).also { color ->
                binding.ivButtonEndFirstIcon.setColorFilter(color)
                binding.ivButtonEndFirstIconOld.setColorFilter(color)
            }
            context.getDrawableFromArray(a, StyleableIds.RoutePointView_buttonEndSecondIcon)?.also { drawable ->
                binding.ivButtonEndSecondIcon.setImageDrawable(drawable)
                binding.ivButtonEndSecondIconOld.setImageDrawable(drawable)
                if (newDesign) {
                    binding.flButtonEndSecondIcon.isVisible = true
                } else {
                    binding.ivButtonEndSecondIconOld.isVisible = true
                }
            } ?: run {
                binding.flButtonEndSecondIcon.isVisible = false
                binding.ivButtonEndSecondIconOld.isVisible = false
            }
            a.getColor(StyleableIds.RoutePointView_secondIconTint, Color.BLACK).also { color ->
                binding.ivButtonEndSecondIcon.setColorFilter(color)
                binding.ivButtonEndSecondIconOld.setColorFilter(color)
            }
            a.recycle()
        }

        // Hides the loader in every case, even after the setVisible call above, so it only appears
        // through setAddressLoading; invisible keeps its space in the layout.
        binding.ivAddressLoader.setInvisible()
    }

    /**
     * Writes the same text to both comment views. For a placeholder, the chip gets no close icon,
     * the hint colour and 12dp end padding. A real comment gets the close icon, the edit text
     * colour and 8dp end padding.
     */
    fun setComment(comment: CharSequence?, commentIsPlaceholder: Boolean = false) {
        preLayoutChangesListener.invoke()
        binding.tvComment.text = comment
        binding.tvComment.setTextColor(
            if (commentIsPlaceholder) {
                context.getColorOrDefault(AttrRes.placeholderColor)
            } else {
                context.getColorOrDefault(AttrRes.primaryColorDark)
            }
        )
        binding.cComment.text = comment
        with(binding.cComment) {
            if (commentIsPlaceholder) {
                closeIcon = null
                isCloseIconVisible = false
                setTextColor(AppUtils.resolveThemeInt(context, AttrRes.hintEditTextColor, ContextColors.getColor(context, ColorRes.hint)))
                setTextEndPadding(dpToPixelsInt(context, 12).toFloat())
            } else {
                setCloseIconResource(DrawableRes.iconClose)
                isCloseIconVisible = true
                setTextColor(AppUtils.resolveThemeInt(context, AttrRes.editTextColor, ContextColors.getColor(context, ColorRes.textInput)))
                setTextEndPadding(dpToPixelsInt(context, 8).toFloat())
            }
        }
    }

    /**
     * Passing resize as false stops future shrinking but does not restore a size that was already
     * reduced.
     */
    fun setButtonTitleMaxLines(maxLines: Int, resize: Boolean) {
        autoSizeEnabled = resize
        binding.tvButtonTitle.maxLines = maxLines
    }

    /**
     * The line is shown only when hint is nonzero and remaining is at least 0.01. For example,
     * hint 5 with remaining 0.005 hides it, while hint 5 with remaining 1.2 formats both values
     * with the default locale.
     */
    fun setRemainingTrip(hint: Int, remaining: Float) {
        if (hint != 0 && !(remaining < 0.01f)) {
            binding.tvRemainingTrip.isVisible = true
            binding.tvRemainingTrip.text = String.format(getDefaultLocale(), context.getString(StringIds.pref_too_far_hint), hint, remaining)
        } else {
            binding.tvRemainingTrip.isVisible = false
        }
    }

    /**
     * While loading, the address icon becomes invisible. The animation is started only if the
     * loader is not already visible, so repeated calls do not restart the spin. Turning loading
     * off restores the icon and stops the animation.
     */
    fun setAddressLoading(loading: Boolean) {
        if (loading) {
            binding.ivAddressIcon.setInvisible()
            if (binding.ivAddressLoader.visibility == View.VISIBLE) return
            with(binding.ivAddressLoader) {
                clearAnimation()
                startAnimation(AnimationUtils.loadAnimation(this@RoutePointView.context, AnimRes.rotate))
            }
            binding.ivAddressLoader.setVisible()
        } else {
            binding.ivAddressIcon.setVisible()
            binding.ivAddressLoader.setInvisible()
            binding.ivAddressLoader.clearAnimation()
        }
    }

    /**
     * Only the icon set of the current design is changed; the other set keeps its visibility.
     */
    fun setButtonEndFirstIconVisible(visible: Boolean) {
        if (newDesign) {
            binding.flButtonEndFirstIcon.isVisible = visible
        } else {
            binding.ivButtonEndFirstIconOld.isVisible = visible
        }
    }

    fun setButtonEndSecondIconVisible(visible: Boolean) {
        if (newDesign) {
            binding.flButtonEndSecondIcon.isVisible = visible
        } else {
            binding.ivButtonEndSecondIconOld.isVisible = visible
        }
    }

    /**
     * Affects only the two comment views; the point card is gated by the view's own enabled flag.
     */
    fun setButtonEnabled(isEnabled: Boolean) {
        binding.tvComment.isEnabled = isEnabled
        binding.cComment.isEnabled = isEnabled
    }

    /**
     * Enables or disables the whole point: its own flag (which gates the point click) and the
     * comment.
     */
    fun setEnabledState(enabled: Boolean) {
        // The card's click listener checks this flag on each click.
        isEnabled = enabled
        setButtonEnabled(enabled)
    }

    /**
     * True while the point shows no address title.
     */
    val isPointsEmpty: Boolean
        get() = binding.tvButtonTitle.text.isNullOrBlank()

    /**
     * isShown is true only when this view and all its ancestors are visible and attached to a
     * window.
     */
    fun isShowing(): Boolean = isShown

    fun setComment() = setComment(null)

    fun setCommentVisible(isVisible: Boolean) {
        preLayoutChangesListener.invoke()
        if (newDesign) {
            binding.cvComment.isVisible = isVisible
        } else {
            binding.cComment.isVisible = isVisible
        }
    }

    fun getButtonHint(): String? = binding.tvButtonHint.text?.toString()

    fun isButtonHintVisible() = binding.tvButtonHint.visibility == VISIBLE

    /**
     * Without a context, this clicks the card, which runs the listener registered in
     * setPointClickListener with its stored context and the isEnabled check. With a context, it
     * calls the stored listener directly, which skips the isEnabled check; nothing happens if no
     * listener was set.
     */
    fun performPointClick(context: String? = null) {
        if (context == null) {
            binding.cvPointButton.performClick()
        } else {
            pointClickListener?.invoke(binding.cvPointButton, context)
        }
    }

    fun setAddressIcon(drawable: Drawable?) = binding.ivAddressIcon.setImageDrawable(drawable)

    fun setAddressIconTint(color: Int) {
        binding.ivAddressIcon.setColorFilter(color)
        binding.ivAddressLoader.setColorFilter(color)
    }

    /**
     * Overridden so that every colouring of this view, including the one in init, goes to the card
     * and the background container instead of the frame.
     */
    override fun setBackgroundColor(color: Int) {
        binding.cvPointButton.setCardBackgroundColor(color)
        binding.backgroundContainer.setBackgroundColor(color)
    }

    /**
     * A null listener still installs a click handler that does nothing. The new-design container
     * is disabled in that case, but the old-design icon is left enabled.
     */
    fun setButtonEndFirstIconClickListener(listener: OnClickListener?) {
        binding.flButtonEndFirstIcon.isEnabled = listener != null
        binding.flButtonEndFirstIcon.setOnClickListener { listener?.onClick(it) }
        binding.ivButtonEndFirstIconOld.setOnClickListener { listener?.onClick(it) }
    }

    fun setButtonEndFirstIconResource(newIcon: Int) {
        binding.ivButtonEndFirstIcon.setImageResource(newIcon)
        binding.ivButtonEndFirstIconOld.setImageResource(newIcon)
    }

    fun setButtonEndSecondIconClickListener(listener: OnClickListener?) {
        binding.flButtonEndSecondIcon.isEnabled = listener != null
        binding.flButtonEndSecondIcon.setOnClickListener { listener?.onClick(it) }
        binding.ivButtonEndSecondIconOld.setOnClickListener { listener?.onClick(it) }
    }

    fun setButtonEndSecondIconResource(newIcon: Int) {
        binding.ivButtonEndSecondIcon.setImageResource(newIcon)
        binding.ivButtonEndSecondIconOld.setImageResource(newIcon)
    }

    /**
     * The hint is shown only when it is non-empty.
     */
    fun setButtonHint(hint: CharSequence?) {
        preLayoutChangesListener.invoke()
        binding.tvButtonHint.text = hint
        binding.tvButtonHint.setVisibleIf(!hint.isNullOrEmpty())
    }

    fun setButtonSubtitle(subtitle: CharSequence?) {
        preLayoutChangesListener.invoke()
        binding.tvButtonSubtitle.text = subtitle
        binding.tvButtonSubtitle.setVisibleIf(!subtitle.isNullOrEmpty())
    }

    /**
     * Empties the shown point: its title, subtitle and comment.
     */
    fun clearText() {
        setButtonTitle(null)
        setButtonSubtitle(null)
        setComment(null)
    }

    fun clear() = clearText()

    /**
     * The old text is read before the new text is set, so updateTextSize can tell whether the
     * title changed. The title hides when blank, while the hint and subtitle hide only when empty.
     */
    fun setButtonTitle(title: CharSequence?) {
        preLayoutChangesListener.invoke()
        updateTextSize(binding.tvButtonTitle.text.toString(), title?.toString() ?: "")
        binding.tvButtonTitle.text = title
        binding.tvButtonTitle.isVisible = !title.isNullOrBlank()
    }

    fun setButtonTitleColor(color: Int) {
        binding.tvButtonTitle.setTextColor(color)
    }

    /**
     * Returns early when the flag is unchanged. Each visible view of the old set is hidden and its
     * counterpart in the other set is shown; hidden views stay hidden on both sides. The flag is
     * stored last.
     */
    fun setNewDesign(new: Boolean) {
        if (newDesign == new) return

        if (new) {
            if (binding.ivButtonEndFirstIconOld.visibility == View.VISIBLE) {
                binding.ivButtonEndFirstIconOld.isVisible = false
                binding.flButtonEndFirstIcon.isVisible = true
            }

            if (binding.ivButtonEndSecondIconOld.visibility == View.VISIBLE) {
                binding.ivButtonEndSecondIconOld.isVisible = false
                binding.flButtonEndSecondIcon.isVisible = true
            }

            if (binding.cComment.visibility == View.VISIBLE) {
                binding.cComment.isVisible = false
                binding.cvComment.isVisible = true
            }
        } else {
            if (binding.flButtonEndFirstIcon.visibility == View.VISIBLE) {
                binding.flButtonEndFirstIcon.isVisible = false
                binding.ivButtonEndFirstIconOld.isVisible = true
            }

            if (binding.flButtonEndSecondIcon.visibility == View.VISIBLE) {
                binding.flButtonEndSecondIcon.isVisible = false
                binding.ivButtonEndSecondIconOld.isVisible = true
            }

            if (binding.cvComment.visibility == View.VISIBLE) {
                binding.cvComment.isVisible = false
                binding.cComment.isVisible = true
            }
        }

        newDesign = new
    }

    /**
     * Passing null resets the listener to a no-op.
     */
    fun setPreLayoutChangesListener(listener: (() -> Unit)?) {
        preLayoutChangesListener = listener ?: { }
    }

    /**
     * Returns true only if the comment view of the current design was visible and was clicked.
     */
    fun clickVisibleComment(): Boolean {
        if (newDesign) {
            if (binding.cvComment.visibility == View.VISIBLE) {
                binding.cvComment.performClick()
                return true
            }
        } else {
            if (binding.cComment.visibility == View.VISIBLE) {
                binding.cComment.performClick()
                return true
            }
        }
        return false
    }

    /**
     * The context string is fixed when the listener is registered. Clicks do nothing while the
     * view is disabled.
     */
    fun setPointClickListener(context: String? = null, listener: (view: View, context: String?) -> Unit) {
        pointClickListener = listener
        binding.cvPointButton.setOnDebouncedClickListener { if (isEnabled) listener.invoke(it, context) }
    }

    /**
     * Only the old-design chip receives the close-icon listener.
     */
    fun setCommentClickListeners(listener: OnClickListener?, closeIconClickListener: OnClickListener?) {
        binding.cvComment.setOnClickListener { listener?.onClick(it) }
        binding.cComment.setOnClickListener { listener?.onClick(it) }
        binding.cComment.setOnCloseIconClickListener { closeIconClickListener?.onClick(it) }
    }

    // Shrinks the title to 4/5 of its base size once it wraps, and restores the base size when the text changes
    private fun updateTextSize(oldText: String, text: String) {
        // Posted so that the check runs after the pending text change. If this view is not yet
        // laid out or a layout is pending, the check waits for the next layout change; otherwise
        // it runs at once. runCatching swallows any exception thrown during the check.
        binding.tvButtonTitle.post {
            runCatching {
                if (!isLaidOut || isLayoutRequested) {
                    addOnLayoutChangeListener(object : OnLayoutChangeListener {
                        override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // The listener removes itself first, so it handles only one layout
                            // pass.
                            v.removeOnLayoutChangeListener(this)
                            // A wrapped title is shrunk only when auto-size is on, for example
                            // from 20px to 20 / 5 * 4 = 16px.
                            if (binding.tvButtonTitle.lineCount > 1) {
                                if (autoSizeEnabled) {
                                    preLayoutChangesListener.invoke()
                                }
                                baseTextSize?.takeIf { autoSizeEnabled }?.also { size ->
                                    binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 5 * 4)
                                }
                            } else if (oldText != text) {
                                // When the title is a single line and the text has changed, the
                                // base size is restored. The listener is called only when the
                                // current size differs from the base, for example 16px against
                                // 20px.
                                if (baseTextSize != binding.tvButtonTitle.textSize) {
                                    preLayoutChangesListener.invoke()
                                }
                                baseTextSize?.also { size ->
                                    binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
                                }
                            }
                        }
                    })
                } else if (binding.tvButtonTitle.lineCount > 1) {
                    if (autoSizeEnabled) {
                        preLayoutChangesListener.invoke()
                    }
                    baseTextSize?.takeIf { autoSizeEnabled }?.also { size -> binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 5 * 4) }
                } else if (oldText != text) {
                    if (baseTextSize != binding.tvButtonTitle.textSize) {
                        preLayoutChangesListener.invoke()
                    }
                    baseTextSize?.also { size -> binding.tvButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size) }
                }
            }
        }
    }
}
