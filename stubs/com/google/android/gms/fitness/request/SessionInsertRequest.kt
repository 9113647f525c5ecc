// Stands in for play-services-fitness's SessionInsertRequest (see Fitness.kt): the session to insert.
package com.google.android.gms.fitness.request

import com.google.android.gms.fitness.data.Session

class SessionInsertRequest private constructor(val session: Session) {
    class Builder {
        private var session: Session? = null

        fun setSession(session: Session) = apply { this.session = session }

        fun build() = SessionInsertRequest(checkNotNull(session) { "Must specify a valid session." })
    }
}
