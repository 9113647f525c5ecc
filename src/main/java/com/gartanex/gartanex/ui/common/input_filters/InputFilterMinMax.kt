/*
 * Keeps an integer field's text within min..max by dropping any insertion whose resulting text is
 * out of range or not an Int.
 */
package com.gartanex.gartanex.ui.common.input_filters

import android.text.InputFilter
import android.text.Spanned

class InputFilterMinMax(val min: String, val max: String) : InputFilter {

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        try {
            // Removes the replaced range, then puts source at dstart: "12" with "5" typed between
            // the digits gives "152", which is then checked against the bounds.
            val input = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length)
            if (isInRange(min.toInt(), max.toInt(), (input.substring(0, dstart) + source + input.substring(dstart, input.length)).toInt())) {
                return null
            }
        } catch (nfe: NumberFormatException) { }
        return ""
    }

    // Bounds may be given in either order
    fun isInRange(bound1: Int, bound2: Int, value: Int): Boolean {
        return if (bound2 > bound1) value in bound1..bound2 else value in bound2..bound1
    }
}
