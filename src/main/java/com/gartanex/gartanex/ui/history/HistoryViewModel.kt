/*
 * Keeps a page index and a loading flag as LiveData, which start at 0 and false before any update.
 */
package com.gartanex.gartanex.ui.history

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class HistoryViewModel(application: Application) : AndroidViewModel(application) {
    val pageIndex = MutableLiveData<Int>()
    val isLoading = MutableLiveData<Boolean>()

    init {
        pageIndex.value = 0
        isLoading.value = false
    }
}
