// Stands in for play-services-fitness's FitnessOptions (see Fitness.kt): the data types and access the app asks
// Google sign-in for, as a real GoogleSignInOptionsExtension of play-services-auth.
package com.google.android.gms.fitness

import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension
import com.google.android.gms.common.api.Scope
import com.google.android.gms.fitness.data.DataType

class FitnessOptions private constructor(private val scopes: List<Scope>) : GoogleSignInOptionsExtension {

    override fun getExtensionType() = GoogleSignInOptionsExtension.FITNESS

    override fun getImpliedScopes() = scopes

    override fun toBundle() = Bundle()

    class Builder internal constructor() {
        private val scopes = LinkedHashSet<Scope>()

        fun addDataType(dataType: DataType, access: Int): Builder {
            scopes.add(Scope(dataType.scope + if (access == ACCESS_WRITE) ".write" else ".read"))
            return this
        }

        fun build() = FitnessOptions(scopes.toList())
    }

    companion object {
        const val ACCESS_READ = 0
        const val ACCESS_WRITE = 1

        @JvmStatic
        fun builder() = Builder()
    }
}
