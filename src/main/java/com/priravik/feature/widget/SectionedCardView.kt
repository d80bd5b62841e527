/*
 * A card that builds, at construction, a LinearLayout holding a configured number of FrameLayout
 * sections, optionally separated by inflated dividers, all driven by styled attributes. Subclasses
 * reach the sections through sections or getSections and change them with setSectionVisible. That
 * method switches visibility at once or animates each section's layout weight and alpha over 200
 * ms. After each change, refreshSectionVisibility makes every divider follow the section before
 * it. setEnabled also gates touch dispatch for the whole card.
 */
package com.priravik.feature.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import ui.animation.AnimatorListenerAdapter2
import res.R
import app.ui.setGone as gone
import app.ui.setVisible as visible

/** Вью, представляющая собой CardView с простыми секциями внутри **/
abstract class SectionedCardView(context: Context, attrs: AttributeSet?): CardView(context, attrs) {

    /**
     * Number of sections built in init; the attribute default is 1, and zero or less builds none.
     */
    private var sectionCount: Int = 0
    private var orientation: Orientation = DEF_ORIENTATION
    /**
     * Divider layout inflated between neighbouring sections; when unset it is 0, inflation fails
     * inside runCatching and no divider is added.
     */
    private var sectionLayoutRes: Int = 0
    private var wrapSections = false
    /**
     * Applied as left and right padding of each section, in either orientation.
     */
    private var sectionPadding: Float = 0f

    /**
     * The getter is renamed on the JVM so it does not clash with getSections(), which would
     * otherwise have the same JVM signature.
     */
    @get:JvmName("sectionViews")
    protected val sections = mutableListOf<View>()

    /**
     * Follows setEnabled; while false, dispatchTouchEvent reports every event handled without
     * passing it to any child.
     */
    private var touchable = true
    private var container: LinearLayout? = null

    init {
        // Attributes are read first because every field used below comes from them.
        readAttributes(context, attrs)
        val container = LinearLayout(context).apply {
            this.orientation = when(this@SectionedCardView.orientation){
                Orientation.HORIZONTAL -> LinearLayout.HORIZONTAL
                Orientation.VERTICAL -> LinearLayout.VERTICAL
            }
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        this.container = container
        for(i in 1..sectionCount) {
            val section = FrameLayout(context).apply {
                setPadding(
                        sectionPadding.toInt(),
                        0,
                        sectionPadding.toInt(),
                        0
                )
                // Each section gets weight 100 along the main axis. With zero size the space is
                // split by weight alone, so three sections get a third each, while wrapSections
                // sizes them to content and shares only the rest. setSectionVisible animates this
                // weight between 0 and 100.
                layoutParams = when(orientation){
                    Orientation.HORIZONTAL -> {
                        LinearLayout.LayoutParams(if(!wrapSections) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                100f)
                    }
                    Orientation.VERTICAL -> {
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                if(!wrapSections) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
                                100f)
                    }
                }
            }
            sections.add(section)
            container.addView(section)
            // A divider is inflated for each gap, so n sections give up to n - 1 dividers, each
            // placed right after its section; refreshSectionVisibility depends on that order.
            if(i < sectionCount) {
                val divider = runCatching {
                    LayoutInflater.from(context).inflate(sectionLayoutRes, this, false)
                }.getOrNull()
                divider?.let {
                    container.addView(divider)
                }
            }
        }
        addView(container)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?){
        context.theme.obtainStyledAttributes(attrs, R.styleable.SectionedCardView, 0, 0).parse {
            sectionCount = getInt(R.styleable.SectionedCardView_sectionCount, 1)
            // 1 selects vertical; any other value, including the default 0, selects horizontal.
            orientation = if(getInt(R.styleable.SectionedCardView_sectionOrientation, 0) == 1){
                Orientation.VERTICAL
            }
            else{
                Orientation.HORIZONTAL
            }
            sectionLayoutRes = getResourceId(R.styleable.SectionedCardView_dividerLayout, 0)
            wrapSections = getBoolean(R.styleable.SectionedCardView_wrapSections, false)
            sectionPadding = getDimension(R.styleable.SectionedCardView_sectionPadding, 0f)
        }
    }

