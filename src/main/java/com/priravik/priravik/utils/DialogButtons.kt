package com.priravik.priravik.utils

import android.content.Context
import android.content.DialogInterface
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import res.R.attr as AttrRes
import com.google.android.material.button.MaterialButton
import app.ui.dpToPixelsInt
import app.ui.setGone
import app.ui.setVisible
import res.R.id as ViewIds
import app.res.StringIds

/**
 * A stateless helper; everything it sets is stored on the views of the group passed in.
 */
class DialogButtons {

    companion object {

        /**
         * Gets the button style attribute for a visual variant.
         * @param variant 0 for the primary style, any other value for the secondary style
         * @return Style attribute ID
         */
        private fun getButtonStyle(variant: Int): Int {
            return when (variant) {
                0 -> AttrRes.buttonStylePrimary
                1 -> AttrRes.buttonStyleSecondary
                else -> AttrRes.buttonStyleSecondary
            }
        }

        /**
         * Shrinks the text of buttons in which a word is broken across lines.
         * Reduces text size by 15% for such buttons.
         * @param group The ViewGroup containing buttons
         */
        private fun shrinkWrappedButtons(group: ViewGroup?) {
            if (group == null) return

            val btn1 = group.findViewById<Button?>(ViewIds.primaryButton)
            val btn2 = group.findViewById<Button?>(ViewIds.secondaryButton)
            val btn3 = group.findViewById<Button?>(ViewIds.tertiaryButton)

            // Count visible buttons
            val visibleBtns = listOf(btn1!!.isVisible, btn2!!.isVisible, btn3!!.isVisible).count { it }
            // With only one visible button nothing is shrunk, even if its text wraps.
            if (visibleBtns <= 1) return // No need to shrink if only one button

            // Helper function to check if a word is broken across lines
            val isTextWrapped: (Button?) -> Boolean = fun(btn: Button?): Boolean {
                // Text on a single line cannot contain a broken word.
                if (btn == null || btn.lineCount <= 1) return false

                // Any failure while reading the layout counts as not wrapped.
                return runCatching {
                    // Words of the whole text
                    val text = btn.text
                    val words = text.split("\\s+".toRegex()).filter { it.isNotEmpty() }

                    // Words of each laid out line
                    val lines = mutableListOf<String>()
                    for (i in 0 until btn.lineCount) {
                        val lineStart = btn.layout.getLineStart(i)
                        val lineEnd = btn.layout.getLineEnd(i)
                        // getLineEnd includes the line's trailing spaces; the split and the empty
                        // filter below drop them, so only words are counted.
                        val lineText = text.subSequence(lineStart, lineEnd).toString()
                        val lineWords = lineText.split("\\s+".toRegex()).filter { it.isNotEmpty() }
                        lines.addAll(lineWords)
                    }

                    // A word broken across lines yields a different number of pieces
                    words.size != lines.size
                }.getOrElse { false }
            }

            // Helper function to shrink button if a word is broken
            val shrinkIfWrapped: (Button?) -> Unit = fun(btn: Button?) {
                // Hidden buttons are never resized.
                if (btn == null || !btn.isVisible) return

                if (isTextWrapped(btn)) {
                    // Text is broken, shrink by 15%
                    val currentTextSizePx = btn.textSize
                    // The size before shrinking is kept on the view and restored by bindButtons
                    // before the next measurement, so binding again does not shrink it further.
                    btn.setTag(ViewIds.primaryButton, currentTextSizePx)
                    val newTextSizePx = currentTextSizePx * 0.85f // 15% smaller

                    btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizePx)
                }
            }

            shrinkIfWrapped(btn1)
            shrinkIfWrapped(btn2)
            shrinkIfWrapped(btn3)
        }

