/*
 * An amount field that rewrites its own text on each edit while formatting is enabled and a
 * currency is set. It keeps only digits and the decimal point, trims leading zeros, groups the
 * integer part in threes with no-break spaces and appends the currency after a space. Digits stay
 * Persian or Latin to match the locale, and getDigits reads the shown text back into the bare
 * number. A collapsed cursor is then held just before the currency.
 */
package com.priravik.feature.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.priravik.tools.AbsTextWatcher
import app.di.AppComponent
import app.language2.DigitMaps
import app.language2.arabicToLatinDigits
import app.language2.isPersianLocale
import app.language2.toPersianDigits
import app.logging.logErrorWithThrowable

class CurrencyEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    /**
     * Read once at construction to take the initial currency under the CURRENCY key; a missing
     * value leaves the currency empty, and formatting then does nothing.
     */
    private val prefs = AppComponent.create(context).analytics

    private var formatEnabled: Boolean = true
    private var currency: String = prefs["CURRENCY"] as String? ?: ""

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        addTextChangedListener(object : AbsTextWatcher(){
            override fun afterTextChanged(editable: Editable?) {
                if(!formatEnabled)
                    return

                // The watcher is detached while it calls setText, which would otherwise call it
                // again, and it is re-added at the end even when no currency is set.
                this@CurrencyEditText.removeTextChangedListener(this)
                if(currency.isNotEmpty()) {
                    val zero = if(isPersianLocale()) DigitMaps.latinToPersianDigits['0'].toString() else "0"
                    val filterReg = when {
                        // The init block sets a plain number input type, so this branch runs only
                        // if a caller later adds the decimal flag.
                        inputType and InputType.TYPE_NUMBER_FLAG_DECIMAL == InputType.TYPE_NUMBER_FLAG_DECIMAL -> {
                            val digits = getDigits()
                            when {
                                // A lone point clears the field; a lone digit, even a zero, is
                                // kept.
                                digits.length <= 1 -> {
                                    if(digits.contains(".")) ""
                                    else digits
                                }
                                digits[0].toString() == zero && digits[1].toString() == "." -> {
                                    digits
                                }
                                // A run of leading zeros shrinks to one: "0012" becomes "012", and
                                // the next edit falls to the last branch and strips the remaining
                                // zero.
                                digits[0].toString() == zero && digits[1].toString() == zero -> {
                                    getDigits().replace(Regex("^([$zero]+)"), zero)
                                }
                                else -> {
                                    getDigits().replace(Regex("^([$zero]+)"), "")
                                }
                            }
                        }
                        else -> {
                            // Every leading zero goes, so "0050" gives "50" and a lone zero
                            // empties the field.
                            getDigits().replace(Regex("^([$zero]+)"), "")
                        }
                    }

                    if(filterReg.isEmpty()) {
                        setText("")
                    }
                    else {
                        val isDecimal = filterReg.contains(".")
                        val formatText = if (isDecimal) {
                            // The point is present here, so "1234.5" splits into "1234" and "5"
                            // and becomes "1 234.5".
                            val frac = filterReg.substringAfter(".", filterReg)
                            val left = filterReg.substringBefore(".", filterReg)
                            left.trim().replace("(.)(?=(.{3})+$)".toRegex(), "$1\u00a0") + "." + frac.trim()
                        } else {
                            // Groups of three are cut from the right with no-break spaces:
                            // "1234567" becomes "1 234 567".
                            filterReg.trim().replace("(.)(?=(.{3})+$)".toRegex(), "$1\u00a0")
                        }.trim()

                        val finalText = "$formatText $currency".trim()
                        this@CurrencyEditText.setText(finalText)

                        // The cursor goes to the end, and onSelectionChanged then pulls it back to
                        // just before the currency.
                        kotlin.runCatching {
                            this@CurrencyEditText.setSelection(finalText.length)
                        }
                    }
                }
                this@CurrencyEditText.addTextChangedListener(this)
            }
        })
    }

    /**
     * Keeps the decimal point and the characters that are keys of the locale's digit map, dropping
     * the group spaces and other characters. In a Persian locale the text first goes through
     * toPersianDigits and is filtered against persianToLatinDigits. Null text gives an empty
     * string.
     */
    fun getDigits(strict: Boolean = false): String {
        val digits = (if(isPersianLocale()) text?.toString()?.let { it.toPersianDigits() } ?: "" else text?.toString() ?: "")
                .toString()
                .fold("") { acc, it ->
                    when {
                        it == '.' -> {
                            acc + it
                        }
                        isPersianLocale() -> {
                            when {
                                DigitMaps.persianToLatinDigits.containsKey(it) -> {
                                    acc + it
                                }
                                else -> {
                                    acc
                                }
                            }
                        }
                        else -> {
                            when {
                                DigitMaps.latinToPersianDigits.containsKey(it) ->{
                                    acc + it
                                }
                                else -> {
                                    acc
                                }
                            }
                        }
                    }
                }
        // A null result from arabicToLatinDigits gives an empty string.
        return if(strict) digits.arabicToLatinDigits() ?: "" else digits
    }

    /**
     * The entered amount; strict gives it in Latin digits, as the server takes it.
     */
    fun getAmount(strict: Boolean): String = getDigits(strict)

    /**
     * The typed value as getDigits gives it, for the option panels.
     */
    fun getValueText(strict: Boolean): String = getDigits(strict)

    /**
     * With the currency shown, the text is reformatted with the currency suffix as it is typed.
     */
    fun setShowCurrency(show: Boolean) = setFormatEnabled(show)

    fun setAmountHint(hint: String) {
        this.hint = hint
    }

    fun setFormatEnabled(enabled: Boolean){
        formatEnabled = enabled
    }

    /**
     * Setting the current text again runs the watcher, which reads only the number back through
     * getDigits and appends the new currency, so the old suffix is replaced.
     */
    fun setCurrency(currency: String?){
        this.currency = currency ?: ""
        if(text?.isNotEmpty() == true) {
            setText(text)
        }
    }

    /**
     * A collapsed cursor is moved to one before the first occurrence of the currency, which is the
     * space after the number. For "1 234 abc" with currency "abc", i is 6 - 1 = 5. The selStart !=
     * i check ends the repeat call that setSelection causes, and ranged selections are left alone.
     * runCatching is inline, so the returns below leave this method itself.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (formatEnabled) {
            kotlin.runCatching {
                val text = text?.toString() ?: ""
                val currency = this.currency
                if (currency.isEmpty())
                    return
                if (text.isEmpty())
                    return
                if (selStart == selEnd) {
                    val i = text.indexOf(currency, ignoreCase = true) - 1
                    if (selStart != i && i >= 0) {
                        runCatching {
                            setSelection(i)
                        }
                    }
                }
            }.onFailure {
                logErrorWithThrowable(this, it)
            }
        }
    }
}
