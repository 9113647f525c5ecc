package bytes

import java.io.ByteArrayInputStream
import java.io.File
import androidx.exifinterface.media.ExifInterface

object ExifRotationReader {
    // Reads the Exif rotation, in degrees, of a JPEG held in a byte array.
    fun readRotation(bytes : ByteArray) : Int =
        ExifInterface(ByteArrayInputStream(bytes)).rotationDegrees
    // Reads the Exif rotation, in degrees, of the image at a file's absolute path.
    fun readFileSafely(file : File) : Int =
        try {
            // Any exception yields 0, so a failed read looks the same as a stored 0.
            ExifInterface(file.absolutePath).rotationDegrees
        } catch (e : Exception){
            0
        }

    // Reads the Exif rotation from a byte array, defaults to 0 when an exception occurs.
    fun readBytesSafely(bytes : ByteArray) : Int =
        try {
            readRotation(bytes)
        } catch (e : Exception){
            0
        }

}
