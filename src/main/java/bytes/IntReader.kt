package bytes

import java.io.ByteArrayInputStream
import java.io.File
import androidx.exifinterface.media.ExifInterface

object IntReader {
    // Reads an integer from a byte array.
    fun readInt(bytes : ByteArray) : Int =
        ExifInterface(ByteArrayInputStream(bytes)).rotationDegrees
    // Reads an integer from an absolute file path.
    fun readFileSafely(file : File) : Int =
        try {
            // Any exception yields 0, so a failed read looks the same as a stored 0.
            ExifInterface(file.absolutePath).rotationDegrees
        } catch (e : Exception){
            0
        }

    // Reads an integer from a byte array, defaults to 0 when an exception occurs.
    fun readBytesSafely(bytes : ByteArray) : Int =
        try {
            readInt(bytes)
        } catch (e : Exception){
            0
        }

}
