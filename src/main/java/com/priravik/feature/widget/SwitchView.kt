/*
 * A labelled switch with one text on each side, where the selected side is shown in the checked
 * color and the selected font. Attributes are first read into the nullable fields. setupViews then
 * inflates the layout, applies those fields and wires the switch so that every change restyles the
 * labels and is reported to the StateChangeListener. After the first layout, the switch and its
 * thumb and track are resized once to fill the container width.
 */
package com.priravik.feature.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import databinding.SwitchViewBinding
import res.R.font as FontResources
import res.R.layout as Layouts
import kotlin.math.roundToInt
import app.ui.ids.StyleableIds
import app.ui.dpToPixelsInt

class SwitchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var boldFlag: Boolean? = null

    private var leftText: String? = null
    private var leftTextSize: Int? = null

    private var checked: Boolean? = null

    private var rightText: String? = null
    private var rightTextSize: Int? = null

    private var checkedTextColor: Int? = null
    private var uncheckedTextColor: Int? = null

    private var thumbTintColor: Int? = null
    private var trackTintColor: Int? = null

    private var stateChangeListener: StateChangeListener? = null

    private lateinit var binding: SwitchViewBinding

    init {
        // setupViews reads the fields filled here, so the attributes must be loaded first.
        loadAttributes(context, attrs, defStyleAttr)
        setupViews(context)
    }

    /**
     * A checked switch highlights the right label and an unchecked one the left label. The
     * highlighted side gets checkedTextColor and the selected font, and the other side gets
     * uncheckedTextColor and the unselected font.
     */
    private fun updateLabelStyles(isChecked: Boolean) {
        if (isChecked) {
            checkedTextColor?.let {
                binding.tvRight.setTextColor(it)
            }

            uncheckedTextColor?.let {
                binding.tvLeft.setTextColor(it)
            }

            binding.tvRight.typeface = binding.tvRight.context.resources.getFont(FontResources.font_selected)

            binding.tvLeft.typeface = binding.tvLeft.context.resources.getFont(FontResources.font_unselected)
        } else {
            checkedTextColor?.let {
                binding.tvLeft.setTextColor(it)
            }

            uncheckedTextColor?.let {
                binding.tvRight.setTextColor(it)
            }

            binding.tvLeft.typeface = binding.tvLeft.context.resources.getFont(FontResources.font_selected)

            binding.tvRight.typeface = binding.tvRight.context.resources.getFont(FontResources.font_unselected)
        }
    }

    private fun setupViews(context: Context) {
        // Inflated with no parent and added to this frame only at the end of setupViews, after
        // every view is configured.
        val contentView = View.inflate(context, Layouts.switch_view, null)
        binding = SwitchViewBinding.bind(contentView)

        binding.apply {
            leftText.let {
                binding.tvLeft.text = it
            }

            leftTextSize?.let {
                binding.tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }

            rightText.let {
                binding.tvRight.text = it
            }

            rightTextSize?.let {
                binding.tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }

            thumbTintColor?.let {
                binding.sSwitch.thumbTintList = ColorStateList.valueOf(it)
            }

            trackTintColor?.let {
                binding.sSwitch.trackTintList = ColorStateList.valueOf(it)
            }

            // The initial state is applied before the change listener is attached, so building the
            // view reports nothing to stateChangeListener. The labels are styled explicitly
            // instead.
            binding.sSwitch.isChecked = checked ?: false

            updateLabelStyles(binding.sSwitch.isChecked)

            binding.sSwitch.setOnCheckedChangeListener { _, isChecked ->
                updateLabelStyles(isChecked)

                // The listener receives isLeftSelected, so a checked switch reports false and an
                // unchecked one reports true.
                stateChangeListener?.onStateChanged(!isChecked)
            }

            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself on its first call, so the resize runs only once,
                    // after the first layout.
                    removeOnLayoutChangeListener(this)
                    resizeSwitch(binding.container.measuredWidth, binding.container.measuredHeight)
                }
            })

            addView(contentView)
        }
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        context.theme.obtainStyledAttributes(
            attrs,
            StyleableIds.SwitchView,
            defStyleAttr,
            0
        ).parse {
            boldFlag = getBoolean(StyleableIds.SwitchView_bold, false)

            leftText = getString(StyleableIds.SwitchView_leftText)
            // Both text sizes fall back to 16 dp converted to pixels and are rounded to whole
            // pixels. They are later applied with COMPLEX_UNIT_PX, so no second scaling happens.
            leftTextSize = (
                getDimension(
                    StyleableIds.SwitchView_leftTextSize,
                    context.dpToPixelsInt(16).toFloat()
                )
            ).roundToInt()

            checked = getBoolean(StyleableIds.SwitchView_checked, false)

            rightText = getString(StyleableIds.SwitchView_rightText)
            rightTextSize = (
                getDimension(
                    StyleableIds.SwitchView_rightTextSize,
                    context.dpToPixelsInt(16).toFloat()
                )
            ).roundToInt()

            checkedTextColor = getColor(StyleableIds.SwitchView_checkedTextColor, Color.BLACK)
            uncheckedTextColor = getColor(StyleableIds.SwitchView_uncheckedTextColor, Color.BLACK)

            thumbTintColor = getColor(StyleableIds.SwitchView_thumbTint, Color.BLACK)
            trackTintColor = getColor(StyleableIds.SwitchView_trackTint, Color.BLACK)
        }
    }

    private fun resizeSwitch(width: Int, height: Int) {
        binding.apply {
            // The switch takes the container width minus the text row's horizontal padding. For a
            // 300 px container with 16 px padding on each side, it becomes 268 px wide, with a 134
            // px thumb and a 268 px track, both as tall as the container.
            binding.sSwitch.switchMinWidth = width - binding.llSwitchText.paddingStart - binding.llSwitchText.paddingEnd
            binding.sSwitch.layoutParams.width = binding.sSwitch.switchMinWidth

            // mutate gives this view its own drawable state, so resizing does not change the same
            // drawable for other switches loaded from that resource.
            binding.sSwitch.thumbDrawable = (binding.sSwitch.thumbDrawable.mutate() as? GradientDrawable)?.apply {
                setSize(binding.sSwitch.switchMinWidth / 2, height)
            }

            binding.sSwitch.trackDrawable = (binding.sSwitch.trackDrawable.mutate() as? GradientDrawable)?.apply {
                setSize(binding.sSwitch.switchMinWidth, height)
            }

            binding.sSwitch.requestLayout()
        }
    }

    fun setUnchecked() {
        // Setting isChecked fires the change listener only when the state actually changes. The
        // explicit restyle covers the case where the switch was already unchecked.
        binding.sSwitch.isChecked = false

        updateLabelStyles(false)
    }

    fun setChecked() {
        binding.sSwitch.isChecked = true

        updateLabelStyles(true)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        // Forwarded because disabling the frame alone would leave the inner switch still taking
        // touches.
        binding.sSwitch.isEnabled = enabled
    }

    fun setStateChangeListener(stateChangeListener: StateChangeListener?) {
        this.stateChangeListener = stateChangeListener
    }

    interface StateChangeListener {
        fun onStateChanged(isLeftSelected: Boolean)
    }
}
