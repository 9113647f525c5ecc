package com.gartanex.gartanex.ui.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/** A view model whose screen shows one state object. */
open class BaseViewModel<S>(application: Application) : AndroidViewModel(application) {
    val state = MutableLiveData<S>()

    fun updateState(newState: S) {
        state.value = newState
    }
}
