/*
 * Checks the Exif rotation reader on a minimal in-memory JPEG whose orientation should read as 90
 * degrees. Also checks that a path to a missing file gives 0 instead of an exception.
 */
package bytes

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExifRotationReaderTest {

    // A JPEG holding only an Exif block whose orientation tag (0x0112) is 6: rotate 90 degrees.
    private val rotatedJpeg = intArrayOf(
        0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0,
        'M'.code, 'M'.code, 0x00, 0x2A, 0, 0, 0, 8,
        0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
        0, 0, 0, 0, 0xFF, 0xD9
    ).map { it.toByte() }.toByteArray()

    @Test
    fun readsTheRotationOfAJpegAndZeroForAFileThatCannotBeRead() {
        assertEquals(90, ExifRotationReader.readRotation(rotatedJpeg))
        assertEquals(0, ExifRotationReader.readFileSafely(File("/no/such/photo.jpg")))
    }
}
