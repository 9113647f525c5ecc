package com.gartanex.gartanex.util

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.gartanex.gartanex.R

/** Every view below this group, at any depth. */
val ViewGroup.allChilds: List<View>
    get() = (0 until childCount).map { getChildAt(it) }.flatMap { child ->
        listOf(child) + ((child as? ViewGroup)?.allChilds ?: emptyList())
    }

/** Marks the field as missing a value until its text changes. */
fun EditText.showError() {
    error = context.getString(R.string.plan_field_required)
    requestFocus()
}

/** Calls [onChanged] with the new text after every change, and clears a shown error. */
fun EditText.validate(onChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            error = null
            onChanged(s.toString())
        }
    })
}
