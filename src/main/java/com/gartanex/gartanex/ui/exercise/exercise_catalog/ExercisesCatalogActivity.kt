/*
 * Shows an exercise catalog as two tabbed pages with a search box in the toolbar. onCreate
 * connects the pager to its tabs. onCreateOptionsMenu builds the search view, and each text change
 * is saved in the activity-scoped ExerciseCatalogViewModel, then passed with the text to a
 * FilterCatalogAction run through AppExecutors. The view model outlives configuration changes, so
 * the saved query is put back into the search box whenever the menu is rebuilt.
 */
package com.gartanex.gartanex.ui.exercise.exercise_catalog

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.exercise.exercise_catalog.ExerciseCatalogViewModel.FilterCatalogAction
import com.gartanex.gartanex.util.AppExecutors

class ExercisesCatalogActivity : AppCompatActivity() {
    private lateinit var viewModel: ExerciseCatalogViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exercise_catalog)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        // Scoped to this activity, so every request made with this activity gets the same
        // instance, and it survives rotation together with its searchQuery.
        viewModel = ViewModelProviders.of(this).get(ExerciseCatalogViewModel::class.java)

        val adapter = CatalogPagerAdapter(supportFragmentManager)
        val pager = findViewById<ViewPager>(R.id.catalogPager)
        pager.adapter = adapter

        val tabLayout = findViewById<TabLayout>(R.id.catalogTabs)
        // Passing true makes the tabs re-read their titles from getPageTitle when the adapter's
        // data changes.
        tabLayout.setupWithViewPager(pager, true)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_exercise_catalog, menu)

        val searchView = menu!!.findItem(R.id.action_search).actionView as SearchView
        // Shows the search field already expanded instead of as a collapsed icon.
        searchView.setIconifiedByDefault(false)
        searchView.queryHint = getString(R.string.exercise_catalog_query_hint)
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submission to SearchView's default handling, because
            // filtering already runs on every change.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // The query is stored before the action is queued, so a rebuilt menu can restore
                // the latest text.
                viewModel.searchQuery = newText!!
                AppExecutors.execute(FilterCatalogAction(viewModel, newText))
                return false
            }
        })

        // Empty or whitespace-only queries are not restored, so the search box keeps its hint.
        if (viewModel.searchQuery.isNotBlank()) {
            searchView.setQuery(viewModel.searchQuery, false)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Every item is reported as handled, including items that are not Home.
        if (item!!.itemId == android.R.id.home) {// Respond to the action bar's Up/Home button
            onBackPressed()
        }
        return true
    }

    /**
     * Inner, so it can call the activity's getString for titles. getCount is 2, so only positions
     * 0 and 1 occur, and any position other than 0 maps to the second page.
     */
    inner class CatalogPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> CatalogFragment()
                else -> MyExercisesFragment()
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.exercise_catalog_catalog)
                else -> getString(R.string.exercise_catalog_my_exercises)
            }
        }

        override fun getCount(): Int {
            return 2
        }
    }

    companion object {
        /**
         * Mutable string key held in the companion, so it is one shared value that can be read
         * without an instance.
         */
        var extraKey = "EXTRA_EXERCISE_CATALOG_ITEM"
    }
}
