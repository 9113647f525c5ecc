package com.gartanex.gartanex.util

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.google.gson.Gson

/** Calls [changed] with the text after every change. */
fun TextView.afterTextChanged(changed: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) = changed(s.toString())
    })
}

/** Hides the keyboard when the keyboard's [action] key is pressed in this field. */
fun TextView.hideKeyboardOnImeAction(action: Int) {
    setOnEditorActionListener { view, actionId, _ ->
        if (actionId == action) {
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
        false
    }
}

/** Focuses this field and shows the keyboard for it. */
fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/** The intent's extra [key] read from JSON, or null without one. */
fun <T> Activity.getJsonExtra(gson: Gson, key: String, type: Class<T>): T? =
    intent.getStringExtra(key)?.let { gson.fromJson(it, type) }
