/*
 * Runs the settings screen. It gives the action bar an up arrow that goes back, gets a
 * SettingsViewModel for this activity, and puts a SettingsFragment in the settings container. The
 * fragment calls back through incrementVersion, which raises the repository's version LiveData by
 * one.
 */
package com.gartanex.gartanex.ui.settings

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.gartanex.gartanex.R

class SettingsActivity : AppCompatActivity(), SettingsFragment.SettingsFragmentListener {

    lateinit var viewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        supportActionBar?.title = getString(R.string.main_activity_menu_settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        viewModel = ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        supportFragmentManager.beginTransaction().replace(R.id.settings_container, SettingsFragment()).commit()

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
        }

        return true
    }

    override fun incrementVersion() {

        // Needs version to already hold a value; 3 becomes 4, and observers of version are
        // notified.
        viewModel.repository.version.value = viewModel.repository.version.value!! + 1

    }
}
