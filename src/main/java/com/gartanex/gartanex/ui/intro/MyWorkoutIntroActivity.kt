/*
 * Builds a four-slide onboarding flow on MaterialIntroActivity, where each slide is a
 * SlideFragment that inflates its own layout and loads one or two screenshots into it with Glide.
 * Every image request shows a light grey placeholder and cross-fades to the drawable once it is
 * loaded. The activity reads a boolean intent extra when created, and that flag decides in
 * onFinish whether completion is stored and MainActivity is started.
 */
package com.gartanex.gartanex.ui.intro

import agency.tango.materialintroscreen.MaterialIntroActivity
import agency.tango.materialintroscreen.SlideFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ResourceIds
import com.gartanex.gartanex.ui.main.MainActivity
import com.gartanex.gartanex.util.AppPreferences

class MyWorkoutIntroActivity : MaterialIntroActivity() {
    /**
     * Set once in onCreate from the launching intent and read only in onFinish.
     */
    private var fromSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to false, so a plain launch takes the first-run path.
        fromSettings = intent.getBooleanExtra(extraFromSettings, false)

        // The order of the addSlide calls is the order in which the user pages through the slides.
        addSlide(FullscreenScreen())
        addSlide(RoutinesScreen())
        addSlide(WorkoutPlayerScreen())
        addSlide(SharedWorkoutsScreen())
    }

    override fun onFinish() {
        // When opened from the settings the intro just closes; otherwise continue to the main screen.
        if (!fromSettings) {
            // Only the first-run path records completion, so a launch from settings leaves the
            // stored state untouched.
            AppPreferences.markIntroDone()
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Called on both paths, and on the first-run path only after MainActivity has been
        // started.
        super.onFinish()
    }

    /**
     * The two overrides return color resource IDs that the library uses for this slide's
     * background and its navigation buttons.
     */
    class FullscreenScreen : SlideFragment() {
        override fun backgroundColor() = R.color.colorIntroPrimary

        override fun buttonsColor() = R.color.colorIntroPrimaryDark

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            val view = inflater.inflate(R.layout.fragment_intro_fullscreen, container, false)

            // The activity!! assertion throws if the fragment is not attached to an activity when
            // its view is created.
            Glide
                .with(activity!!)
                .load(R.drawable.intro_fullscreen)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.fullscreen_screenshot))

            return view
        }
    }

    /**
     * Shows two screenshots, and each one gets its own Glide request with the same placeholder and
     * cross-fade.
     */
    class RoutinesScreen : SlideFragment() {
        override fun backgroundColor() = R.color.colorIntroPrimary

        override fun buttonsColor() = R.color.colorIntroPrimaryDark

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            val view = inflater.inflate(R.layout.fragment_intro_routines_and_menu, container, false)

            Glide
                .with(activity!!)
                .load(R.drawable.intro_routines)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.highlight_routines))

            // This request is independent of the one above, so either image can appear first.
            Glide
                .with(activity!!)
                .load(R.drawable.intro_menu_options)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.menu_options))

            return view
        }
    }

    /**
     * Pairs the workout player screenshot with the workout history screenshot on a single slide.
     */
    class WorkoutPlayerScreen : SlideFragment() {
        override fun backgroundColor() = R.color.colorIntroPrimary

        override fun buttonsColor() = R.color.colorIntroPrimaryDark

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            val view = inflater.inflate(R.layout.fragment_intro_workout_player, container, false)

            Glide
                .with(activity!!)
                .load(R.drawable.intro_workout_player)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.workout_player))

            // The second image uses the same placeholder and cross-fade as the first so both load
            // in the same style.
            Glide
                .with(activity!!)
                .load(R.drawable.intro_workout_history)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.workout_history))

            return view
        }
    }

    /**
     * This is the last slide added in onCreate, so it is the slide shown before onFinish runs.
     */
    class SharedWorkoutsScreen : SlideFragment() {
        override fun backgroundColor() = R.color.colorIntroPrimary

        override fun buttonsColor() = R.color.colorIntroPrimaryDark

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            val view = inflater.inflate(R.layout.fragment_intro_shared_workouts, container, false)

            // The image view is looked up by ID in the layout that was just inflated, not in the
            // activity's layout.
            Glide
                .with(activity!!)
                .load(R.drawable.intro_shared_workouts)
                .apply(
                    RequestOptions()
                        .placeholder(R.color.colorLightGrey),
                ).transition(DrawableTransitionOptions.withCrossFade())
                .into(view.findViewById<AppCompatImageView>(ResourceIds.ViewIds.shared_workouts))

            return view
        }
    }

    companion object {
        /**
         * The intent extra key read in onCreate, where a launcher that passes true under it gets
         * the close-only finish.
         */
        var extraFromSettings = "EXTRA_FROM_SETTINGS"
    }
}
