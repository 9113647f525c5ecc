// Stand-in for durdinapps.rxfirebase2.RxFirebaseDatabase (RxFirebase2, not served): the members the app calls,
// handing on to the FirebaseDatabase stand-in. A single read of a location that holds nothing completes empty.
package durdinapps.rxfirebase2

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.functions.Function

object RxFirebaseDatabase {

    @JvmStatic
    fun <T> observeSingleValueEvent(query: Query, clazz: Class<T>): Maybe<T> =
        observeSingleValueEvent(query, Function { it.getValue(clazz)!! })

    @JvmStatic
    fun <T> observeSingleValueEvent(query: Query, mapper: Function<in DataSnapshot, out T>): Maybe<T> =
        Maybe.create { emitter ->
            query.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    if (snapshot.exists()) emitter.onSuccess(mapper.apply(snapshot)) else emitter.onComplete()
                }

                override fun onCancelled(error: DatabaseError) = emitter.onError(error.toException())
            })
        }

    /** Every value of the query, from the current one on, until disposed. */
    @JvmStatic
    fun <T> observeValueEvent(query: Query, mapper: Function<in DataSnapshot, out T>): Flowable<T> =
        Flowable.create({ emitter ->
            val listener = query.addValueEventListener(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    try {
                        emitter.onNext(mapper.apply(snapshot))
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }

                override fun onCancelled(error: DatabaseError) = emitter.onError(error.toException())
            })
            emitter.setCancellable { query.removeEventListener(listener) }
        }, BackpressureStrategy.BUFFER)

    @JvmStatic
    fun updateChildren(ref: DatabaseReference, updateData: Map<String, Any?>): Completable =
        ref.updateChildren(updateData).toCompletable()
}
