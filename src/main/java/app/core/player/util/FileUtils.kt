package app.core.player.util

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    /** The file path behind a content [uri], or null when the provider names none. */
    fun getPath(context: Context, uri: Uri): String? =
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
}
