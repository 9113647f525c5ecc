/*
 * Builds the settings screen from the settings XML and stores it in the preferences file named by
 * AppPreferences. Clicking the intro entry opens the intro screen, flagged as started from
 * settings. While the fragment is resumed it listens for preference changes. A change of weight or
 * distance unit also sets the app's reloadPending flag.
 */
package com.gartanex.gartanex.ui.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.intro.MyWorkoutIntroActivity
import com.gartanex.gartanex.util.AppPreferences

/** The app's settings, kept in AppPreferences' file; every change bumps the listener's version. */
class SettingsFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

    interface SettingsFragmentListener {
        fun incrementVersion()
    }

    /**
     * Null when the host activity does not implement SettingsFragmentListener; changes then only
     * set the reload flag.
     */
    private var listener: SettingsFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? SettingsFragmentListener
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before setPreferencesFromResource, so the inflated preferences read and
        // write AppPreferences' file rather than the default one.
        preferenceManager.sharedPreferencesName = AppPreferences.preferencesName
        setPreferencesFromResource(R.xml.settings, rootKey)
        // The !! throws if the settings XML has no preference with this key.
        findPreference<Preference>(showIntroKey)!!.setOnPreferenceClickListener {
            startActivity(Intent(requireContext(), MyWorkoutIntroActivity::class.java)
                    .putExtra(MyWorkoutIntroActivity.extraFromSettings, true))
            // Returning true marks the click as handled.
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // Registered only while resumed and removed again in onPause, so changes made while the
        // screen is paused are not reported.
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String) {
        // The main screen shows weights and distances: it reloads when a unit changes
        if (key == AppPreferences.weightUnitKey || key == AppPreferences.distanceUnitKey) {
            GartaNexApp.instance.reloadPending = true
        }
        listener?.incrementVersion()
    }

    companion object {
        private const val showIntroKey = "SHOW_INTRO_PREF"
    }
}
