/*
 * Converts a b_2 into an exception: the Int from d() picks a class in EXCEPTIONS_BY_CODE, and an
 * instance of that class is built with the string from e() as its message.
 */
package errors

import android.os.Build
import android.os.RemoteException
import d2.b_2
import java.io.IOException
import kotlin.reflect.KClass

/**
 * Codes missing from this map, such as 10009, end up as UnsupportedOperationException, just like
 * codes 1 to 3.
 */
val EXCEPTIONS_BY_CODE : Map<Int, KClass<out Exception>> = hashMapOf(
    1 to UnsupportedOperationException::class,
    2 to UnsupportedOperationException::class,
    3 to UnsupportedOperationException::class,
    4 to SecurityException::class,
    10000 to SecurityException::class,
    10001 to SecurityException::class,
    10002 to IllegalArgumentException::class,
    10003 to SecurityException::class,
    10004 to SecurityException::class,
    10005 to RemoteException::class,
    10006 to IOException::class,
    10007 to RemoteException::class,
    10008 to RemoteException::class,
    10010 to RemoteException::class
)

fun b_2.toException() : Exception {
    val exceptionClass = EXCEPTIONS_BY_CODE[d()]
    return if (exceptionClass != null) {
        when (exceptionClass) {
            SecurityException::class      -> SecurityException(e())
            // On API level N or lower the no-argument constructor is used, so the e() message is
            // lost there.
            RemoteException::class        -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) RemoteException(e()) else RemoteException()
            IllegalArgumentException::class -> IllegalArgumentException(e())
            IOException::class            -> IOException(e())
            else                          -> UnsupportedOperationException(e())
        }
    } else {
        UnsupportedOperationException(e())
    }
}
