/*
 * Character lookup tables used by the digit and letter conversion extensions; callers leave any
 * character missing from a map unchanged.
 */
package app.language2

class DigitMaps {
    companion object DigitMapsAccess {
        val latinToPersianDigits = hashMapOf(
            '0' to '۰', '1' to '۱', '2' to '۲', '3' to '۳',
            '4' to '۴', '5' to '۵', '6' to '۶', '7' to '۷',
            '8' to '۸', '9' to '۹'
        )

        /**
         * Reverse of latinToPersianDigits; containsArabicDigit and arabicToLatinDigits both read
         * this map, so they look for these Persian digit forms.
         */
        val persianToLatinDigits = hashMapOf(
            '۰' to '0', '۱' to '1', '۲' to '2', '۳' to '3',
            '۴' to '4', '۵' to '5', '۶' to '6', '۷' to '7',
            '۸' to '8', '۹' to '9'
        )

        val arabicToLatinDigits = hashMapOf(
            '٠' to '0', '١' to '1', '٢' to '2', '٣' to '3',
            '٤' to '4', '٥' to '5', '٦' to '6', '٧' to '7',
            '٨' to '8', '٩' to '9'
        )

        /**
         * Folds several letter variants onto one form and also rewrites Persian digits to
         * Arabic-Indic digits, so normalizeArabicLetters changes digits as well as letters.
         */
        val arabicToPersianLetters = hashMapOf(
            'ك' to 'ک',
            'ة' to 'ه',
            'ي' to 'ئ',
            'ى' to 'ئ',
            'ی' to 'ئ',
            'إ' to 'آ',
            'أ' to 'آ',
            'ؤ' to 'و',
            'ا' to 'آ',

            // Persian digits to Arabic-Indic digits
            '۰' to '٠',
            '۱' to '١',
            '۲' to '٢',
            '۳' to '٣',
            '۴' to '٤',
            '۵' to '٥',
            '۶' to '٦',
            '۷' to '٧',
            '۸' to '٨',
            '۹' to '٩'
        )
    }
}
