/*
 * Shows an exercise's photos, each loaded by Glide, plus the add tile, as one mixed list. The
 * photo rows and the add tile use two item types, each with its own layout and holder. Taps go to
 * the listener: a photo passes itself, and the add tile passes nothing.
 */
package com.gartanex.gartanex.ui.add_edit_exercise.adapter.photos

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gartanex.gartanex.R
import com.gartanex.gartanex.data.db.entities.ExercisePhoto
import com.gartanex.gartanex.screens.exercise.list.photos.items.AddPhotoItem
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterItem
import com.gartanex.gartanex.ui.common.adapter.BaseAdapterWrapper

/** The exercise's photos, then the tile that adds one. */
class PhotosAdapter : BaseAdapterWrapper() {
    var listener: Listener? = null

    init {
        initAdapter(listOf(
            BaseAdapterItem(ExercisePhoto::class.java, PhotoHolder::class.java, R.layout.item_exercise_photo,
                { PhotoHolder(it) }, { it.id }, { holder, item -> bindPhoto(holder, item) }, { a, b -> a.id == b.id }),
            BaseAdapterItem(AddPhotoItem::class.java, AddHolder::class.java, R.layout.item_add_photo,
                { AddHolder(it) }, { -1L }, { holder, _ -> holder.itemView.setOnClickListener { listener?.onAddPhotoClicked() } },
                { _, _ -> true })
        ))
    }

    /**
     * The list may mix ExercisePhoto and AddPhotoItem entries, such as the editor state's items.
     */
    fun setItems(items: List<Any>) {
        submitList(items)
    }

    private fun bindPhoto(holder: PhotoHolder, photo: ExercisePhoto) {
        // The root view of item_exercise_photo must be an ImageView, or this cast throws.
        Glide.with(holder.itemView).load(photo.url).into(holder.itemView as ImageView)
        holder.itemView.setOnClickListener { listener?.onPhotoClicked(photo) }
    }

    class PhotoHolder(view: View) : RecyclerView.ViewHolder(view)

    class AddHolder(view: View) : RecyclerView.ViewHolder(view)

    interface Listener {
        fun onPhotoClicked(exercisePhoto: ExercisePhoto)

        fun onAddPhotoClicked()
    }
}