    /**
     * When not touchable the event counts as consumed and super is skipped, so neither the card
     * nor its children react.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return !touchable || super.dispatchTouchEvent(ev)
    }

    protected fun getSections() = sections

    /**
     * The child right after each section, unless it is another section, is treated as its divider
     * and given the section's visibility; for the last section getChildAt returns null and nothing
     * changes.
     */
    protected fun refreshSectionVisibility(){
        sections.forEach {section ->
            val visible = section.visibility == View.VISIBLE
            this.container?.run {
                val index = indexOfChild(section)
                kotlin.runCatching {
                    val divider = getChildAt(index + 1)
                    divider?.takeIf { it !in sections }?.run {
                        if (visible)
                            this.visible()
                        else
                            this.gone()
                    }
                }
            }
        }
    }

    /**
     * An out-of-range index, or a section already in the requested state, changes nothing;
     * exceptions are dropped by runCatching.
     */
    protected fun setSectionVisible(sectionIndex: Int, visible: Boolean, animated: Boolean){
        kotlin.runCatching {
            val section = getSections().getOrNull(sectionIndex)
            if (animated) {
                if (visible && section != null && section.visibility != View.VISIBLE) {
                    //открываем
                    val layoutParams = section.layoutParams as? LinearLayout.LayoutParams
                    // Starts from the current weight: 0 after an animated hide, but still 100
                    // after an instant one, when only alpha changes.
                    val from = layoutParams?.weight ?: 0f
                    ValueAnimator.ofFloat(from, 100f)
                            .apply {
                                duration = 200
                                addUpdateListener {
                                    (it.animatedValue as? Float)?.run {
                                        val lp = section.layoutParams
                                        if (lp is LinearLayout.LayoutParams) {
                                            lp.weight = this
                                        }
                                        section.alpha = it.animatedFraction
                                        section.requestLayout()
                                        // The section is made visible on the first update so the
                                        // growing weight takes effect, and its alpha follows the
                                        // fraction from 0 to 1.
                                        section.visible()
                                    }
                                }
                                addListener(SectionShowListener(section, this@SectionedCardView))
                            }
                            .also { it.start() }
                } else if (!visible && section != null && section.visibility == View.VISIBLE) {
                    //закрываем
                    val layoutParams = section.layoutParams as? LinearLayout.LayoutParams
                    val from = layoutParams?.weight ?: 0f
                    // Shrinks the weight to 0 and fades alpha from 1 to 0. The end listener then
                    // hides the section, restores alpha and refreshes dividers, leaving the weight
                    // at 0.
                    ValueAnimator.ofFloat(from, 0f)
                            .apply {
                                duration = 200
                                addUpdateListener {
                                    (it.animatedValue as? Float)?.run {
                                        val lp = section.layoutParams
                                        if (lp is LinearLayout.LayoutParams) {
                                            lp.weight = this
                                        }
                                        section.alpha = 1f - it.animatedFraction
                                        section.requestLayout()
                                    }
                                }
                                addListener(SectionHideListener(section, this@SectionedCardView))
                            }
                            .also {
                                it.start()
                            }
                }
            } else {
                if (visible && section != null && section.visibility != View.VISIBLE) {
                    (section.layoutParams as? LinearLayout.LayoutParams)?.weight = 100f
                    section.visible()
                    refreshSectionVisibility()
                } else if (!visible && section != null && section.visibility == View.VISIBLE) {
                    section.gone()
                    refreshSectionVisibility()
                }
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        touchable = enabled
    }

    companion object {
        private val DEF_ORIENTATION = Orientation.HORIZONTAL
    }

    private enum class Orientation{
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Runs after a hide animation; the card is passed in as section. Both end overloads do the
     * same repeatable work, so it does not matter which one the animator calls.
     */
    private class SectionHideListener(private val view: View, private val section: SectionedCardView) : AnimatorListenerAdapter2() {
        override fun onAnimationEnd(animation: Animator) {
            view.gone()
            view.alpha = 1f
                section.refreshSectionVisibility()
        }

        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            view.gone()
            view.alpha = 1f
                section.refreshSectionVisibility()
        }

    }

    /**
     * Like the hide listener, but the section is already visible, so only alpha is reset and
     * dividers refreshed.
     */
    private class SectionShowListener(private val view: View, private val section: SectionedCardView) : AnimatorListenerAdapter2() {
        override fun onAnimationEnd(animation: Animator) {
            view.alpha = 1f
                section.refreshSectionVisibility()
        }

        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            view.alpha = 1f
                section.refreshSectionVisibility()
        }
    }
}
