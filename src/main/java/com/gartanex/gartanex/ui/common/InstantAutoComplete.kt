/*
 * An autocomplete field that opens its suggestion list as soon as it gains focus, even with no
 * text typed, and drops focus when back is released while no list is showing.
 */
package com.gartanex.gartanex.ui.common

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatAutoCompleteTextView

class InstantAutoComplete: AppCompatAutoCompleteTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Filtering runs only once an adapter is set, and it uses the current text so the list
        // opens without any typing.
        if(gainFocus && adapter != null) {
            performFiltering(text, 0)
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if(event != null) {
            if(KeyEvent.KEYCODE_BACK == event.keyCode) {
                // While the popup is showing, the back key is left to the superclass alone, so
                // only a release with no list showing clears focus.
                if(KeyEvent.ACTION_UP == event.action && !isPopupShowing) {
                    clearFocus()
                }
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Returning true removes any minimum length, so zero characters are enough to filter.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }
}
