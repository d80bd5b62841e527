/*
 * An input field for phone numbers. It accepts digits only, keeps a leading "+" and reformats the
 * text through an optional PhoneFormatter on every edit. beforeTextChanged saves the previous
 * text, the cursor and the edit direction. onTextChanged then detaches the watcher, rebuilds the
 * text and writes it through setTextKeepingCursor, which moves the old cursor onto the new string
 * by counting digits. setFormatter installs the formatter, and the view listens to it so that
 * onChanged re-applies the parsed number.
 */
package com.priravik.priravik.feature.phones

import android.content.Context
import android.content.res.TypedArray
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.tools.AbsTextWatcher
import app.platform.useTypedArray
import app.language2.arabicToLatinDigits
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.ui.ids.StyleableIds

/**
 * Формат ввода телефона.
 */
class PhoneEditText constructor(
        context: Context, attr: AttributeSet?
) : AppCompatEditText(context, attr), PhoneFormatter.PhoneFormatListener {

    /**
     * Any character outside this set, other than whitespace, makes the edit get reverted to
     * previousText.
     */
    private val phoneChars = listOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '(', ')', '-', ' ', '+')

    private var previousText = ""

    private var cursorPosition: Int = 0

    private var isDeleting: Boolean = false

    /**
     * Read from XML, default true. When true, the text gets a "+" even when it has no digits.
     */
    private var prefixEnabled: Boolean = true

    private var formatter: PhoneFormatter? = null

    init {
        // Must run before the prefixEnabled check below, which needs the XML value.
        readAttributes(context, attr)

        // изменяем маску телефона в зависимости от локали
        keyListener = DigitsKeyListener.getInstance(
            if (isPersianLocale()) {
                "0123456789${"0123456789".toPersianDigits()}"
            } else "0123456789"
        )

        if (prefixEnabled) {
            // The watcher is not attached yet, so this "+" is not reformatted. previousText and
            // cursorPosition are both empty or zero, so the cursor goes to the end.
            setTextKeepingCursor("+")
        }

        addTextChangedListener(object : AbsTextWatcher() {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                previousText = s?.toString() ?: ""
                cursorPosition = selectionEnd
                // True when more characters are removed than inserted. For example, a backspace
                // gives count 1 and after 0.
                isDeleting = count > after
            }

            override fun onTextChanged(seq: CharSequence?, start: Int, before: Int, count: Int) {
                // Detaching stops the setText calls below from re-entering this watcher. It is
                // re-attached at the end even if the block fails, because runCatching discards the
                // exception.
                removeTextChangedListener(this)

                runCatching {
                    var s: String = getNormalText()
                    var isSetTextCalled = false

                    // кроме символов телефона в тексте только пробельные символы
                    if (s.filterNot { phoneChars.contains(it) }.isBlank()) {
                        // отлавливаем случай вставки текста из буфера обмена
                        if (before == 0 && count > 1) {
                            // This is the paste case. It reformats only the characters beyond the
                            // old length. s is replaced only when the formatter finds a pattern
                            // and the string matches it completely.
                            val string = formatter?.replacePhonePrefix(
                                seq?.subSequence(previousText.length, seq.length)?.toString() ?: previousText
                            ) ?: previousText
                            formatter?.findPattern(string)?.takeIf {
                                formatter?.getMatchState(string) == PhoneFormatter.MatchState.MatchesCompletely
                            }?.let {
                                s = string
                            }
                        } else {
                            val phone  = this@PhoneEditText.phone
                            val pattern = formatter?.findPattern(phone)

                            // The null pattern falls back to 0, which makes the !! safe. For
                            // example, with a mask of 11 digits and 12 typed digits, only the
                            // first 11 are formatted and shown.
                            if ((pattern?.getMaxMaskHashCount() ?: 0) > 0 && phone.length > pattern!!.getMaxMaskHashCount()) {
                                val formatPhone = phone.substring(0, pattern.getMaxMaskHashCount())

                                formatter?.format(formatPhone)?.let {
                                    if (it.isNotEmpty()) {
                                        isSetTextCalled = true
                                        setTextKeepingCursor(it, 0)
                                    }
                                }
                            }
                        }
                    } else {
                        isSetTextCalled = true
                        // Rejects the edit by restoring the text from before it.
                        setTextKeepingCursor(previousText, 0)
                    }
                    formatter?.format(s)?.let {
                        s = it
                    }

                    // Removes every "+" so that exactly one leading "+" can be added back below.
                    // With the prefix disabled and no text left, the field stays empty.
                    s = s.replace("+", "", true)

                    if (prefixEnabled || s.isNotBlank()) {
                        s = "+$s"
                    }
                    if (!isSetTextCalled) {
                        // max(count, before) is the number of characters inserted or removed, and
                        // it shifts the cursor by that many digits.
                        setTextKeepingCursor(s, count.coerceAtLeast(before))
                    }
                }

                addTextChangedListener(this)
                isDeleting = false
            }
        })
    }

    private fun getNormalText(): String {
        val editable = super.getText()
        return if (isPersianLocale()) {
            editable?.toString()?.arabicToLatinDigits() ?: ""
        } else {
            editable?.toString() ?: ""
        }
    }

    val phone: String get() = getNormalText().filterIndexed { _, c -> c in '0'..'9' }

    /**
     * A null conversion result counts as zero digits.
     */
    private fun countDigits(str: String) = str.arabicToLatinDigits()?.filter { it in '0'..'9' }?.count() ?: 0

    /**
     * Returns the index just after the count-th digit. For example, "+7 (912)" with count 2 gives
     * 5. A count of zero or less, or one beyond the digits present, gives 0.
     */
    private fun digitPosition(str: String, count: Int): Int {
        var counter = 0
        var result = 0
        str.arabicToLatinDigits()?.forEachIndexed { index, c ->
            if (c in '0'..'9') {
                counter++
                if (counter == count) {
                    result = index + 1
                    // This only skips the current element. Later digits push counter past count,
                    // so result is not overwritten.
                    return@forEachIndexed
                }
            }
        }
        return result
    }

    /**
     * Without a formatter, or when parsing yields null, the raw digits are used as both the first
     * argument and resultPhone.
     */
    val interPhone: InternationalPhoneResult get() = getNormalText().filter { it in '0'..'9' }.let { phone ->
        formatter?.parsePhone(phone) ?: InternationalPhoneResult(phone, resultPhone = phone)
    }

    val phonePrefix: String get() {
        return formatter?.findPattern(interPhone.resultPhone)?.prefix.orEmpty()
    }

    /**
     * Called by the formatter's listener. The setText passes through the text watcher, so
     * resultPhone is reformatted.
     */
    override fun onChanged() {
        setText(interPhone.resultPhone)
    }

    /**
     * Listens to the formatter only while attached. setFormatter also registers the view directly.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        formatter?.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        formatter?.removeListener(this)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(attrs, StyleableIds.PhoneEditText, 0, 0).useTypedArray {
            it.readPrefixFlag()
        }
    }

    private fun TypedArray.readPrefixFlag() {
        prefixEnabled = getBoolean(StyleableIds.PhoneEditText_prefix, true)
    }

    private fun setTextKeepingCursor(str: String, addSymbolCount: Int = 0) {
        val updatedPosition =
                if (cursorPosition == previousText.length) {
                    cursorPosition
                } else {
                    if (isDeleting) {
                        // A deletion that leaves the digits unchanged, such as removing a
                        // separator, moves the cursor back by the removed count.
                        if (previousText.arabicToLatinDigits() == str) {
                            cursorPosition - addSymbolCount
                        } else {
                            digitPosition(
                                    str,
                                    countDigits(
                                            previousText.substring(0, cursorPosition)
                                    ) - addSymbolCount
                            )

                        }
                    } else {
                        digitPosition(
                                str,
                                countDigits(
                                        previousText.substring(0, cursorPosition)
                                ) + addSymbolCount
                        )
                    }
                }
        if (isPersianLocale()) {
            setText(str.toPersianDigits())
        } else {
            setText(str)
        }
        runCatching {
            // The position is clamped to the new length. Any setSelection failure is discarded.
            setSelection(if (cursorPosition == previousText.length) (text?.length ?: 0) else (text?.length?.coerceAtMost(updatedPosition) ?: 0))
        }
    }

    fun setFormatter(formatter: PhoneFormatter) {
        this.formatter = formatter

        // Setting the text again sends the existing content through the watcher, so it gets
        // formatted with the new formatter.
        if (!text.isNullOrEmpty()) {
            setText(text)
        }

        formatter.addListener(this)
    }
}