        /**
         * Restores the text size a button had before shrinkWrappedButtons reduced it.
         */
        private fun restoreTextSize(btn: Button?) {
            if (btn == null) return
            val original = btn.getTag(ViewIds.primaryButton) as? Float ?: return
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, original)
        }

        /**
         * Limits the widths of visible, non-empty buttons so that they fit into 90% of the screen width.
         *
         * @param group The group containing buttons
         * @return true if at least one button is visible and all buttons have been measured
         */
        private fun layoutButtons(group: ViewGroup?): Boolean {

            if (group == null)  return false

            // Any exception inside, from a !! below or from a zero divisor, makes the result
            // false.
            return runCatching {
                val primaryButton = group.findViewById<Button?>(ViewIds.primaryButton)
                val secondaryButton = group.findViewById<Button?>(ViewIds.secondaryButton)
                val tertiaryButton = group.findViewById<Button?>(ViewIds.tertiaryButton)

                // Force layout measurement first
                primaryButton?.measure(0, 0)
                secondaryButton?.measure(0, 0)
                tertiaryButton?.measure(0, 0)

                // Calculate button widths and margins
                val getButtonWidth: (Button?) -> Int = fun(btn: Button?): Int {
                    // Hidden buttons and buttons with empty text count as zero width, and in the
                    // two helpers below as zero margin, so they take no share of maxWidth.
                    if (btn == null || !btn.isVisible) return 0
                    val btnText = btn.text
                    if (btnText.isNullOrEmpty()) return 0
                    return btn.measuredWidth
                }

                val getButtonStartMargin: (Button?) -> Int = fun(btn: Button?): Int {
                    if (btn == null || !btn.isVisible) return 0
                    val btnText = btn.text
                    if (btnText.isNullOrEmpty()) return 0
                    val layoutParams = btn.layoutParams
                    return if (layoutParams is android.view.ViewGroup.MarginLayoutParams) {
                        layoutParams.marginStart
                    } else {
                        0
                    }
                }

                val getButtonEndMargin: (Button?) -> Int = fun(btn: Button?): Int {
                    if (btn == null || !btn.isVisible) return 0
                    val btnText = btn.text
                    if (btnText.isNullOrEmpty()) return 0
                    val layoutParams = btn.layoutParams
                    return if (layoutParams is android.view.ViewGroup.MarginLayoutParams) {
                        layoutParams.marginEnd
                    } else {
                        0
                    }
                }

                val displayMetrics = group.context.resources.displayMetrics
                // The width is divided before it is multiplied, so it is rounded down to whole
                // hundredths first: 1080 px gives 10 * 90 = 900.
                val maxWidth = (displayMetrics.widthPixels / 100) * 90 // 90% of screen width

                // Calculate total width: buttons + their margins
                val btn1Width = getButtonWidth(primaryButton)
                val btn2Width = getButtonWidth(secondaryButton)
                val btn3Width = getButtonWidth(tertiaryButton)

                val totalButtonWidth = btn1Width + btn2Width + btn3Width
                val totalStartMargins =
                    getButtonStartMargin(primaryButton) +
                    getButtonStartMargin(secondaryButton) +
                    getButtonStartMargin(tertiaryButton)
                val totalEndMargins =
                    getButtonEndMargin(primaryButton) +
                    getButtonEndMargin(secondaryButton) +
                    getButtonEndMargin(tertiaryButton)
                val totalWidth = totalButtonWidth + totalStartMargins + totalEndMargins

                // Check if spacing is insufficient (total width exceeds available space)
                if (totalWidth > maxWidth) {
                    // Calculate available width after button 1 and its margins
                    var availableWidthForBtn2Btn3 = maxWidth - btn1Width - getButtonStartMargin(primaryButton)

                    // Subtract Button 1's end margin
                    val primaryParams = primaryButton?.layoutParams
                    availableWidthForBtn2Btn3 -= if (primaryParams is android.view.ViewGroup.MarginLayoutParams) {
                        primaryParams.marginEnd
                    } else {
                        0
                    }

                    // Check if Button 1 width exceeds 50% of the available width
                    if (btn1Width / (maxWidth / 100) > 50) {
                        primaryButton?.maxWidth = (maxWidth / 100) * 50
                        // Button 2 and 3 get the width that Button 1 is limited to
                        availableWidthForBtn2Btn3 = primaryButton?.maxWidth ?: 0
                    }

                    // Only redistribute if button 2 and 3 don't fit into the available width
                    val minWidthsNeeded = btn2Width + btn3Width
                    // Buttons 2 and 3 keep their natural widths when they fit together; only
                    // otherwise is their maxWidth set below.
                    if (availableWidthForBtn2Btn3 < minWidthsNeeded) {

                        // Half of the available width for each of button 2 and 3, minus their margins
                        val btn2MaxWidth = availableWidthForBtn2Btn3 / 2 - getButtonStartMargin(secondaryButton) - getButtonEndMargin(secondaryButton)
                        val btn3MaxWidth = availableWidthForBtn2Btn3 / 2 - getButtonStartMargin(tertiaryButton) - getButtonEndMargin(tertiaryButton)

                        // The wider button takes what the narrower one leaves; if that exceeds half, split 50/50
                        if (btn2Width > btn3Width) {
                            // The wider button may use whatever the narrower one leaves at its
                            // natural width. Example: 450 available, widths 300 and 100, margins
                            // 16 on each side: 450 - 100 - 32 = 318. That exceeds 225, so both
                            // fall back to halves of 225 - 32 = 193.
                            secondaryButton?.maxWidth = availableWidthForBtn2Btn3 - btn3Width -
                                getButtonStartMargin(secondaryButton) - getButtonEndMargin(secondaryButton)

                            // Falls back to the even split when the remainder is not positive or
                            // would take more than half of the available width.
                            if ((secondaryButton?.maxWidth ?: 0) <= 0 || (secondaryButton?.maxWidth ?: 0) > availableWidthForBtn2Btn3 / 2) {
                                secondaryButton?.maxWidth = btn2MaxWidth
                                tertiaryButton?.maxWidth = btn3MaxWidth
                            }
                        } else if (btn3Width > btn2Width) {
                            if (tertiaryButton != null) {
                                val tertiaryParams = tertiaryButton.layoutParams
                                tertiaryButton.maxWidth = availableWidthForBtn2Btn3 - btn2Width -
                                    getButtonStartMargin(tertiaryButton) - (if (tertiaryParams is android.view.ViewGroup.MarginLayoutParams) {
                                        tertiaryParams.marginEnd
                                    } else {
                                        0
                                    })
                            }

                            if ((tertiaryButton?.maxWidth ?: 0) <= 0 || (tertiaryButton?.maxWidth ?: 0) > availableWidthForBtn2Btn3 / 2) {
                                secondaryButton?.maxWidth = btn2MaxWidth
                                tertiaryButton?.maxWidth = btn3MaxWidth
                            }
                        } else {
                            // With equal widths each button gets half.
                            secondaryButton?.maxWidth = btn2MaxWidth
                            tertiaryButton?.maxWidth = btn3MaxWidth
                        }

                    }
                }

                // Check if there are any visible buttons
                val hasVisibleButtons =
                    primaryButton!!.isVisible
                            || secondaryButton!!.isVisible
                            || tertiaryButton!!.isVisible

                // The !! checks above only reach a later button when the earlier ones are hidden.
                // A null reached there throws, and the runCatching returns false.
                if (!hasVisibleButtons) return false

                // Verify buttons have been measured
                val hasValidMeasurements = (primaryButton.measuredWidth > 0
                        || secondaryButton!!.measuredWidth > 0
                        || tertiaryButton!!.measuredWidth > 0) &&
                        (primaryButton.measuredHeight > 0
                        || secondaryButton!!.measuredHeight > 0
                        || tertiaryButton!!.measuredHeight > 0)

                // This needs one button with a non-zero measured width and one with a non-zero
                // measured height, not all of them.
                if (hasValidMeasurements) {
                    // Gives the group the measured size that bindButtons checks afterwards.
                    group.measure(0, 0)
                    true
                } else {
                    false
                }
            }.getOrElse { false }
        }

        // Default click handlers using interface methods
        private fun onSingleButtonClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            // None of these handlers closes the dialog, and with null callbacks a click does
            // nothing. The single and first buttons map to onCancel, the second to onDismiss and
            // the third to onShow.
            callbacks?.onCancel(dialog)
        }

        private fun onFirstButtonClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            callbacks?.onCancel(dialog)
        }

        private fun onSecondButtonClick(useThirdText: Boolean, callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            // When the second button shows the third text it acts as the third button
            if (useThirdText) {
                callbacks?.onShow(dialog)
            } else {
                callbacks?.onDismiss(dialog)
            }
        }

        private fun onThirdButtonClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            // Third button shows thirdText
            callbacks?.onShow(dialog)
        }

        /**
         * When a button is not built, this gone, zero-size view keeps its id in the layout, so
         * lookups by that id still find a view.
         */
        private fun createSpacer(id: Int, context: Context): View =
            View(context).apply {
                this.id = id

                layoutParams = ViewGroup.LayoutParams(0, 0)
                visibility = View.GONE
            }

        /**
         * Main entry point for rendering dialog buttons.
         *
         * @param useRowLayout If true and [group] is a RelativeLayout, its children are replaced by newly built buttons.
         * Otherwise the buttons already present in [group] are bound.
         * @param dialog Dialog for click callbacks
         * @param group Container of the buttons
         * @param firstText First button text
         * @param primaryStyle Style of the first button in a row layout (0 for primary, else secondary; default 0)
         * @param secondText Second button text
         * @param secondaryStyle Style of the second button in a row layout (default 1)
         * @param thirdText Third button text
         * @param tertiaryStyle Style of the third button in a row layout (default 2)
         * @param callbacks DialogCallbacks implementation for button click handling (optional, default = null)
         * @return true if the buttons were shown
         */
        fun show(
            useRowLayout: Boolean = false,
            dialog: DialogInterface? = null,
            group: ViewGroup?,
            firstText: CharSequence? = null,
            primaryStyle: Int = 0,
            secondText: CharSequence? = null,
            secondaryStyle: Int = 1,
            thirdText: CharSequence? = null,
            tertiaryStyle: Int = 2,
            callbacks: DialogCallbacks? = null
        ): Boolean {
            if (group == null) return false

            // useRowLayout is ignored for any other ViewGroup; the buttons already in the group
            // are bound instead.
            return when {
                useRowLayout && group is RelativeLayout -> {
                    buildRowLayout(dialog, group, firstText, primaryStyle, secondText, secondaryStyle, thirdText, tertiaryStyle, callbacks)
                }
                else -> {
                    bindButtons(dialog, group, firstText, secondText, thirdText, callbacks)
                }
            }
        }

        /**
         * Internal method for building RelativeLayout buttons.
         * Null and blank texts count as missing. With fewer than two texts one full-width button is built.
         * Otherwise two buttons share the first row around an invisible center view,
         * and a third button, if given, is placed below in full width.
         * Buttons that are not built are added as hidden spacers with their ids.
         */
        private fun buildRowLayout(
            dialog: DialogInterface?,
            layout: RelativeLayout,
            firstText: CharSequence?,
            primaryStyle: Int,
            secondText: CharSequence?,
            secondaryStyle: Int,
            thirdText: CharSequence?,
            tertiaryStyle: Int,
            callbacks: DialogCallbacks?
        ): Boolean = runCatching {

            val context = layout.context

            // Views from a previous call are discarded, so each call rebuilds the row from
            // scratch.
            layout.removeAllViews()

            layout.isVisible = true

            // Invisible anchor in the middle of the layout
            val centerPoint = View(context).apply {

                // The rules below anchor on this id, so the view needs one other than View.NO_ID.
                id = View.generateViewId()

                visibility = View.INVISIBLE

                layoutParams = RelativeLayout.LayoutParams(0, 0).apply {

                    // For boolean verbs RelativeLayout only checks whether the rule value is
                    // non-zero, so passing the view's own non-zero generated id turns the rule on.
                    // The same holds for ALIGN_PARENT_END and ALIGN_PARENT_START below.
                    addRule(RelativeLayout.CENTER_IN_PARENT, id)

                }

                layout.addView(this)
            }

            val hasFirstText = !firstText.isNullOrBlank()
            val hasSecondText = !secondText.isNullOrBlank()
            val hasThirdText = !thirdText.isNullOrBlank()

            val visibleButtonsCount = listOf(
                hasFirstText,
                hasSecondText,
                hasThirdText
            ).count { it }

            when {
                visibleButtonsCount < 2 -> {

                    MaterialButton(context, null, getButtonStyle(primaryStyle)).apply {

                        id = ViewIds.primaryButton

                        // With exactly one text that text is used, without any the default text
                        text = if (visibleButtonsCount != 1) {
                            context.getString(StringIds.defaultButtonText)
                        } else {
                            if (hasFirstText) firstText else if (hasSecondText) secondText else thirdText
                        }

                        layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {

                            val margin = context.dpToPixelsInt(8)

                            setMargins(margin, margin, margin, margin)

                        }

                        setPadding(
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8)
                        )

                        setOnClickListener { view ->
                            when {
                                hasSecondText -> onSecondButtonClick(false, callbacks, dialog, view)
                                hasThirdText -> onThirdButtonClick(callbacks, dialog, view)
                                else -> onSingleButtonClick(callbacks, dialog, view)
                            }
                        }

                        layout.addView(this)
                    }

                    layout.addView(createSpacer(ViewIds.secondaryButton, context))
                    layout.addView(createSpacer(ViewIds.tertiaryButton, context))
                }

                else -> {

                    // First button - from the center to the parent end
                    val firstButton = MaterialButton(context, null, getButtonStyle(if (!hasFirstText) tertiaryStyle else primaryStyle)).apply {

                        id = if (!hasFirstText) ViewIds.tertiaryButton else ViewIds.primaryButton

                        text = if (!hasFirstText) thirdText else firstText

                        layoutParams = RelativeLayout.LayoutParams(
                            0,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_END, id)
                            // Width 0 combined with both rules makes the button span from the
                            // center view to the parent end, so the two row buttons split the row
                            // evenly.
                            addRule(RelativeLayout.END_OF, centerPoint.id)

                            val margin = context.dpToPixelsInt(8)

                            setMargins(margin, margin, margin, margin)
                        }

                        setPadding(
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8)
                        )

                        setOnClickListener { view ->
                            if (!hasFirstText) onThirdButtonClick(callbacks, dialog, view)
                            else onFirstButtonClick(callbacks, dialog, view)
                        }

                        layout.addView(this)
                    }

                    // The second button shows the third text when only the third one is given
                    val useThirdText = !hasSecondText && hasThirdText

                    // Second button - from the parent start to the center
                    MaterialButton(
                        context,
                        null,
                        getButtonStyle(if (useThirdText) tertiaryStyle else secondaryStyle)
                    ).apply {

                        id = if (useThirdText) ViewIds.tertiaryButton
                            else ViewIds.secondaryButton

                        text = if (useThirdText) thirdText else secondText

                        layoutParams = RelativeLayout.LayoutParams(
                            0,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_START, id)
                            // Mirrors the first button: it spans from the parent start up to the
                            // center view.
                            addRule(RelativeLayout.START_OF, centerPoint.id)

                            val margin = context.dpToPixelsInt(8)

                            setMargins(margin, margin, margin, margin)

                        }

                        setPadding(
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8),
                            context.dpToPixelsInt(8)
                        )

                        setOnClickListener { view -> onSecondButtonClick(useThirdText, callbacks, dialog, view) }

                        layout.addView(this)
                    }

                    if (visibleButtonsCount == 3) {
                        // Third button - below the first row in full width
                        MaterialButton(context, null, getButtonStyle(tertiaryStyle)).apply {

                            id = ViewIds.tertiaryButton

                            text = thirdText

                            layoutParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                addRule(RelativeLayout.BELOW, firstButton.id)

                                val margin = context.dpToPixelsInt(8)

                                setMargins(margin, margin, margin, margin)

                            }

                            setPadding(
                                context.dpToPixelsInt(8),
                                context.dpToPixelsInt(8),
                                context.dpToPixelsInt(8),
                                context.dpToPixelsInt(8)
                            )

                            setOnClickListener { view -> onThirdButtonClick(callbacks, dialog, view) }

                            layout.addView(this)
                        }
                    } else {
                        // Fills the id the row did not use: the secondary id when the second
                        // button took the tertiary id, the primary id when the first button took
                        // the tertiary id, otherwise the tertiary id.
                        layout.addView(
                            createSpacer(
                                if (useThirdText) ViewIds.secondaryButton
                                else if (!hasFirstText) ViewIds.primaryButton
                                else ViewIds.tertiaryButton,
                                context
                            )
                        )
                    }

                }
            }

            // An exception after removeAllViews leaves the layout partly built; the caller then
            // only gets false.
            true

        }.getOrElse { false }

        /**
         * Internal method for binding static layout buttons.
         * Buttons must be pre-built in layout. Hides buttons when text is null or empty.
         */
        private fun bindButtons(
            dialog: DialogInterface?,
            group: ViewGroup,
            firstText: CharSequence?,
            secondText: CharSequence?,
            thirdText: CharSequence?,
            callbacks: DialogCallbacks?
        ): Boolean {
            return runCatching {
                // The group is made visible first so that the final isVisible check depends only
                // on measurement; a failed check hides it again.
                group.setVisible()

                val primaryButton = group.findViewById<Button?>(ViewIds.primaryButton)
                primaryButton?.apply {
                    // Only null or empty text hides a button here. A blank text is still shown,
                    // unlike the row layout, where blank counts as missing.
                    if (firstText.isNullOrEmpty()) {
                        setGone()
                    } else {
                        text = firstText

                        setOnClickListener { view ->  onBoundPrimaryClick(callbacks, dialog, view) }

                        setVisible()
                    }
                }

                val secondaryButton = group.findViewById<Button?>(ViewIds.secondaryButton)
                secondaryButton?.apply {
                    if (secondText.isNullOrEmpty()) {
                        setGone()
                    } else {
                        text = secondText

                        setOnClickListener { view ->  onBoundSecondaryClick(callbacks, dialog, view) }

                        setVisible()
                    }
                }

                val tertiaryButton = group.findViewById<Button?>(ViewIds.tertiaryButton)
                tertiaryButton?.apply {
                    if (thirdText.isNullOrEmpty()) {
                        setGone()
                    } else {
                        text = thirdText

                        setOnClickListener { view ->  onBoundTertiaryClick(callbacks, dialog, view) }

                        setVisible()
                    }
                }

                // If no button has text, show the first button with the default text
                val allButtonsHiddenOrEmpty = (firstText.isNullOrEmpty()) &&
                        (secondText.isNullOrEmpty()) &&
                        (thirdText.isNullOrEmpty())

                if (allButtonsHiddenOrEmpty) {
                    val btn = group.findViewById<Button?>(ViewIds.primaryButton)
                    btn?.apply {
                        text = context.getString(StringIds.defaultButtonText)

                        // The primary button got no listener above because its text was empty;
                        // this one calls onCancel.
                        setOnClickListener { view -> onBoundFallbackClick(callbacks, dialog, view) }

                        setVisible()
                    }
                }

                restoreTextSize(primaryButton)
                restoreTextSize(secondaryButton)
                restoreTextSize(tertiaryButton)

                val layoutButtonsReturn = layoutButtons(group)
                // This must run after layoutButtons, whose measure calls give each button a text
                // layout. A button without a layout reports lineCount 0 and is left unchanged.
                shrinkWrappedButtons(group)

                // Verify group has valid dimensions
                val hasValidDimensions = layoutButtonsReturn &&
                        group.isVisible &&
                        group.measuredWidth > 0 &&
                        group.measuredHeight > 0

                // A group whose buttons could not be measured, or whose measured size is zero, is
                // hidden and reported as not shown.
                if (hasValidDimensions) {
                    true
                } else {
                    group.setGone()
                    false
                }

            }.getOrElse {
                false
            }
        }

        // Default click handlers for bound buttons using interface methods
        private fun onBoundPrimaryClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            callbacks?.onCancel(dialog)
        }

        private fun onBoundSecondaryClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            callbacks?.onDismiss(dialog)
        }

        private fun onBoundTertiaryClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            callbacks?.onShow(dialog)
        }

        private fun onBoundFallbackClick(callbacks: DialogCallbacks?, dialog: DialogInterface?, view: View) {
            callbacks?.onCancel(dialog)
        }
    }
}
