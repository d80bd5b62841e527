/*
 * Shrinks the text of wrapped dialog buttons after the first layout of their container. A one-shot
 * layout listener counts the visible buttons and, when more than one shows, cuts the text size of
 * each visible button whose line breaks fall inside a word. Errors raised during the check are
 * caught by runCatching, so a failing check leaves the buttons unchanged.
 */
package dialog2

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible

object ButtonTextShrinker {

    fun shrinkButtonsOnLayout(container: ViewGroup, buttons: List<Button>) {

        container.addOnLayoutChangeListener(
            object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left:
                    Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {

                    // Removed before any work so the check runs only on the first layout; later
                    // layouts, including those caused by the smaller text, never shrink again.
                    v.removeOnLayoutChangeListener(this)

                    // Any exception in the checks is caught and dropped, leaving the buttons as
                    // they were.
                    runCatching {

                        val visibleButtons = buttons.count { button -> button.isVisible }

                        // A lone visible button is never shrunk; only two or more visible buttons
                        // are adjusted.
                        if (visibleButtons > 1) {

                            buttons
                                .filter { button -> 

                                    button.isVisible

                                }
                                .filter { button -> 

                                    // A word broken across lines gives a different word count than the whole text
                                    fun isButtonMultilined() = button.lineCount > 1 && runCatching {

                                        // Words of the whole text, split on runs of whitespace
                                        // with empty pieces dropped.
                                        val foldedText =
                                            button
                                                .text
                                                .split("\\s+".toRegex())
                                                .filter { word ->

                                                    word.isNotEmpty()
                                                }
                                        // Words gathered line by line from the laid-out text, so a
                                        // split word counts twice here: "Unsubscribe" broken as
                                        // "Unsub" and "scribe" gives 2 words against 1.
                                        val foldedButtonLines =
                                            (0 until button.lineCount)
                                                .flatMap { lineNumber ->

                                                    button.text
                                                        .subSequence(
                                                            button.layout.getLineStart(lineNumber),
                                                            button.layout.getLineEnd(lineNumber)
                                                        )
                                                        .toString()
                                                        .split("\\s+".toRegex())
                                                        .filter { word ->

                                                            word.isNotEmpty()
                                                        }
                                                }

                                        // Unequal counts mean a line break fell inside a word; if
                                        // the layout is missing, the exception makes the result
                                        // false.
                                        foldedButtonLines.size != foldedText.size

                                    }.getOrDefault(false)

                                    // Each matching button keeps 85% of its pixel size, so 40px
                                    // becomes 34px; the unit is pixels because textSize is read in
                                    // pixels.
                                    isButtonMultilined()
                                }
                                .forEach { button -> 

                                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, button.textSize * 0.85f)
                                }
                        }
                    }
                }
            }
        )
    }
}
