/*
 * Runnable that parses photoPath as a URI and has Glide load it, with the application context,
 * into the photo ImageView inside photoView, cross-fading it in.
 */
package com.gartanex.gartanex.ui.exercise

import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.gartanex.gartanex.GartaNexApp
import com.gartanex.gartanex.ResourceIds

class PhotoLoadTask(val photoPath: String, val photoView: View) : Runnable {
    override fun run() {
        Glide.with(GartaNexApp.appContext())
                .load(Uri.parse(photoPath)).transition(DrawableTransitionOptions.withCrossFade())
                .into(photoView.findViewById<ImageView>(ResourceIds.ViewIds.photo))
    }
}
