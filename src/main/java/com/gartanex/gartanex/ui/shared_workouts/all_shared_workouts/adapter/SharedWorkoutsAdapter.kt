/*
 * WorkoutHolder binds a SharedWorkout to a card, and its checkbox clicks change that workout
 * object directly. A click then recounts the rating and saves, redraws the row, and reports the
 * new state to the listener. Without a signed-in user it redraws the row from the unchanged
 * workout, which undoes the toggle, and reports null with an error text. The loading row is one
 * extra position after the workouts. It is added by showLoadingItem and dropped when items is set.
 */
package com.gartanex.gartanex.ui.shared_workouts.all_shared_workouts.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.model.Firebase.SharedWorkout
import com.google.firebase.auth.FirebaseAuth

/**
 * Shared workouts as cards. Someone else's ([ownWorkouts] false) can be liked, disliked (with [dislikes]) and saved
 * by the signed-in user; the user's own can be edited and deleted. A loading row can close the list while the next
 * page loads.
 */
class SharedWorkoutsAdapter(private val ownWorkouts: Boolean, private val dislikes: Boolean = false) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every Listener method has an empty default, so a host overrides only the callbacks it needs.
     */
    var listener: Listener? = null

    /** The workouts shown; setting them drops the loading row. */
    var items: MutableList<SharedWorkout> = mutableListOf()
        set(value) {
            field = value
            // Replacing the list clears the loading flag; notifyDataSetChanged then redraws every
            // row, including the one that drops out.
            loadingItem = false
            notifyDataSetChanged()
        }

    /**
     * Adds one row to getItemCount; only showLoadingItem sets it and only the items setter clears
     * it.
     */
    private var loadingItem = false

    /** What the rows report: the user's choices, and which workout to open, edit or delete. */
    interface Listener {
        /** The user's new like of the workout, or null with [error] when it could not be made. */
        fun onLikeResult(liked: Boolean?, workoutId: String, error: String) {}

        fun onDislikeResult(disliked: Boolean?, workoutId: String, error: String) {}

        /**
         * Same contract as onLikeResult, for the dislike and save boxes.
         */
        fun onSaveResult(saved: Boolean?, workoutId: String, error: String) {}

        fun openWorkout(sharedWorkout: SharedWorkout) {}

        fun onWorkoutChanged(sharedWorkout: SharedWorkout) {}

        fun onWorkoutIdChanged(workoutId: String) {}

        /** Own workouts: open, edit and delete. */
        fun openSharedWorkout(sharedWorkout: SharedWorkout) {}

        fun showShareWorkoutSheet(sharedWorkout: SharedWorkout) {}

        fun confirmDeleteWorkout(workoutId: String) {}

        fun onShareError(isError: Boolean?, workoutId: String, error: String) {}

        fun onUnshareError(isError: Boolean?, workoutId: String, error: String) {}
    }

    fun showLoadingItem() {
        if (!loadingItem) {
            loadingItem = true
            // The loading row goes right after the last workout. With 20 workouts it is inserted
            // at position 20 and the count becomes 21. The flag prevents a second insert.
            notifyItemInserted(items.size)
        }
    }

    override fun getItemCount() = items.size + if (loadingItem) 1 else 0

    /**
     * Any position past the workouts is the loading row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) workoutType else loadingType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == workoutType) {
            WorkoutHolder(inflater.inflate(R.layout.item_shared_workout, parent, false))
        } else {
            // The loading row binds no data, so a bare holder is enough.
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_shared_workouts_loading, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Loading rows are skipped.
        if (holder is WorkoutHolder) holder.bind(items[position])
    }

    private inner class WorkoutHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val name = view.findViewById<TextView>(R.id.sharedWorkoutName)
        private val owner = view.findViewById<TextView>(R.id.sharedWorkoutOwner)
        private val details = view.findViewById<TextView>(R.id.sharedWorkoutDetails)
        private val like = view.findViewById<CheckBox>(R.id.sharedWorkoutLike)
        private val dislike = view.findViewById<CheckBox>(R.id.sharedWorkoutDislike)
        private val save = view.findViewById<CheckBox>(R.id.sharedWorkoutSave)

        fun bind(workout: SharedWorkout) {
            val context = itemView.context
            val difficulties = context.resources.getStringArray(R.array.shared_workouts_difficulties)
            name.text = workout.workoutName
            owner.text = context.getString(R.string.shared_workout_by_owner, workout.ownerName)
            details.text = context.getString(R.string.shared_workout_details, workout.workoutDays,
                difficulties.getOrElse(workout.workoutDifficulty) { "" })
            // ownWorkouts chooses the callback: the user's own workouts open for editing, others
            // in the viewer.
            itemView.setOnClickListener {
                if (ownWorkouts) listener?.openSharedWorkout(workout) else listener?.openWorkout(workout)
            }
            itemView.findViewById<View>(R.id.sharedWorkoutRating).visibility = if (ownWorkouts) View.GONE else View.VISIBLE
            itemView.findViewById<View>(R.id.sharedWorkoutOwnActions).visibility =
                if (ownWorkouts) View.VISIBLE else View.GONE
            itemView.findViewById<View>(R.id.sharedWorkoutEdit).setOnClickListener {
                listener?.showShareWorkoutSheet(workout)
            }
            itemView.findViewById<View>(R.id.sharedWorkoutDelete).setOnClickListener {
                listener?.confirmDeleteWorkout(workout.id)
            }

            // Null when no user is signed in. The click handlers below then refuse every change.
            val uid = FirebaseAuth.getInstance().currentUser?.uid
            like.isChecked = workout.likes[uid] == true
            // The like count is the number of entries in the likes map, the dislike count the
            // number in unlikes.
            like.text = context.getString(R.string.shared_workout_likes, workout.likes.size)
            dislike.visibility = if (dislikes) View.VISIBLE else View.GONE
            dislike.isChecked = workout.unlikes[uid] == true
            dislike.text = context.getString(R.string.shared_workout_dislikes, workout.unlikes.size)
            save.isChecked = workout.workoutDownloads[uid] == true
            save.text = context.getString(R.string.shared_workout_saves, workout.workoutDownloadsCount)
            val error = context.getString(R.string.shared_workouts_error_no_user)

            like.setOnClickListener {
                val liked = like.isChecked
                if (uid == null) {
                    // Rebinding from the unchanged workout unticks the box the click had just
                    // toggled.
                    notifyItemChanged(adapterPosition)
                    listener?.onLikeResult(null, workout.id, error)
                } else {
                    // Liking removes any dislike by the same user, so both boxes are never ticked
                    // at once. Un-liking leaves dislikes alone.
                    if (liked) workout.likes[uid] = true else workout.likes.remove(uid)
                    if (liked) workout.unlikes.remove(uid)
                    changed(workout)
                    listener?.onLikeResult(liked, workout.id, "")
                }
            }
            dislike.setOnClickListener {
                val disliked = dislike.isChecked
                if (uid == null) {
                    notifyItemChanged(adapterPosition)
                    listener?.onDislikeResult(null, workout.id, error)
                } else {
                    // Mirrors the like handler: a dislike removes the user's like.
                    if (disliked) workout.unlikes[uid] = true else workout.unlikes.remove(uid)
                    if (disliked) workout.likes.remove(uid)
                    changed(workout)
                    listener?.onDislikeResult(disliked, workout.id, "")
                }
            }
            save.setOnClickListener {
                val saved = save.isChecked
                if (uid == null) {
                    notifyItemChanged(adapterPosition)
                    listener?.onSaveResult(null, workout.id, error)
                } else {
                    // The saves map is replaced with a new one holding or lacking the user, where
                    // likes and unlikes are changed in place.
                    workout.workoutDownloads =
                        if (saved) workout.workoutDownloads + (uid to true) else workout.workoutDownloads - uid
                    changed(workout)
                    listener?.onSaveResult(saved, workout.id, "")
                }
            }
        }

        /** Shows the workout's new counts, as the online copy will have them. */
        private fun changed(workout: SharedWorkout) {
            // The rating is likes minus dislikes; 5 likes and 2 dislikes give 3. The save count
            // follows the map size, keeping the shown number in step with the boxes.
            workout.rating = workout.likes.size - workout.unlikes.size
            workout.workoutDownloadsCount = workout.workoutDownloads.size
            // Redraws this holder's row so the new counts and boxes show.
            notifyItemChanged(adapterPosition)
        }
    }

    companion object {
        private const val workoutType = 0
        private const val loadingType = 1
    }
}
