package com.gartanex.gartanex.screens.exercise.list.photos.items

/** The photo grid's last tile, which adds a photo; [user] tells whether an account is signed in. */
data class AddPhotoItem(val user: Boolean)
