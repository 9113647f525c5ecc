package com.gartanex.gartanex

/** View ids under the names some callers use; each is the layout's R.id. */
object ResourceIds {
    object ViewIds {
        val minutes = R.id.minutes
        val seconds = R.id.seconds
        val seekArc = R.id.seekArc
        val photo = R.id.photo
        val restCheckbox = R.id.restCheckbox
    }
}
