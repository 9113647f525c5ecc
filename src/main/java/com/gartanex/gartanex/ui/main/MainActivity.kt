/*
 * Hosts the app's main screen: a navigation drawer that swaps fragments into one container and
 * launches the settings, profile and feedback screens. On a first run it hands off to the intro
 * screen and finishes without building any layout. Otherwise it mirrors the view model's pro
 * status into the proUser field. Each change of that status re-applies the upgrade button, the
 * drawer lock icons and the purchase sync. Google sign-in starts in signIn, returns through
 * onActivityResult and links the account through the view model, with signInDialog kept open until
 * the flow ends.
 */
package com.gartanex.gartanex.ui.main

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.body_metrics.BodyMetricsFragment
import com.gartanex.gartanex.ui.history.HistoryFragment
import com.gartanex.gartanex.ui.intro.MyWorkoutIntroActivity
import com.gartanex.gartanex.ui.main.MainViewModel.LinkAccountEmitter
import com.gartanex.gartanex.ui.main.MainViewModel.ProStatusEmitter
import com.gartanex.gartanex.ui.load_workout.LoadWorkoutFragment
import com.gartanex.gartanex.ui.my_workout.MyWorkoutFragment
import com.gartanex.gartanex.ui.profile.ProfileActivity
import com.gartanex.gartanex.ui.settings.SettingsActivity
import com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.AllSharedWorkoutsFragment
import com.gartanex.gartanex.ui.statistics.StatisticsFragment
import com.gartanex.gartanex.ui.dialog.ProDialog
import com.gartanex.gartanex.util.AppPreferences
import com.gartanex.gartanex.util.Analytics
import com.gartanex.gartanex.util.SchedulerProvider

