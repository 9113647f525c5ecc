/*
 * A card that claims every touch before its children see it for as long as its flag stays set.
 */
package com.gartanex.gartanex.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.card.MaterialCardView

class InterceptTouchCardView : MaterialCardView {

    /**
     * Starts as true; set it to false so child views receive touches again.
     */
    var shouldIntercept = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return shouldIntercept
    }

}
