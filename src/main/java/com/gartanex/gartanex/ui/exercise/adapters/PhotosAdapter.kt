/*
 * Shows the photos as square, centre-cropped thumbnails loaded by Glide from their URL strings. In
 * editable mode one extra tile with an add icon follows them. setPhotos replaces the list with a
 * copy and redraws everything. Taps go to the listener, which either adds a photo or shows one
 * with its URL and position.
 */
package com.gartanex.gartanex.ui.exercise.adapters

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gartanex.gartanex.data.db.entities.ExercisePhoto

/** The exercise's photos, then (when [editable]) a tile to add one. */
class PhotosAdapter(private val editable: Boolean) : RecyclerView.Adapter<PhotosAdapter.Holder>() {
    interface PhotoListener {
        fun onAddPhotoClicked()

        fun showPhotoDialog(photoUrl: String, position: Int)
    }

    var listener: PhotoListener? = null

    private var photos: List<ExercisePhoto> = listOf()

    fun setPhotos(photos: List<ExercisePhoto>) {
        // Copied, so later changes to the caller's list cannot shift rows without a redraw.
        this.photos = photos.toList()
        notifyDataSetChanged()
    }

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = (96 * parent.resources.displayMetrics.density).toInt()
        return Holder(ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.CENTER_CROP
        })
    }

    /**
     * For example, 3 photos in editable mode give 4 rows, and row 3 is the add tile.
     */
    override fun getItemCount() = photos.size + if (editable) 1 else 0

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Without editable, position never reaches photos.size, so only editable mode shows this
        // tile.
        if (position == photos.size) {
            holder.image.setImageResource(android.R.drawable.ic_input_add)
            holder.image.setOnClickListener { listener?.onAddPhotoClicked() }
        } else {
            val url = photos[position].url
            Glide.with(holder.image).load(Uri.parse(url)).into(holder.image)
            // The position is read at tap time, not at bind time, so it follows moves since
            // binding. It can be NO_POSITION while a layout is pending.
            holder.image.setOnClickListener { listener?.showPhotoDialog(url, holder.adapterPosition) }
        }
    }
}