import io.reactivex.Single
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), LoadWorkoutFragment.LoadWorkoutListener, AllSharedWorkoutsFragment.SharedWorkoutsListener, StatisticsFragment.StatisticsListener {

    // These accessors let code that holds a MainActivity reference read or change its private pro
    // flag, sign-in dialog and view model.
    companion object {

        fun setProUser(activity: MainActivity, proUser: Boolean) {
            activity.proUser = proUser
        }

        fun isProUser(activity: MainActivity) : Boolean {
            return activity.proUser
        }

        fun getSignInDialog(activity: MainActivity) : ProgressDialog? {
            return activity.signInDialog
        }

        fun clearSignInDialog(activity: MainActivity) {
            activity.signInDialog = null
        }

        fun getViewModel(activity: MainActivity) : MainViewModel {
            return activity.viewModel
        }

        /**
         * The request code passed to startActivityForResult in startSignInIntent; onActivityResult
         * handles only results that carry this code.
         */
        private var signInRequestCode = 15
    }

    // Declare the view model
    private lateinit var viewModel: MainViewModel

    // Built in setupDrawer; onOptionsItemSelected needs it, so setupDrawer must run before any
    // menu event arrives.
    private lateinit var drawerToggle: ActionBarDrawerToggle

    // A copy of viewModel.proStatus. onCreate, its observer and onResume compare against it, so
    // the UI is only refreshed when the status actually changes.
    private var proUser: Boolean = false

    // Shown by showSyncDialog. Set back to null whenever it is dismissed, so a later dismiss call
    // is harmless.
    private var syncDialog: ProgressDialog? = null
    // Open from startSignInIntent until the sign-in ends: on cancel, on failure, on a non-pro
    // result, or on a sync error in restorePurchases.
    private var signInDialog: ProgressDialog? = null

    // Google sign in client
    private var googleApiClient: GoogleApiClient? = null
    // Built together with googleApiClient in buildGoogleClient and only read there.
    private var signInOptions: GoogleSignInOptions? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)


        // Detect the first run
        var firstRun = AppPreferences.preferences.getBoolean(AppPreferences.firstRunKey, true)
        // A stored first-run flag is overridden when the intro is already recorded as done. For
        // example, flag true with intro done gives firstRun false and the main UI; flag true
        // without intro gives the intro screen.
        if (firstRun && AppPreferences.isIntroDone()) {
            firstRun = false
            AppPreferences.markIntroDone()
        }
        // On a first run the intro replaces this activity with no transition animation. No layout
        // or view model is set up here, so onResume must not expect them.
        if (firstRun) {
            startActivity(Intent(this, MyWorkoutIntroActivity::class.java))
            overridePendingTransition(0, 0)
            finish()
        } else {

            // setupDrawer uses the synthetic drawerLayout, so it must follow setContentView.
            setContentView(R.layout.activity_main)
            setupDrawer(toolbar)

            viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
            // Asserts that proStatus already holds a value when the activity is created.
            proUser = viewModel.proStatus.value!!

            // Applies the initial pro state before the observer is attached.
            updateProUpgradeVisibility()
            updateMenuLockIcons()
            restorePurchases()

            // LiveData hands the current value to a new observer at once. The comparison with
            // proUser skips it when nothing changed, which avoids a second restorePurchases call
            // for the state set just above.
            viewModel.proStatus.observe(this, Observer {
                if (it!! != isProUser(this)) {
                    setProUser(this, it)
                    updateProUpgradeVisibility()
                    updateMenuLockIcons()
                    restorePurchases()
                }
            })

            // Refreshes the drawer header whenever the auth state changes; a null state leaves the
            // header untouched.
            viewModel.firebaseRepository.authState
                    .observe(this, Observer {
                        it?.let {
                            val root = this.navigationView.getHeaderView(0)
                            // No user or an anonymous user gets the default icon and sign-in text.
                            // A real user gets the display name and photo from the providerData
                            // entry at index 1, and the email line is shown.
                            if (it.currentUser == null || it.currentUser!!.isAnonymous) {
                                // Set the picture, name, and email as anonymous
                                val accountIcon = VectorDrawableCompat.create(resources, R.drawable.ic_account_circle, null)
                                root.findViewById<ImageView>(R.id.profilePic).setImageDrawable(accountIcon)
                                root.findViewById<TextView>(R.id.userName).text = getString(R.string.main_activity_header_anonymous)
                                root.findViewById<TextView>(R.id.userEmail).text = getString(R.string.main_activity_header_sign_in)
                            } else {
                                // Make the email visible and set it
                                root.findViewById<TextView>(R.id.userName).text = it.currentUser!!.providerData.get(1)!!.displayName
                                root.findViewById<TextView>(R.id.userEmail).visibility = View.VISIBLE
                                root.findViewById<TextView>(R.id.userEmail).text = it.currentUser!!.email
                                // Set the profile image
                                Glide.with(GartaNexApp.instance)
                                        .load(FirebaseAuth.getInstance().currentUser!!.providerData.get(1)!!.photoUrl)
                                        .apply(RequestOptions.circleCropTransform()
                                                .placeholder(R.drawable.circle_placeholder))
                                        .into(root.findViewById<ImageView>(R.id.profilePic))
                            }
                        }
                    })

            // Register the drawer listener
            navigationView.setNavigationItemSelectedListener { menuItem ->
                selectDrawerItem(menuItem)
                return@setNavigationItemSelectedListener true
            }

            // The string is the analytics label that showUpgradeDialog records for this entry
            // point.
            proUpgrade.setOnClickListener {
                showUpgradeDialog("Navigation Drawer")
                drawerLayout.closeDrawers()
            }

            // Tapping the header opens the profile for a signed-in, non-anonymous user and starts
            // Google sign-in for anyone else.
            navigationView.getHeaderView(0)
                    .setOnClickListener {
                        drawerLayout.closeDrawers()
                        val firebaseAuth = FirebaseAuth.getInstance()
                        if (firebaseAuth?.currentUser != null && !firebaseAuth.currentUser!!.isAnonymous) {
                            // The user is already signed in - switch to the profile page
                            val intent = Intent(this, ProfileActivity::class.java)
                            startActivity(intent)
                        } else {
                            // Sign in
                            signIn()
                        }
                    }

            // Only when the app is first created
            if (savedInstanceState == null) {
                // Set the default view for the fragment
                val menuItem = navigationView.menu.getItem(0)
                // After recreation the fragment manager restores the shown fragment, so the
                // default selection only runs on a fresh start.
                selectDrawerItem(menuItem)

                // Show the update dialog if an update is available
                Single.create(ProStatusEmitter(viewModel))
                        .compose(SchedulerProvider.applySingleSchedulers())
                        .subscribe(Consumer {
                            // The single emits a boolean; only true shows the non-cancelable
                            // dialog and records it as shown. Errors go to
                            // UpdateCheckErrorHandler.
                            if (it) {
                                with(AlertDialog.Builder(this)) {
                                    setTitle(resources.getString(R.string.main_activity_update_dialog_title))
                                    setPositiveButton(resources.getString(R.string.main_activity_update_dialog_update), UpdateClickListener(this@MainActivity))
                                    setNegativeButton(android.R.string.cancel, null)
                                    setCancelable(false)
                                    show()
                                }
                                AppPreferences.markUpdateShown()
                            }
                        }, UpdateCheckErrorHandler)
            }
        }
    }

    // The upgrade entry is hidden for pro users and shown for everyone else.
    fun updateProUpgradeVisibility() {
        proUpgrade.visibility = if (proUser) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    // Starts a data sync for pro users only.
    fun restorePurchases() {
        // The flag lives on the view model, so it survives activity recreation and stops a second
        // sync from starting while one is running.
        if (proUser && !viewModel.syncInProgress) {
            viewModel.syncInProgress = true
            viewModel.syncData()
                    .subscribe(SyncStartConsumer(this), Consumer {
                        // On a sync error every flag the sign-in and sync flow set is cleared and
                        // both dialogs are closed, so the next call can start again.
                        viewModel.accountLinked = false
                        viewModel.syncInProgress = false
                        dismissSyncDialog()
                        signInDialog?.dismiss()
                        signInDialog = null
                    })
        }
    }

    // Indeterminate progress dialog. dismissSyncDialog must be used to close it so the field is
    // reset.
    fun showSyncDialog() {
        syncDialog = ProgressDialog.show(this,
                resources.getString(R.string.main_activity_menu_online_sync),
                resources.getString(R.string.main_activity_online_sync_dialog_downloading),
                true)
    }

    fun dismissSyncDialog() {
        // Skips the dismiss once the activity is destroyed; onDestroy handles the dialog itself at
        // that point.
        if (!isDestroyed) {
            syncDialog?.dismiss()
            syncDialog = null
        }
    }

    // Remove the locks for pro users, add them for non-pro users
    fun updateMenuLockIcons() {
        // Both drawer entries carry an action view holding an ImageView with id image, used as the
        // lock badge.
        val loadItem = navigationView.menu.findItem(R.id.save_load_workout)
        val loadAction = loadItem.actionView
        val syncItem = navigationView.menu.findItem(R.id.online_sync)
        val syncAction = syncItem.actionView

        // Only the load entry's action view is checked. The sync entry's action view is asserted
        // non-null whenever the load entry has one.
        if (loadAction != null) {
            if (!proUser) {
                // One tinted lock drawable is set on both entries.
                val lock = VectorDrawableCompat.create(resources, R.drawable.ic_lock_outline, null)!!
                val tint = ContextCompat.getColor(this, android.R.color.secondary_text_dark)
                DrawableCompat.setTint(lock, tint)
                loadAction.findViewById<ImageView>(R.id.image).setImageDrawable(lock)
                loadAction.visibility = View.VISIBLE
                syncAction!!.findViewById<ImageView>(R.id.image).setImageDrawable(lock)
                syncAction.visibility = View.VISIBLE
            } else {
                loadAction.visibility = View.GONE
                syncAction!!.visibility = View.GONE
            }
        }
    }

    // Runs after onCreate has set up viewModel; the first-run path finishes before onResume does
    // anything.
    override fun onResume() {
        super.onResume()

        // Handle a reload if necessary
        if (GartaNexApp.instance.reloadPending) {
            // recreate only schedules the rebuild, so the flag is still cleared in this pass and
            // the rebuilt activity does not reload again.
            recreate()
            GartaNexApp.instance.reloadPending = false
        }

        // Handle any updates in pro status that may have occurred while not on the main activity
        val tempProStatus = viewModel.proStatus.value!!
        // Picks up pro changes made on other screens while this one was paused, using the same
        // refresh steps as the observer.
        if (tempProStatus != proUser) {
            proUser = tempProStatus
            updateProUpgradeVisibility()
            updateMenuLockIcons()
            restorePurchases()
        }

        // Handle a purchase error that may have occurred on the pro fragment
        if (viewModel.repository.purchaseError) {
            // The error flag is cleared after showing, so the snackbar appears once per failed
            // purchase.
            Snackbar.make(mainContainer,
                    resources.getString(R.string.main_activity_purchase_error),
                    Snackbar.LENGTH_LONG).show()
            viewModel.repository.purchaseError = false
        }
    }

    // Select the drawer menu item and load correct fragment
    fun selectDrawerItem(menuItem: MenuItem) {

        // Each fragment case checks the checked state of a fixed menu position so the open section
        // is not rebuilt. The indices expect main at 0, history at 1, statistics at 2, body
        // metrics at 3, shared workouts at 4 and save/load at 5.
        val fragment: Fragment? = when(menuItem.itemId) {
            R.id.bodyMetrics -> {
                if (!navigationView.menu.getItem(3).isChecked) {
                    BodyMetricsFragment()
                } else {
                    null
                }
            }
            // Cases that open another screen or a dialog return null, so no transaction runs and
            // the checked item stays as it was.
            R.id.contact -> {
                sendFeedbackEmail()
                null
            }
            R.id.history -> {
                if (!navigationView.menu.getItem(1).isChecked) {
                    HistoryFragment()
                } else {
                    null
                }
            }
            R.id.main -> {
                if (!navigationView.menu.getItem(0).isChecked) {
                    MyWorkoutFragment()
                } else {
                    null
                }
            }
            // Non-pro users see the upgrade dialog. Pro users go to the profile if signed in with
            // a real account, or to sign-in otherwise.
            R.id.online_sync -> {
                if (!proUser) {
                    showUpgradeDialog("Online sync")
                    null
                } else {
                    val firebaseAuth = FirebaseAuth.getInstance()
                    if (firebaseAuth!!.currentUser != null && !firebaseAuth.currentUser!!.isAnonymous) {
                        // The user is already signed in - switch to the profile page
                        startActivity(Intent(this, ProfileActivity::class.java))
                    } else {
                        // Sign in
                        signIn()
                    }
                    null
                }
            }
            R.id.save_load_workout -> {
                if (!proUser) {
                    showUpgradeDialog("Save Workout")
                    // Keeps the locked entry from being shown as checked for non-pro users.
                    navigationView.menu.getItem(5).isCheckable = false
                    null
                } else {
                    if (!navigationView.menu.getItem(5).isChecked) {
                        // The listener is set before the fragment is attached so its callbacks
                        // reach this activity.
                        LoadWorkoutFragment().also { it.listener = this }
                    } else {
                        null
                    }
                }
            }
            // Settings opens as its own activity, so the drawer selection does not change.
            R.id.settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
                null
            }
            R.id.sharedWorkouts -> {
                if (!navigationView.menu.getItem(4).isChecked) {
                    AllSharedWorkoutsFragment().also { it.listener = this }
                } else {
                    null
                }
            }
            R.id.statistics -> {
                if (!navigationView.menu.getItem(2).isChecked) {
                    StatisticsFragment()
                } else {
                    null
                }
            }
            else -> null
        }

        // Show the new fragment
        if (fragment != null) {
            // Only a newly created fragment replaces the container and moves the drawer highlight.
            supportFragmentManager.beginTransaction().replace(R.id.mainContainer, fragment).commit()

            // Highlight the correct navigation drawer item
            menuItem.isChecked = true
        }

        // The drawer closes for every item, including ones that did nothing.
        drawerLayout.closeDrawers()
    }

    // Send an email to feedback
    private fun sendFeedbackEmail() {
        // ACTION_SENDTO with a bare mailto URI offers only email apps. The chooser lets the user
        // pick one with the recipient and subject already filled in.
        with(Intent(Intent.ACTION_SENDTO)) {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
            putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            startActivity(Intent.createChooser(this, resources.getString(R.string.main_activity_send_mail)))
        }
    }

    // Setup the navigation drawer from the toolbar
    fun setupDrawer(toolbar: Toolbar) {
        // The toolbar becomes the action bar so the toggle can put its icon in the home slot.
        setSupportActionBar(toolbar)

        // Initialize the hamburger icon and add it as the action bar home button
        drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.main_activity_drawer_open, R.string.main_activity_drawer_close)
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    // The toggle consumes the home button press to open or close the drawer; any other item goes
    // to the default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // If the drawer is selected call toggle otherwise handle normal events
        return if (drawerToggle.onOptionsItemSelected(item)) {
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Back first closes an open drawer. Then it lets a refreshing home fragment handle the press,
    // and then returns to home from any other section.
    override fun onBackPressed() {
        // Close the drawer otherwise go back
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers()
        } else {
            val current = supportFragmentManager.findFragmentById(R.id.mainContainer)
            val isOnHomeFragment = current is MyWorkoutFragment
            if (isOnHomeFragment && (current as MyWorkoutFragment).viewModel.refreshing) {
                // Let the home fragment handle the back press
                current.refresh()
            } else {
                // On the home fragment the app exits only for a user who is neither pro nor signed
                // in. Otherwise the press increments backPressCount in the repository, for example
                // from 2 to 3, and the activity stays.
                if (isOnHomeFragment) {
                    // Only exit if the user is neither a pro user nor signed in
                    if (!viewModel.repository.proUser.value!! && !viewModel.repository.signedIn.value!!) {
                        // Exit the app as normal
                        super.onBackPressed()
                    } else {
                        // Count the back press instead of exiting
                        viewModel.repository.backPressCount.value = (viewModel.repository.backPressCount.value!! + 1)
                    }
                } else {
                    // Move to the home fragment
                    supportFragmentManager.beginTransaction().replace(R.id.mainContainer, MyWorkoutFragment()).commitNow()
                    navigationView.menu.findItem(R.id.main).isChecked = true
                }
            }
        }
    }

    // Callback from a listener interface this activity implements; it routes to the upgrade dialog
    // with the Statistics label.
    override fun onStatisticsRequested() {
        showUpgradeDialog("Statistics")
    }

    // Callback that reuses the drawer's feedback email path.
    override fun onContactRequested() {
        sendFeedbackEmail()
    }

    // Show the upgrade dialog
    fun showUpgradeDialog(fromWhere: String) {
        // Every upgrade prompt records its origin label as an analytics event.
        ProDialog().show(supportFragmentManager, ProDialog.TAG)
        Analytics.trackEvent(fromWhere)
    }

    // Signing in process
    fun signIn() {
        // The client is built once and reused for later sign-in attempts in this activity.
        if (googleApiClient == null) {
            buildGoogleClient()
        }
        startSignInIntent()
    }

    // Build the google client for shared workouts
    private fun buildGoogleClient() {
        // Configure the google sign-in
        signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

        // enableAutoManage ties the client's connection to this activity's lifecycle. A connection
        // failure shows a snackbar instead of a resolution screen.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this, 5, GoogleApiClient.OnConnectionFailedListener {
                    Snackbar.make(mainContainer, getString(R.string.shared_workouts_connection_error), Snackbar.LENGTH_LONG).show()
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions!!)
                .build()
    }

    // Startup the sign in intent
    private fun startSignInIntent() {
        // The progress dialog is shown right after the sign-in screen is started and stays up
        // until onActivityResult finishes the flow.
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), signInRequestCode)
        // Show the progress dialog
        signInDialog = ProgressDialog.show(this, getString(R.string.shared_workouts_signing_in), "", true)
    }

    // Handles only sign-in results. The outcome goes to onProStatusResult or onSignInFailed, or
    // the dialog is simply closed on cancel.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)

            // Success needs both a success status and an account. A success with no account falls
            // through to the cancel check and then to the failure path.
            if (result.isSuccess && result.signInAccount != null) {
                // Get the sign in account
                val account = result.signInAccount!!

                // Get the credential
                val credential = GoogleAuthProvider.getCredential(account.idToken, null)

                // The Google ID token becomes a Firebase credential, and the view model links it.
                // The emitted status picks the next step, and an error from the single counts as a
                // failed sign-in.
                Single.create(LinkAccountEmitter(viewModel, credential))
                        .subscribe(Consumer {
                            when(it) {
                                MainViewModel.UserStatus.PRO_USER -> onProStatusResult(true)
                                MainViewModel.UserStatus.USER -> onProStatusResult(false)
                                MainViewModel.UserStatus.ERROR -> onSignInFailed()
                            }
                        }, Consumer {
                            onSignInFailed()
                        })
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // The user canceled
                signInDialog?.dismiss()
                // A cancel only closes the dialog, with no error shown and no sign-out.
                signInDialog = null
            } else {
                // Some unknown error occurred
                onSignInFailed()
            }
        }
    }

    // For a pro account the sign-in dialog stays open while restorePurchases runs. Its error path
    // closes the dialog. A non-pro account closes it and opens the profile.
    fun onProStatusResult(isPro: Boolean) {
        if (isPro) {
            // Get the pro status now
            restorePurchases()
        } else {
            signInDialog?.dismiss()
            signInDialog = null
            // Switch to the profile page
            viewModel.accountLinked = false
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }

    // Called after startSignInIntent, which always follows buildGoogleClient in signIn, so the
    // client is asserted non-null here.
    fun onSignInFailed() {
        signInDialog?.dismiss()
        signInDialog = null
        // Show an error and sign out of google
        viewModel.accountLinked = false
        // The Google session is signed out as well after a failed link.
        // Only a connected client has one: without Google Play services it never connects.
        if (googleApiClient!!.isConnected) Auth.GoogleSignInApi.signOut(googleApiClient)
        // The snackbar reuses the shared workouts connection error text.
        Snackbar.make(mainContainer, getString(R.string.shared_workouts_connection_error),
                Snackbar.LENGTH_LONG).show()
    }

    // commitNow runs the replacement at once, so the drawer highlight changes with the fragment
    // already in place.
    override fun showMyWorkoutFragment() {
        // Show the workout fragment and update the drawer
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, MyWorkoutFragment()).commitNow()
        navigationView.menu.findItem(R.id.main).isChecked = true
    }

    // Does the same as showMyWorkoutFragment for the other listener callback.
    override fun showHomeFragment() {
        // Show the workout fragment and update the drawer
        supportFragmentManager.beginTransaction().replace(R.id.mainContainer, MyWorkoutFragment()).commitNow()
        navigationView.menu.findItem(R.id.main).isChecked = true
    }

    // Dismissing here releases the sync dialog's window along with the activity; stopAutoManage
    // detaches the Google client from this activity.
    override fun onDestroy() {
        super.onDestroy()
        googleApiClient?.stopAutoManage(this)
        syncDialog?.dismiss()
    }
}
