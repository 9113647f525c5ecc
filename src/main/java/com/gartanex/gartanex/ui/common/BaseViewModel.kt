/*
 * Holds one state value for a screen as LiveData, along with the app's shared repository, a user
 * manager and the view model's Rx subscriptions.
 */
package com.gartanex.gartanex.ui.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.UserManager
import com.gartanex.gartanex.data.WorkoutRepository2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A view model whose screen shows one state object. */
open class BaseViewModel<S>(application: Application) : AndroidViewModel(application) {
    val state = MutableLiveData<S>()

    fun updateState(newState: S) {
        // Sets the LiveData's value directly, so this must be called on the main thread.
        state.value = newState
    }

    /**
     * The cast needs the application to be GartaNexApp.
     */
    val repository: WorkoutRepository2 = (application as GartaNexApp).repository

    val userManager = UserManager()

    private val disposables = CompositeDisposable()

    fun observeState(): LiveData<S> = state

    /** Keeps the subscription until the screen is gone. */
    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() {
        // clear disposes every subscription that addDisposable collected and leaves the container
        // usable.
        disposables.clear()
    }
}
