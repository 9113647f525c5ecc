/*
 * Accepts an edit only if the text it would produce parses as a decimal within min..max, bounds
 * included; otherwise the inserted characters are dropped.
 */
package com.gartanex.gartanex.ui.common.input_filters

import android.text.InputFilter
import android.text.Spanned

class InputFilterDecimalMinMax(val min: String, val max: String) : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        try {
            val inserted = source?.subSequence(start, end).toString()
            // The text as it would read once the edit is applied
            val input = dest?.subSequence(0, dstart).toString() + inserted + dest?.let { it.subSequence(dend, it.length) }.toString()
            if (isInRange(min.toDouble(), max.toDouble(), input.toDouble())) {
                return null
            }
        } catch (nfe: NumberFormatException) { }
        // Returning "" discards the inserted text, so deletions still apply. With min "0" and max
        // "10", typing "5" after "2" gives 25 and is dropped; a lone "-" fails to parse and is
        // dropped the same way.
        return ""
    }

    private fun isInRange(low: Double, high: Double, value: Double): Boolean {
        return value >= low && value <= high
    }
}
