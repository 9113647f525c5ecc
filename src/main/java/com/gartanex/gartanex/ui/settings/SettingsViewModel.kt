package com.gartanex.gartanex.ui.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.data.WorkoutRepository2

class SettingsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Assumes the Application is GartaNexApp; any other type throws ClassCastException.
     */
    val repository: WorkoutRepository2 = (application as GartaNexApp).repository

}
